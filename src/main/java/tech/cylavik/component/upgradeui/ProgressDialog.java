/*
 * Shows a dialog with no title bar and a transparent window background, holding a title, a size
 * label, a speed label and a progress bar. The layout is inflated and its views are bound once in
 * the constructor. Callers then push values through the setters, which write straight into those
 * views.
 */
package tech.cylavik.component.upgradeui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavik.power.R;

public class ProgressDialog extends Dialog {

    // 视图
    private View contentView;

    // 标题
    private TextView titleView;

    // 大小
    private TextView sizeView;

    // 速度
    private TextView speedView;

    // 进度条
    private ProgressBar progressBar;

    private LayoutInflater inflater;

    public ProgressDialog(Context context) {
        super(context);

        setupView(context);
    }

    private void setupView(Context context) {
        this.inflater = LayoutInflater.from(context);
        Window window = getWindow();
        // requestFeature must be called before any content is set on the window, so it comes ahead
        // of setContentView; Android throws if the order is reversed.
        window.requestFeature (Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // The layout is inflated with a null parent, so its root layout params are not applied;
        // show sets the window size explicitly instead.
        contentView = inflater.inflate(
                R.layout.com_upgrade_dialog_progress_view, null);
        bindViews ();
        setContentView(contentView);
    }

    private void bindViews() {
        titleView = (TextView) contentView. findViewById(R.id.tv_title);
        sizeView = (TextView) contentView.findViewById(R.id.tv_size);
        speedView = (TextView) contentView.findViewById(R.id.tv_speed);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_progress_bar);
    }

    public void setTitleText(CharSequence titleText) {
        // Each setter skips its update if its view was not found in the layout, because
        // findViewById returns null for an id that is not there.
        if (titleView != null) {
            titleView.setText (titleText);
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax (max);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress (progress);
        }
    }

    public void setSizeText(String text) {
        if (sizeView != null) {
            sizeView.setText(text);
        }
    }

    public void setSpeedText(String text ) {
        if (speedView != null) {
            speedView.setText (text);
        }
    }

    @Override
    public void show() {
        super.show();
        try {
            // The window is adjusted only after super.show, so the dialog is centred, spans the
            // full width and takes its height from its content. Any failure here is printed, not
            // thrown.
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setContentView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * A vertical stack of a centred spinner and a message, which starts in the loading state.
 * showError hides the spinner and makes the whole view a retry button. A tap returns the view to
 * loading before the listener runs, so a failed retry can call showError again.
 */
package com.cylavik.power.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavik.power.R;

/**
 * Loading view: a spinner with "加载中…"; showError swaps in the message and a tap to retry.
 */
public class MyCarGifView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView messageView;

    public interface OnRetryListener {
        void onRetry();
    }

    public MyCarGifView(Context context) {
        this(context, null);
    }

    public MyCarGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        messageView.setPadding(0, 24, 0, 24);
        messageView.setTextColor(getResources().getColor(R.color.actionbar_grey_text_color));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showLoading();
    }

    private void showLoading() {
        progressBar.setVisibility(VISIBLE);
        messageView.setText("加载中…");
        // setOnClickListener makes the view clickable even when given null, so clickable is reset
        // afterwards and taps during loading do nothing.
        setOnClickListener(null);
        setClickable(false);
    }

    public void showError(String msg, final OnRetryListener listener) {
        // The view is made visible in case the host had hidden it.
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // A null message leaves only the retry prompt; otherwise the message sits on its own line
        // above the prompt.
        messageView.setText((msg == null ? "" : msg + "\n") + "点击重试");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }
}

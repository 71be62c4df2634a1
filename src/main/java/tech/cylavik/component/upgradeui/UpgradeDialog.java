/*
 * Shows an upgrade confirmation dialog built from one inflated layout. The constructor inflates
 * and binds the views, fills in the title and message, hides the cancel button or checkbox on
 * request, and wires both buttons. Each button click calls the ButtonClickListener first, then
 * dismisses the dialog while dismissOnClick is true. Checkbox changes go to the TipListener. Both
 * listeners are read from fields when the event fires, so either can change after construction.
 */
package tech.cylavik.component.upgradeui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 升级dialog
 */
public class UpgradeDialog extends Dialog {
  private LinearLayout dialogContainer;
  private LinearLayout okButtonView;
  private LinearLayout cancelButtonView;
  private TextView titleView;
  private TextView messageView;
  private CheckBox tipCheckBox;
  private LayoutInflater inflater;
  private View contentView;
  /**
   * When true, either button click dismisses the dialog after the listener has run. It is read at
   * click time, so a change made after construction still applies.
   */
  private boolean dismissOnClick = true;

  /**
   * needCancel false hides the cancel button, and showCheck decides whether the checkbox shows.
   * inflateView must run first because every later step uses the views it binds.
   */
  public UpgradeDialog(Context context,
                       String title,
                       String message,
                       ButtonClickListener listener,
                       boolean needCancel,
                       boolean showCheck) {
    super(context);
    inflateView(context);
    applyTitle(title);
    applyMessage(message);
    if (!needCancel) {
      cancelButtonView.setVisibility(View.GONE);
    }
    tipCheckBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
    setButtonListener(listener);
  }

  public void setOkText(String text) {
    // Looks up the label inside the ok button container; if the id is not found, nothing changes.
    TextView view = okButtonView.findViewById(UpgradeResource.Id.tv_ok_btn);
    if (view != null) {
      view.setText(text);
    }
  }

  public void setDismissOnClick(boolean dismiss) {
    this.dismissOnClick = dismiss;
  }

  public void setCancelText(String text) {
    TextView view = cancelButtonView.findViewById(UpgradeResource.Id.tv_cancel_btn);
    if (view != null) {
      view.setText(text);
    }
  }

  /**
   * The checkbox handler reads this field on every change, so the listener may be set after
   * construction, and null stops the reports.
   */
  public void setTipListener(TipListener listener) {
    this.tipListener = listener;
  }

  @SuppressLint("InflateParams")
  private void inflateView(Context context) {
    inflater = LayoutInflater.from(context);
    final Window window = getWindow();
    // requestFeature has to come before setContentView below, or Android throws. Dropping the
    // title bar and the window background leaves only the layout's own frame visible.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    // With a null parent, the layout is inflated without root layout params before it is handed to
    // setContentView.
    contentView = inflater.inflate(UpgradeResource.Layout.com_upgrade_dialog_confirm_view, null);
    // Binding can run before setContentView because every lookup goes through contentView
    // directly, not through the window.
    bindViews();
    setContentView(contentView);
  }

  private void bindViews() {
    titleView = (TextView) contentView.findViewById(UpgradeResource.Id.tv_title);
    messageView = (TextView) contentView.findViewById(UpgradeResource.Id.tv_content);
    cancelButtonView = (LinearLayout) contentView.findViewById(UpgradeResource.Id.cancel_button);
    okButtonView = (LinearLayout) contentView.findViewById(UpgradeResource.Id.ok_button);
    dialogContainer = (LinearLayout) contentView.findViewById(UpgradeResource.Id.layout_dialog_container);

    tipCheckBox = (CheckBox) contentView.findViewById(UpgradeResource.Id.cb_disable_tip);
    // The handler reads tipListener on each change rather than keeping a copy made now.
    tipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton check, boolean checked) {
        if (tipListener != null) {
          tipListener.onTipChanged(checked);
        }
      }
    });
  }

  public void setTitleColor(int color) {
    // A color of 0 is skipped and the current color is kept.
    if (titleView != null && color != 0) {
      titleView.setTextColor(color);
    }
  }

  public void setTitleBackground(int resId) {
    // Resource id 0 is skipped, so the existing background stays.
    if (titleView != null && resId != 0) {
      titleView.setBackgroundResource(resId);
    }
  }

  private void applyTitle(String title) {
    if (titleView != null) {
      // A null or empty title hides the header view; otherwise the header is made visible and its
      // text is set.
      if (TextUtils.isEmpty(title)) {
        titleView.setVisibility(View.GONE);
      } else {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
      }
    }
  }

  /**
   * Applies one color to both button labels, each found inside its container; each label is
   * skipped if it is absent or if color is 0.
   */
  public void setButtonTextColor(int color) {
    TextView ok = okButtonView.findViewById(UpgradeResource.Id.tv_ok_btn);
    if (ok != null && color != 0) {
      ok.setTextColor(color);
    }
    TextView cancel = cancelButtonView.findViewById(UpgradeResource.Id.tv_cancel_btn);
    if (cancel != null && color != 0) {
      cancel.setTextColor(color);
    }
  }

  /**
   * The background goes on the inner label TextViews, not on the LinearLayout containers that
   * receive the clicks.
   */
  public void setButtonBackground(int res) {
    TextView ok = okButtonView.findViewById(UpgradeResource.Id.tv_ok_btn);
    if (ok != null && res != 0) {
      ok.setBackgroundResource(res);
    }
    TextView cancel = cancelButtonView.findViewById(UpgradeResource.Id.tv_cancel_btn);
    if (cancel != null && res != 0) {
      cancel.setBackgroundResource(res);
    }
  }

  private TipListener tipListener;

  private void applyMessage(String message) {
    // A null or empty message keeps whatever text the layout defines, whereas an empty title hides
    // its view.
    if (messageView != null && !TextUtils.isEmpty(message)) {
      messageView.setText(message);
    }
  }

  private ButtonClickListener buttonListener;

  /**
   * Both handlers read buttonListener when clicked. The listener runs before any dismiss, so it
   * still sees the dialog showing.
   */
  private void setButtonListener(ButtonClickListener listener) {
    this.buttonListener = listener;
    if (cancelButtonView != null) {
      cancelButtonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (buttonListener != null) {
            buttonListener.onCancelClick(v);
          }
          // The isShowing check skips dismissing when the listener has already closed the dialog.
          if (dismissOnClick && UpgradeDialog.this != null && UpgradeDialog.this.isShowing()) {
            UpgradeDialog.this.dismiss();
          }
        }
      });
    }
    if (okButtonView != null) {
      okButtonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (buttonListener != null) {
            buttonListener.onOkClick(v);
          }
          if (dismissOnClick && UpgradeDialog.this != null && UpgradeDialog.this.isShowing()) {
            UpgradeDialog.this.dismiss();
          }
        }
      });
    }
  }

  /**
   * Each callback receives the clicked container view (ok_button or cancel_button), not its inner
   * label.
   */
  public interface ButtonClickListener {
    void onOkClick(View view);

    void onCancelClick(View view);
  }

  /**
   * Receives the checkbox's new checked state on every change.
   */
  public interface TipListener {
    void onTipChanged(boolean isChecked);
  }

}

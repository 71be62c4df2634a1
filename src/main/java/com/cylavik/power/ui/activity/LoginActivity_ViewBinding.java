/*
 * Fills LoginActivity's five view fields by id and sends clicks on the login button to
 * onViewClicked through a debouncing listener. unbind clears the fields and detaches that
 * listener.
 */
package com.cylavik.power.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylavik.power.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The button is looked up once as a plain View. The same reference is then cast for the field,
    // kept in loginView for unbind, and given the click listener.
    view = Utils.findRequiredView(source, R.id.login, "field 'mLogin' and method 'onViewClicked'");
    target.mLogin = Utils.castView(view, R.id.login, "field 'mLogin'", Button.class);
    loginView = view;
    // DebouncingOnClickListener ignores clicks that come in before an earlier click has finished
    // posting, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'mUserPhone'", EditText.class);
    target.mUserPassword = Utils.findRequiredViewAsType(source, R.id.user_pwd, "field 'mUserPassword'", EditText.class);
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mPhoneLayout'", LinearLayout.class);
    target.mPwdLayout = Utils.findRequiredViewAsType(source, R.id.pwd_layout, "field 'mPwdLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogin = null;
    target.mUserPhone = null;
    target.mUserPassword = null;
    target.mPhoneLayout = null;
    target.mPwdLayout = null;

    // Removing the listener drops the anonymous class, which holds the activity through the final
    // target parameter.
    loginView.setOnClickListener(null);
    loginView = null;
  }
}

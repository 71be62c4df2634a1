/*
 * Wires the change-password screen's views into the activity's fields and connects its two
 * clickable views to onViewClicked. The constructor looks up each id in the source view, checks
 * its type and assigns it. unbind reverses this by clearing every field and detaching both click
 * listeners, and it may run only once.
 */
package com.cylavik.power.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylavik.power.R;

public class ChangePassowrdActivity_ViewBinding implements Unbinder {
  private ChangePassowrdActivity target;

  /**
   * The toolbar and confirm button views are kept here only so unbind can remove their listeners.
   */
  private View toolbarView;

  private View okBtnView;

  public ChangePassowrdActivity_ViewBinding(final ChangePassowrdActivity target, View source) {
    this.target = target;

    // One local variable is reused for both clickable views, each of which needs a cast and a
    // listener.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    // findRequiredView throws with this description if the id is absent from the layout. The cast
    // is done separately because the raw view also gets a listener.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar' and method 'onViewClicked'");
    target.mToolbar = Utils.castView(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    toolbarView = view;
    // The debouncing listener drops a click that follows another before the main thread has moved
    // on, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.barShadow = Utils.findRequiredView(source, R.id.bar_shadow, "field 'barShadow'");
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", LinearLayout.class);
    target.oldEdit = Utils.findRequiredViewAsType(source, R.id.old_password_edit, "field 'oldEdit'", EditText.class);
    target.oldPasswordContainer = Utils.findRequiredViewAsType(source, R.id.old_password_container, "field 'oldPasswordContainer'", RelativeLayout.class);
    target.newEdit = Utils.findRequiredViewAsType(source, R.id.new_password_edit, "field 'newEdit'", EditText.class);
    target.confirmEdit = Utils.findRequiredViewAsType(source, R.id.confirm_password_edit, "field 'confirmEdit'", EditText.class);
    target.conirmPasswordContainer = Utils.findRequiredViewAsType(source, R.id.conirm_password_container, "field 'conirmPasswordContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", LinearLayout.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePassowrdActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mToolbar = null;
    target.barShadow = null;
    target.titleContainer = null;
    target.oldEdit = null;
    target.oldPasswordContainer = null;
    target.newEdit = null;
    target.confirmEdit = null;
    target.conirmPasswordContainer = null;
    target.okBtn = null;

    // Removing the listeners means the views no longer hold the anonymous classes that reference
    // the activity.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}

/*
 * Binds the web view, toolbar title and toolbar from CommonWebActivity2's layout into its fields.
 * findRequiredViewAsType fails if an id is missing or the view has another type. unbind nulls
 * those fields and the held target, so a second unbind call throws IllegalStateException.
 */
package com.cylavik.power.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.cylavik.power.R;

public class CommonWebActivity2_ViewBinding implements Unbinder {
  private CommonWebActivity2 target;

  public CommonWebActivity2_ViewBinding(CommonWebActivity2 target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", BridgeWebView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleView'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CommonWebActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleView = null;
    target.mToolbar = null;
  }
}

/*
 * Binds PreviewActivity's four views and three colours with ButterKnife. The colours are resolved
 * with ContextCompat from the source view's context. unbind clears only the view fields; the int
 * colour fields keep their values.
 */
package com.cylavik.power.ui.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylavik.power.R;
import com.cylavik.power.ui.widget.banner.DotView;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another type.
    target.mDotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'mDotView'", DotView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);

    Context context = source.getContext();
    // Colours are resolved once at bind time, from the theme and configuration current then.
    target.mBaseMain = ContextCompat.getColor(context, R.color.base_main);
    target.mBaseWhite = ContextCompat.getColor(context, R.color.base_white);
    target.mBlack = ContextCompat.getColor(context, R.color.black);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDotView = null;
    target.mViewPager = null;
    target.mTitle = null;
    target.mToolbar = null;
  }
}

/*
 * Binds QuickEvaluateFragment's annotated fields and its submit click handler to views of an
 * inflated layout, and undoes this on unbind. The constructor looks up each id in source, fails if
 * a view is missing or of the wrong type, and wires the submit button to onViewClicked. unbind
 * clears the same fields and the listener so the fragment no longer holds the views.
 */
package com.cylavik.power.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylavik.power.R;
import com.cylavik.power.ui.widget.MyCarGifView;

public class QuickEvaluateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are still active.
   */
  private QuickEvaluateFragment target;

  /**
   * Kept so unbind can remove the click listener from the button.
   */
  private View evaluateBtnView;

  public QuickEvaluateFragment_ViewBinding(final QuickEvaluateFragment target, View source) {
    this.target = target;

    View view;
    target.mCarInfoContainer = Utils.findRequiredViewAsType(source, R.id.car_info_container, "field 'mCarInfoContainer'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.quick_evaluate_btn, "field 'mEvaluateBtn' and method 'onViewClicked'");
    target.mEvaluateBtn = Utils.castView(view, R.id.quick_evaluate_btn, "field 'mEvaluateBtn'", Button.class);
    evaluateBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mAllView = Utils.findRequiredViewAsType(source, R.id.all_screen, "field 'mAllView'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.shadow = Utils.findRequiredView(source, R.id.bar_shadow, "field 'shadow'");
    target.viewMyCarGifView = Utils.findRequiredViewAsType(source, R.id.viewMyCarGifView, "field 'viewMyCarGifView'", MyCarGifView.class);
  }

  @Override
  public void unbind() {
    QuickEvaluateFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCarInfoContainer = null;
    target.mEvaluateBtn = null;
    target.mAllView = null;
    target.mTitle = null;
    target.toolbar = null;
    target.shadow = null;
    target.viewMyCarGifView = null;

    evaluateBtnView.setOnClickListener(null);
    evaluateBtnView = null;
  }
}

/*
 * Binds MaterialCollectActivity's views with ButterKnife. The constructor finds each bound view in
 * source, assigns it to the activity's field and wires commit_evaluate's click to
 * onCommitEvaluate; unbind clears the fields and removes that listener.
 */
package com.cylavik.power.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.cylavik.power.R;

public class MaterialCollectActivity_ViewBinding implements Unbinder {
  private MaterialCollectActivity target;

  private View commitEvaluateView;

  public MaterialCollectActivity_ViewBinding(MaterialCollectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so layout changes must keep these ids.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav, "field 'mNav'", CommonTabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.commit_evaluate, "field 'mCommitEvaluate' and method 'onCommitEvaluate'");
    target.mCommitEvaluate = Utils.castView(view, R.id.commit_evaluate, "field 'mCommitEvaluate'", Button.class);
    // Kept so unbind can detach the click listener.
    commitEvaluateView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps runs onCommitEvaluate
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommitEvaluate(clickedView);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mTtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTtitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MaterialCollectActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNav = null;
    target.mCommitEvaluate = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mTtitle = null;
    target.mToolbar = null;

    commitEvaluateView.setOnClickListener(null);
    commitEvaluateView = null;
  }
}

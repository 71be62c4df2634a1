/*
 * Connects the views of IndexFragment's layout to its fields and routes clicks on four of them to
 * its click method. The constructor looks up each required view by id, casts it to the field's
 * type, and assigns it to the fragment. For the four clickable views it also keeps its own
 * reference, so that unbind can detach the listeners. unbind can be called only once per binding;
 * it clears the fragment's fields first and then the listeners.
 */
package com.cylavik.power.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylavik.power.R;

/**
 * One instance serves one fragment view; the four View fields exist only so that their listeners
 * can be removed in unbind.
 */
public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  private View waitingUploadView;

  private View rejectedView;

  private View auditedView;

  private View goEvaluateView;

  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barShadow = Utils.findRequiredView(source, R.id.bar_shadow, "field 'barShadow'");
    target.stepWaitingUploadNum = Utils.findRequiredViewAsType(source, R.id.step_waiting_upload_num, "field 'stepWaitingUploadNum'", TextView.class);
    // Here the view is fetched untyped first, so the same reference can be cast for the field and
    // also kept for its listener.
    view = Utils.findRequiredView(source, R.id.step_waiting_upload_container, "field 'stepWaitingUploadContainer' and method 'click'");
    target.stepWaitingUploadContainer = Utils.castView(view, R.id.step_waiting_upload_container, "field 'stepWaitingUploadContainer'", RelativeLayout.class);
    waitingUploadView = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, so a double tap
    // cannot run click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.stepRejectedNum = Utils.findRequiredViewAsType(source, R.id.step_rejected_num, "field 'stepRejectedNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.step_rejected_container, "field 'stepRejectedContainer' and method 'click'");
    target.stepRejectedContainer = Utils.castView(view, R.id.step_rejected_container, "field 'stepRejectedContainer'", RelativeLayout.class);
    rejectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.stepAuditedNum = Utils.findRequiredViewAsType(source, R.id.step_audited_num, "field 'stepAuditedNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.step_audited_container, "field 'stepAuditedContainer' and method 'click'");
    target.stepAuditedContainer = Utils.castView(view, R.id.step_audited_container, "field 'stepAuditedContainer'", RelativeLayout.class);
    auditedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", LinearLayout.class);
    target.numberContainer = Utils.findRequiredViewAsType(source, R.id.number_container, "field 'numberContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.go_evaluate, "field 'goEvaluate' and method 'click'");
    target.goEvaluate = Utils.castView(view, R.id.go_evaluate, "field 'goEvaluate'", RelativeLayout.class);
    goEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // A second call finds target already null and fails here instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding no longer holds the fragment once
    // unbind starts.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.barShadow = null;
    target.stepWaitingUploadNum = null;
    target.stepWaitingUploadContainer = null;
    target.stepRejectedNum = null;
    target.stepRejectedContainer = null;
    target.stepAuditedNum = null;
    target.stepAuditedContainer = null;
    target.contentTitle = null;
    target.numberContainer = null;
    target.goEvaluate = null;

    // Removing the listeners drops their references to the fragment, which each anonymous listener
    // captured through target.
    waitingUploadView.setOnClickListener(null);
    waitingUploadView = null;
    rejectedView.setOnClickListener(null);
    rejectedView = null;
    auditedView.setOnClickListener(null);
    auditedView = null;
    goEvaluateView.setOnClickListener(null);
    goEvaluateView = null;
  }
}

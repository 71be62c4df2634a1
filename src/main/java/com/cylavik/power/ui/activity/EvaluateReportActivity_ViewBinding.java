/*
 * Binds twelve views of the evaluation report layout into EvaluateReportActivity's fields. These
 * are the tab layout, the worth text, four description texts, the car name and description, the
 * toolbar and its title, the chart, and the shadow view. The ids value1 to value4 map in order to
 * mEvaDesc1 to mEvaDesc4. findRequiredViewAsType fails if an id is missing or the view has another
 * type. unbind nulls every field and the held target, so a second call throws.
 */
package com.cylavik.power.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.cylavik.power.R;
import com.cylavik.power.ui.widget.ColumnChart;

public class EvaluateReportActivity_ViewBinding implements Unbinder {
  private EvaluateReportActivity target;

  public EvaluateReportActivity_ViewBinding(EvaluateReportActivity target, View source) {
    this.target = target;

    target.mNavTab = Utils.findRequiredViewAsType(source, R.id.nav_tab, "field 'mNavTab'", CommonTabLayout.class);
    target.mEvaWorth = Utils.findRequiredViewAsType(source, R.id.eva_worth, "field 'mEvaWorth'", TextView.class);
    target.mEvaDesc1 = Utils.findRequiredViewAsType(source, R.id.value1, "field 'mEvaDesc1'", TextView.class);
    target.mEvaDesc2 = Utils.findRequiredViewAsType(source, R.id.value2, "field 'mEvaDesc2'", TextView.class);
    target.mEvaDesc3 = Utils.findRequiredViewAsType(source, R.id.value3, "field 'mEvaDesc3'", TextView.class);
    target.mEvaDesc4 = Utils.findRequiredViewAsType(source, R.id.value4, "field 'mEvaDesc4'", TextView.class);
    target.mCarTitle = Utils.findRequiredViewAsType(source, R.id.car_name, "field 'mCarTitle'", TextView.class);
    target.mCarDesc = Utils.findRequiredViewAsType(source, R.id.car_dex, "field 'mCarDesc'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chartcolumn, "field 'mChart'", ColumnChart.class);
    // findRequiredView is used with no type check because the field is a plain View.
    target.barShadow = Utils.findRequiredView(source, R.id.bar_shadow, "field 'barShadow'");
  }

  @Override
  public void unbind() {
    EvaluateReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavTab = null;
    target.mEvaWorth = null;
    target.mEvaDesc1 = null;
    target.mEvaDesc2 = null;
    target.mEvaDesc3 = null;
    target.mEvaDesc4 = null;
    target.mCarTitle = null;
    target.mCarDesc = null;
    target.mToolbar = null;
    target.mTitle = null;
    target.mChart = null;
    target.barShadow = null;
  }
}

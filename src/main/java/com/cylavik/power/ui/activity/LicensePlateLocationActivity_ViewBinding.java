/*
 * Fills the four view fields of LicensePlateLocationActivity with views found by id inside the
 * given root view, and sets them back to null on unbind.
 */
package com.cylavik.power.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylavik.power.R;

public class LicensePlateLocationActivity_ViewBinding implements Unbinder {
  private LicensePlateLocationActivity target;

  public LicensePlateLocationActivity_ViewBinding(LicensePlateLocationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error message.
    target.mCitiesView = Utils.findRequiredViewAsType(source, R.id.all_cities, "field 'mCitiesView'", RecyclerView.class);
    target.mNowCity = Utils.findRequiredViewAsType(source, R.id.selected_city, "field 'mNowCity'", TextView.class);
    target.mTitile = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitile'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LicensePlateLocationActivity target = this.target;
    // unbind may run only once: a second call finds target null and throws. Nulling target first
    // stops this object from keeping the activity reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCitiesView = null;
    target.mNowCity = null;
    target.mTitile = null;
    target.mToolbar = null;
  }
}

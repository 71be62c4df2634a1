/*
 * Connects MoreFragment's layout views to its fields and sends clicks on four views to
 * onViewClicked. Required views are looked up by id and cast to the field types; a missing one
 * fails at once with an error naming the field. For the four clickable views the binding keeps its
 * own reference so that unbind can remove their listeners. unbind may run only once; it clears the
 * fragment's fields and then the listeners.
 */
package com.cylavik.power.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylavik.power.R;
import com.suke.widget.SwitchButton;

/**
 * The four View fields hold the click targets only to detach their listeners; upgradeVersionView
 * has no matching fragment field.
 */
public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  private View imageSwitchView;

  private View changePswView;

  private View logoutView;

  private View upgradeVersionView;

  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    target.viewPhone = Utils.findRequiredViewAsType(source, R.id.viewPhone, "field 'viewPhone'", TextView.class);
    // The switch is bound both as a field and as a click source, so it gets a debounced click
    // listener as well as the checked-change listener set in initView.
    view = Utils.findRequiredView(source, R.id.viewImageSwitch, "field 'viewImageSwitch' and method 'onViewClicked'");
    target.viewImageSwitch = Utils.castView(view, R.id.viewImageSwitch, "field 'viewImageSwitch'", SwitchButton.class);
    imageSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rightIconChangePassword = Utils.findRequiredViewAsType(source, R.id.right_icon_change_password, "field 'rightIconChangePassword'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewChangePsw, "field 'viewChangePsw' and method 'onViewClicked'");
    target.viewChangePsw = Utils.castView(view, R.id.viewChangePsw, "field 'viewChangePsw'", RelativeLayout.class);
    changePswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewLogout, "field 'viewLogout' and method 'onViewClicked'");
    target.viewLogout = Utils.castView(view, R.id.viewLogout, "field 'viewLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewUpgradeVersion = Utils.findRequiredViewAsType(source, R.id.viewUpgradeVersion, "field 'viewUpgradeVersion'", TextView.class);
    // upgrade_version is looked up only for its click; the error text mentions the method, since
    // no field takes it.
    view = Utils.findRequiredView(source, R.id.upgrade_version, "method 'onViewClicked'");
    upgradeVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    // A repeated unbind fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPhone = null;
    target.viewImageSwitch = null;
    target.rightIconChangePassword = null;
    target.viewChangePsw = null;
    target.viewLogout = null;
    target.viewUpgradeVersion = null;

    // Each listener captured the fragment, so it is detached before the reference is dropped.
    imageSwitchView.setOnClickListener(null);
    imageSwitchView = null;
    changePswView.setOnClickListener(null);
    changePswView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    upgradeVersionView.setOnClickListener(null);
    upgradeVersionView = null;
  }
}

/*
 * Home screen hosting four tabs, each backed by a fragment, in a FragmentTabHost that shows its
 * content in realtabcontent. initView starts location updates, may show the upgrade dialog, calls
 * ConfigApiService.launchDefault, and builds the tabs. When the launching intent carries
 * task_status, it then jumps to the orders tab and hands that tab the intent's extras. onStop
 * halts location updates.
 */
package com.cylavik.power.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;

import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.service.ConfigApiService;
import com.cylavik.power.ui.fragment.IndexFragment;
import com.cylavik.power.ui.fragment.MoreFragment;
import com.cylavik.power.ui.fragment.OrdersFragment;
import com.cylavik.power.ui.fragment.QuickEvaluateFragment;
import com.cylavik.power.ui.widget.FragmentTabHost;
import com.cylavik.power.utils.PowerUtils;

public class MainActivity extends BaseActivity2 {

    @BindView(R.id.realtabcontent)
    FrameLayout realtabcontent;
    @BindView(R.id.tabcontent)
    FrameLayout tabcontent;
    @BindView(R.id.tabhost)
    FragmentTabHost tabhost;

    /**
     * The three arrays run in parallel: index i gives one tab's title, icon and fragment class.
     * They must keep the same length and order, because initTabs loops over titleIds.length.
     */
    private int[] titleIds = new int[]{R.string.index_main, R.string.qucik_evaluate, R.string.index_order, R.string.index_mine};
    private int[] iconIds = new int[]{R.drawable.index_selector, R.drawable.quick_eva_selector, R.drawable.order_selector, R.drawable.more_selector};
    private Class[] fragmentClasses = new Class[]{IndexFragment.class, QuickEvaluateFragment.class, OrdersFragment.class, MoreFragment.class};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void initView() {
        // Starts locating first, before launchDefault and the tabs.
        initApp();
        registerListener();
        ConfigApiService.launchDefault(this);
        initTabs();
        // This must run after initTabs, because the tag has to be registered before
        // setCurrentTabByTag can find it.
        if (getIntent().hasExtra("task_status")) {
            switchTab(getString(R.string.index_order), getIntent().getExtras());
        }
    }

    private void initApp() {
        MyApplication.startLocating();
    }

    private void registerListener() {
        PowerUtils.getInstance().showUpgradeDialog(this);
    }

    private void initTabs() {
        tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < titleIds.length; i++) {
            // Each tab gets its own inflated tab_item as its indicator, with the icon drawn above
            // the text.
            View inflate = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            TextView view = (TextView) inflate.findViewById(R.id.tab_view);
            view.setText(titleIds[i]);
            view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconIds[i]), null, null);
            // The tab tag is the localized title string. That is why callers such as initView pass
            // getString(R.string.index_order) to switchTab rather than an index.
            tabhost.addTab(tabhost.newTabSpec(getString(titleIds[i])).setIndicator(inflate), fragmentClasses[i], null);
        }
        // Removes the divider lines between tab indicators.
        tabhost.getTabWidget().setDividerDrawable(null);
        // The listener is empty, so changing tabs triggers nothing beyond the host's own fragment
        // switch.
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
            }
        });
    }

    public void switchTab(String tag, Bundle bundle) {
        tabhost.setCurrentTabByTag(tag, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops locating each time the screen is no longer visible.
        MyApplication.stopLocating();
    }

}

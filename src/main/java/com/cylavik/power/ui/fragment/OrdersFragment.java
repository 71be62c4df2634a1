/*
 * Hosts one OrderListFragment per configured order tab in a ViewPager with a TabLayout, and
 * decides which tab is shown and when it reloads. When the fragment resumes, is shown again, or
 * gets an activity result, syncTab may choose the tab from a task_status argument. selectTab then
 * pushes that tab's status and index into its page and calls onRefresh. The skipRefresh flag, set
 * in onStop, makes the next sync keep the current tab, and while it is set it stops selectTab from
 * reloading the tab that is already selected.
 */
package com.cylavik.power.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.cylavik.power.R;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.base.BaseFragment2;
import com.cylavik.power.view.EmptyView;
import com.cylavik.power.model.entity.OrderTab;
import com.cylavik.power.presenter.TaskDetailPresenter;
import com.cylavik.power.ui.adapter.FragmentTabAdapter;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.Const;

import java.util.List;

public class OrdersFragment extends BaseFragment2 implements EmptyView {

    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar_title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Status string of the selected tab. It is "-1" until selectTab or syncTab sets it.
     */
    private String selectedStatus = "-1";
    private int selectedTab = 1;
    private FragmentTabAdapter<OrderListFragment> pagerAdapter;
    /**
     * Set in onStop and cleared by the next syncTab.
     */
    private boolean skipRefresh;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orders;
    }

    protected TaskDetailPresenter newPresenter() {
        return new TaskDetailPresenter(this);
    }

    @Override
    protected void initView() {
        mTitle.setText(R.string.index_order);
        mTitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager());
        int i = 0;
        // Each page's index follows the order of the config list, which orderTabs.get(selectedTab)
        // and getFragment(selectedTab) rely on.
        for (OrderTab ot : ConfigManager.getInstance().getConfig().orderTabs) {
            OrderListFragment orderListFragment = new OrderListFragment();
            orderListFragment.setCurrentTab(i++);
            orderListFragment.setOrderStatus(ot.status);
            pagerAdapter.addFragment(orderListFragment, ot.name);
        }
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // Set before the listener is added, so this first move does not call selectTab; onResume
        // does that.
        mViewPager.setCurrentItem(selectedTab);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void onResume() {
        super.onResume();

        syncTab();
        selectTab(selectedTab);
    }


    private void selectTab(int position) {
        // For example, an activity result that arrives after onStop for the tab already shown is
        // skipped here, and the following onResume reloads that tab instead.
        if (this.selectedTab != position || !skipRefresh) {
            this.selectedTab = position;
            selectedStatus = ConfigManager.getInstance().getConfig().orderTabs.get(selectedTab).status;

            // The fields are set before onRefresh() so that the reload uses this tab's status.
            pagerAdapter.getFragment(selectedTab).setPending(true);
            pagerAdapter.getFragment(selectedTab).setOrderStatus(selectedStatus);
            pagerAdapter.getFragment(selectedTab).setCurrentTab(selectedTab);
            pagerAdapter.getFragment(selectedTab).onRefresh();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selectTab(selectedTab);
    }

    @Override
    public void onStop() {
        super.onStop();
        skipRefresh = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            syncTab();
            selectTab(selectedTab);
        }
    }

    private void syncTab() {
        // The first sync after a stop only clears the flag, so returning from another screen keeps
        // the current tab rather than the tab chosen by task_status.
        if (skipRefresh) {
            skipRefresh = false;
        } else {
            if (savedArgs != null && savedArgs.containsKey("task_status")) {
                selectedStatus = String.valueOf(savedArgs.getInt("task_status"));
            }
            selectedTab = findTabIndex();
            pagerAdapter.getFragment(selectedTab).setOrderStatus(selectedStatus);
            pagerAdapter.getFragment(selectedTab).setCurrentTab(selectedTab);
            pagerAdapter.getFragment(selectedTab).setPending(true);
            // This animated move fires onPageSelected, which calls selectTab for the new page as
            // well.
            if (mViewPager.getCurrentItem() != selectedTab) {
                mViewPager.setCurrentItem(selectedTab, true);
            }
        }
    }

    private int findTabIndex() {
        // When no tab matches, the index equal to COLLECTING's value is used.
        int position = Const.TaskStatusEnum.COLLECTING.getValue();
        List<OrderTab> orderTabs = ConfigManager.getInstance().getConfig().orderTabs;
        for (int i = 0; i < orderTabs.size(); i++) {
            String[] status = orderTabs.get(i).status.split(",");

            for (int j = 0; j < status.length; j++) {
                // This is a substring test, and a match replaces selectedStatus for the later
                // tabs, so the last match wins. With tabs "1,2" and "1" and a status of "2", tab 0
                // matches and sets "1,2". Tab 1's "1" is contained in "1,2", so the result is 1
                // and the status becomes "1".
                if (selectedStatus.contains(status[j])) {
                    selectedStatus = orderTabs.get(i).status;
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
}

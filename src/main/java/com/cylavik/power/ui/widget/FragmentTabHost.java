package com.cylavik.power.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.cylavik.power.base.BaseFragment2;

import java.util.ArrayList;

/**
 * Tab host whose tabs are fragments in one container. Switching hides the current fragment and
 * shows (or adds) the next, so a fragment shown again gets onHiddenChanged(false). A switch by
 * setCurrentTabByTag(tag, args) hands args to the fragment's setExtras; a plain switch hands null.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    private TabInfo currentTab;
    private Bundle pendingArgs;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context);
        super.setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    /**
     * TabHost needs a TabWidget (android:id/tabs) and a tab content frame (android:id/tabcontent).
     */
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0));
        }
    }

    /**
     * A tab indicator handed to addView(View) (Robolectric's TabHost adds them this way) goes into
     * the tab widget, so the indicators sit in one row and switch tabs when tapped.
     */
    @Override
    public void addView(View child) {
        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        if (tabWidget != null) {
            tabWidget.addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The tab's page is its fragment in the container; TabHost only gets an empty view.
                return new View(context);
            }
        });
        tabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
        // The first tab added is shown at once.
        if (currentTab == null) {
            switchTo(tabSpec.getTag());
        }
    }

    public void setCurrentTabByTag(String tag, Bundle args) {
        pendingArgs = args;
        setCurrentTabByTag(tag);
        pendingArgs = null;
    }

    @Override
    public void onTabChanged(String tabId) {
        switchTo(tabId);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private void switchTo(String tag) {
        TabInfo next = null;
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tag)) {
                next = tab;
            }
        }
        if (next == null || manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        if (currentTab != null && currentTab != next && currentTab.fragment != null) {
            ft.hide(currentTab.fragment);
        }
        if (next.fragment == null) {
            // After the activity is recreated the manager already holds the tab's fragment.
            next.fragment = manager.findFragmentByTag(tag);
        }
        if (next.fragment == null) {
            next.fragment = Fragment.instantiate(context, next.clss.getName(), next.args);
            setExtras(next.fragment);
            ft.add(containerId, next.fragment, tag);
        } else {
            setExtras(next.fragment);
            ft.show(next.fragment);
        }
        currentTab = next;
        ft.commit();
        // Marks the tab's indicator as selected.
        getTabWidget().setCurrentTab(tabs.indexOf(next));
    }

    private void setExtras(Fragment fragment) {
        if (fragment instanceof BaseFragment2) {
            ((BaseFragment2) fragment).setExtras(pendingArgs);
        }
    }
}

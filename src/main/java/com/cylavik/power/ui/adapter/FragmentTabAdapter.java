/*
 * Keeps two parallel lists, fragments and titles, which addFragment fills together so that one
 * position indexes the same entry in each. The pager reads its count, items and titles from them.
 */
package com.cylavik.power.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over fragments added in order, each with the title its tab shows.
 */
public class FragmentTabAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adding after the adapter is attached also needs notifyDataSetChanged, which this method does
     * not call.
     */
    public void addFragment(T fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public T getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

/*
 * Hands the pager fragment instances from a list the caller builds. FragmentPagerAdapter keeps the
 * fragments it has created in the FragmentManager, so getItem is called only for pages that do not
 * exist yet.
 */
package com.cydeto.cl.lovegoods.lovegoods.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页就是传入的 Fragment 列表，按顺序
 */
public class MainPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MainPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is the list index; one past the end throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

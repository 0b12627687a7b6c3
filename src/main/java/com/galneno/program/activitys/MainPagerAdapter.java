/*
 * Feeds MainActivity's ViewPager from a list it is handed; the list is held by reference, so count
 * and items follow whatever that list holds.
 */
package com.galneno.program.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The older main screen's pages, served by position from its fragment list.
 */
class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position is used unchanged as a list index; FragmentPagerAdapter calls this only when it
        // has no fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

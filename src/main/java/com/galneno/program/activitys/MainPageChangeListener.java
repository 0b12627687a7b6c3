/*
 * Reacts to page selection on MainActivity's ViewPager by either forcing login or redrawing the
 * tab icons, reading the activity's viewPager and tabViews fields directly.
 */
package com.galneno.program.activitys;

import android.support.v4.view.ViewPager;

import com.galneno.program.MyApplication;
import com.galneno.program.R;

/**
 * The older main screen's page changes: a swipe to a guarded page while logged out opens login
 * and snaps back to the first page; any other page lights its tab.
 */
class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    /**
     * Indexed by page position, so it holds one entry per tab and covers positions 0 to 3.
     */
    private static final int[] SELECTED_ICONS = {R.mipmap.tab_housing, R.mipmap.tab_customer,
            R.mipmap.tab_online, R.mipmap.tab_mine};

    private final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (MyApplication.SIGN_AUTO_LOGION != 1 && position >= 1) {
            activity.checkLogin();
            // Moving back to page 0 makes the ViewPager select it again, which re-enters this
            // method and takes the else branch to light tab 0.
            activity.viewPager.setCurrentItem(0);
        } else {
            activity.updateTabIcons();
            activity.setTabIcon(activity.tabViews.get(position), SELECTED_ICONS[position]);
        }
    }
}

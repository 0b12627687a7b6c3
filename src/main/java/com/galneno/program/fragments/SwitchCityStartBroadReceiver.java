/*
 * A receiver bound to one FragmentJx that reacts to four actions. A city switch resets paging,
 * shows the current city name in the action bar, and reloads the house list and the top carousel.
 * The commission show, commission close and exit actions only redraw the list adapter.
 */
package com.galneno.program.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galneno.program.application.Allapplication;

public class SwitchCityStartBroadReceiver extends BroadcastReceiver {

    public static final String SWITCH_CITY_START_ACTION = "switch_city_start_action";
    public static final String COMMISSION_SHOW_ACTION = "commission_show_action";
    public static final String COMMISSION_CLOSE_ACITON = "commission_close_action";
    public static final String EXIT_APP_ACTION = "exit_app_action";

    final FragmentJx fragment;

    public SwitchCityStartBroadReceiver(final FragmentJx fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The literals match the constants above. Putting the literal first in equals means a null
        // action does not throw.
        if ("switch_city_start_action".equals(intent.getAction())) {
            // The page is reset before loadHouseList, so the reload starts at the first page.
            this.fragment.page = 1;
            // Allapplication.LocationCity must already hold the new city when this broadcast
            // arrives.
            this.fragment.actionBar.setmTVLeftText(Allapplication.LocationCity.getName());
            this.fragment.loadHouseList();
            FragmentJx.requestCarousel(this.fragment, "dhfjjr_app_jx_top");

        } else if (!"commission_show_action".equals(intent.getAction()) && !"commission_close_action".equals(intent.getAction())) {
            if ("exit_app_action".equals(intent.getAction())) {
                this.fragment.adapter.notifyDataSetChanged();
            }
        } else {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}

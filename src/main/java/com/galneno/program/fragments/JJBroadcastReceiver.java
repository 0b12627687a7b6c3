/*
 * A broadcast receiver tied to one FragmentJJ. Both the customer-list update action and
 * LOGIN_SUCCESS make it call the fragment's loadBrokerCount.
 */
package com.galneno.program.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JJBroadcastReceiver extends BroadcastReceiver {

    public static final String LOGIN_SUCCESS = "login_success";

    final FragmentJJ fragment;

    public JJBroadcastReceiver(final FragmentJJ fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // getAction() must be non-null, because an Intent with no action throws here.
        if (intent.getAction().equals("action_update_kh_list")) {
            this.fragment.loadBrokerCount();
        } else if (intent.getAction().equals(LOGIN_SUCCESS)) {
            this.fragment.loadBrokerCount();
        }
    }
}

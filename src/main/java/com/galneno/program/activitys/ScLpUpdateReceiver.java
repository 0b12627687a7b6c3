/*
 * Broadcast receiver tied to one ScLpActivity: any intent it receives makes that activity reload
 * its list through loadList(false).
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScLpUpdateReceiver extends BroadcastReceiver {
    /**
     * Action string for registering this receiver; onReceive itself never checks the intent's
     * action.
     */
    public static final String UP_DATA_ACTION = "up_data_action";
    final ScLpActivity collectActivity;

    public ScLpUpdateReceiver(ScLpActivity activity) {
        super();
        this.collectActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.collectActivity.loadList(false);
    }
}

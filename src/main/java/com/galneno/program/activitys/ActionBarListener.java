/*
 * Connects GpActivity's action bar icon click to finishing that same activity, which is the only
 * state it keeps.
 */
package com.galneno.program.activitys;

import com.galneno.program.view.MyActionBar;

/** GpActivity's back icon: closes the screen. */
class ActionBarListener implements MyActionBar.MyActionBarIvListener {
    private final GpActivity activity;

    ActionBarListener(GpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIvClick() {
        activity.finish();
    }
}

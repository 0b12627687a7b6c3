/*
 * An Action bound to GpActivity that starts SmRzActivity with a bare Intent; the held activity
 * serves as both launch context and caller.
 */
package com.galneno.program.activitys;

import android.content.Intent;

import com.galneno.program.common.Action;

/** GpActivity's withdrawal-password row, no real-name verification yet: opens the verification. */
class AuthUnsetListener implements Action {
    private final GpActivity activity;

    AuthUnsetListener(GpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        activity.startActivity(new Intent(activity, SmRzActivity.class));
    }
}

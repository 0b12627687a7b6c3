/*
 * An Action bound to GpActivity that starts ShActivity from it, passing the string "2" under the
 * extra key "type_which"; the held activity is both the launch context and the caller.
 */
package com.galneno.program.activitys;

import android.content.Intent;

import com.galneno.program.common.Action;

/** GpActivity's withdrawal-password row, verification handed in: opens its review record. */
class AuthPassedListener implements Action {
    private final GpActivity activity;

    AuthPassedListener(GpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        activity.startActivity(new Intent(activity, ShActivity.class).putExtra("type_which", "2"));
    }
}

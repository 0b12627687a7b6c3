/*
 * An Action bound to GpActivity that starts SmRzActivity with a bare Intent and no extras, exactly
 * as AuthUnsetListener does, so both states lead to the same screen.
 */
package com.galneno.program.activitys;

import android.content.Intent;

import com.galneno.program.common.Action;

/** GpActivity's withdrawal-password row, verification not passed: opens the verification again. */
class AuthPendingListener implements Action {
    private final GpActivity activity;

    AuthPendingListener(GpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        activity.startActivity(new Intent(activity, SmRzActivity.class));
    }
}

/*
 * An Action that calls logout on the GpActivity it was built with, and does nothing else.
 */
package com.galneno.program.activitys;

import com.galneno.program.common.Action;

/** GpActivity's logout confirmation: logs out. */
class ShowOptionDialogListener implements Action {
    private final GpActivity activity;

    ShowOptionDialogListener(GpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        activity.logout();
    }
}

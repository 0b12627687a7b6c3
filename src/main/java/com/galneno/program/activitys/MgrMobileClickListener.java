/*
 * Reads the number from GpActivity's mgrMobileLayout right-hand text at click time and shows a
 * CallPopup anchored to the clicked view.
 */
package com.galneno.program.activitys;

import android.text.TextUtils;
import android.view.View;

import com.galneno.program.share.CallPopup;

/** GpActivity's customer-manager row: offers to call the mobile it shows. */
class MgrMobileClickListener implements View.OnClickListener {
    private final GpActivity activity;

    MgrMobileClickListener(GpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String mobile = activity.mgrMobileLayout.getTextRight().getText().toString();
        // Empty text means no number is shown, so no popup appears.
        if (!TextUtils.isEmpty(mobile)) {
            new CallPopup(activity).show(mobile, v);
        }
    }
}

/*
 * Binds UpdateResultCallback to ChNameActivity, handing back the entered name; the dialog to close
 * is the activity's mLoadingDialog, fetched when the request finishes.
 */
package com.galneno.program.activitys;

import com.galneno.program.view.LocalLoadingDialog;

/** ChNameActivity's answer to updateNickName: on ret 1 returns the name as "nickName" and closes. */
class NameUpdateCallback extends UpdateResultCallback {
    private final ChNameActivity activity;

    NameUpdateCallback(ChNameActivity activity, String name) {
        super(activity, "nickName", name);
        this.activity = activity;
    }

    @Override
    LocalLoadingDialog loadingDialog() {
        return activity.mLoadingDialog;
    }
}

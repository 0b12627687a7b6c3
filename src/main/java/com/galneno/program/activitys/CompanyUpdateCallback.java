/*
 * Specializes UpdateResultCallback for ChgSActivity: the result key is ChgSActivity.COMPANY, and
 * the dialog to dismiss is read from the activity's mLoadingDialog field when the request
 * finishes.
 */
package com.galneno.program.activitys;

import com.galneno.program.view.LocalLoadingDialog;

/** ChgSActivity's answer to updateCompany: on ret 1 returns the company as "company" and closes. */
class CompanyUpdateCallback extends UpdateResultCallback {
    private final ChgSActivity activity;

    CompanyUpdateCallback(ChgSActivity activity, String company) {
        super(activity, ChgSActivity.COMPANY, company);
        this.activity = activity;
    }

    @Override
    LocalLoadingDialog loadingDialog() {
        return activity.mLoadingDialog;
    }
}

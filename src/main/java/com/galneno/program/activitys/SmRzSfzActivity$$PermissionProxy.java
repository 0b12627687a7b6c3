/*
 * Routes Android permission results for request code 4 back into SmRzSfzActivity. A grant calls
 * requestSdcardSuccess, a denial calls requestSdcardFailed, and any other code is ignored.
 */
package com.galneno.program.activitys;

import com.zhy.m.permission.PermissionProxy;

public class SmRzSfzActivity$$PermissionProxy implements PermissionProxy<SmRzSfzActivity> {
    @Override
    public void grant(SmRzSfzActivity target, int requestCode) {
        switch (requestCode) {
            case 4:
                target.requestSdcardSuccess();
                break;
        }
    }

    @Override
    public void denied(SmRzSfzActivity target, int requestCode) {
        switch (requestCode) {
            case 4:
                target.requestSdcardFailed();
                break;
        }
    }

    @Override
    public  boolean needShowRationale(int requestCode) {
        // Always false, and rationale has no cases, so no rationale step ever runs through this
        // proxy.
        switch (requestCode) {
            default:
                return false;
        }
    }

    @Override
    public void rationale(SmRzSfzActivity target, int requestCode) {
        switch (requestCode) {
        }
    }
}

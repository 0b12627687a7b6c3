/*
 * Routes MPermissions results for MainActivity to its handlers by request code. Only code 4 is
 * recognized: a grant calls requestSdcardSuccess, a denial calls requestSdcardFailed, and
 * needShowRationale returns false for it. Any other request code does nothing.
 */
package com.galneno.program.activitys;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity> {
    @Override
    public void grant(MainActivity source, int requestCode) {
        switch (requestCode) {
            case 4:
                source.requestSdcardSuccess();
                break;
        }
    }

    @Override
    public void denied(MainActivity source, int requestCode) {
        switch (requestCode) {
            case 4:
                source.requestSdcardFailed();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            case 4:
                return false;
        }
        return false;
    }

    @Override
    public void rationale(MainActivity source, int requestCode) {
        switch (requestCode) {
        }
    }
}

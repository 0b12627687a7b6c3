/*
 * Routes permission results for MainActivity by request code. A grant of code 4 calls
 * requestSdcardSuccess, a denial of code 4 calls requestSdcardFailed, and any other code does
 * nothing.
 */
package com.galneno.program;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity> {
    @Override
    public void denied(MainActivity o, int requestCode) {
                    switch (requestCode) {
                    case 4:
                    o.requestSdcardFailed();
                    break;
        }
    }

    @Override
    public void grant(MainActivity o, int requestCode) {
                    switch (requestCode) {
                    case 4:
                    o.requestSdcardSuccess();
                    break;
        }
    }

    @Override
    public void rationale(MainActivity o, int requestCode) {
            }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Always false, so no rationale step runs before a request.
        return false;
            }
        }

/*
 * Implemented by screens that start uploads: supplies the Activity and receives success results.
 */
package com.galneno.program.utils.upload;

import android.app.Activity;

import java.io.File;

public interface UploadCallback {
    void onPutImageFileSuccess(String result, int type, File willUploadFile);

    Activity getActivityView();
}

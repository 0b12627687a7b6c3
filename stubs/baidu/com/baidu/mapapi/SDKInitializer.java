/*
 * Stand-in for the Baidu map SDK (a map renderer and outside service, not rebuilt): just what lets
 * the app's map, location and search code run.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}

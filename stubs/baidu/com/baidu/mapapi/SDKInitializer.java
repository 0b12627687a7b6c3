/*
 * Stand-in for the Baidu map SDK (a map renderer and outside service, not rebuilt): just what lets
 * the app's map, location and search code run.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Empty here, unlike the Baidu SDK, which sets itself up on this call.
     */
    public static void initialize(Context context) {
    }
}

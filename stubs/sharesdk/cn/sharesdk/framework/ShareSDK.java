/*
 * Stand-in for ShareSDK (an outside sharing service, not rebuilt): just what lets the app's share
 * code run.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }
}

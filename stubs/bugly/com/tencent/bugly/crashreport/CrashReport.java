/*
 * Stand-in for Tencent Bugly's crash reporter (an outside service, not rebuilt): the app only
 * initialises it, and this does nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}

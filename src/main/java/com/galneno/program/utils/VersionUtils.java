/*
 * Reads this app's own version name and code from the package manager, with null and -1 standing
 * for a package that cannot be read.
 */
package com.galneno.program.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用版本
 */
public class VersionUtils {

    /** versionName from the manifest, or null when it cannot be read. */
    public static String getAppNowVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /** versionCode from the manifest, or -1 when it cannot be read. */
    public static int getAppVersions(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections, because the version fields are always part of
            // the basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

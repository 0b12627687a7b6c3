/*
 * Reads and writes strings, booleans and ints in one private SharedPreferences file named by INFO.
 * Every method opens that file into the static prefs on its first use. Each write commits
 * synchronously before returning, so a value read right after a write sees it. The keepShared
 * overloads pick the matching typed writer by argument type.
 */
package com.galneno.program.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取SharePreference
 */
public class SpUtils {
    /**
     * Opened once with the first caller's Context, then reused by every method.
     */
    private static SharedPreferences prefs;

    // 是否显示佣金
    public static final String IS_SHOW_COMMISSSION = "is_show_commission";

    public static final String IS_FIRST = "is_first";

    public static final String AUTH_STATUS = "authStatus";

    public static final String CER = "cer";

    public static final String USER_NAME = "name";

    public static final String USER_ID = "userid";

    public static final String MOBILE = "mobile";

    // 存储keyname常量
    public static final String TYPE_WHICH = "type_which";

    // 存储信息 的存储文件名
    public static final String INFO = "INFO";

    public static String getKeepStr(Context c, String key, String def) {
        if (prefs == null) {
            prefs = c.getSharedPreferences(SpUtils.INFO, Context.MODE_PRIVATE);
        }

        // Gives def when the key is absent; a key stored with another type makes SharedPreferences
        // throw ClassCastException.
        return prefs.getString(key, def);
    }

    public static void spKeepStr(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SpUtils.INFO, Context.MODE_PRIVATE);
        }

        // commit writes to disk on the calling thread, and its success result is dropped.
        prefs.edit().putString(key, value).commit();
    }

    public static boolean getKeepBoolean(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SpUtils.INFO, Context.MODE_PRIVATE);
        }

        return prefs.getBoolean(key, defaultValue);
    }

    public static void spKeepBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SpUtils.INFO, Context.MODE_PRIVATE);
        }

        prefs.edit().putBoolean(key, value).commit();
    }

    public static int getKeepInt(Context context, String key, int defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SpUtils.INFO, Context.MODE_PRIVATE);
        }

        return prefs.getInt(key, defaultValue);
    }

    public static void spKeepInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SpUtils.INFO, Context.MODE_PRIVATE);
        }

        prefs.edit().putInt(key, value).commit();
    }

    /** The older screens' name for spKeepStr, spKeepInt and spKeepBoolean. */
    public static void keepShared(Context context, String key, String value) {
        spKeepStr(context, key, value);
    }

    /**
     * The overload is chosen at compile time by the value's type, so an int literal goes to
     * spKeepInt.
     */
    public static void keepShared(Context context, String key, int value) {
        spKeepInt(context, key, value);
    }

    public static void keepShared(Context context, String key, boolean value) {
        spKeepBoolean(context, key, value);
    }
}

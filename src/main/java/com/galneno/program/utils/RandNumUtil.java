/*
 * Keeps short strings on disk through one shared ObjectDiskCache, using each key constant as the
 * cache file name, so saving under a key replaces that file's earlier value.
 */
package com.galneno.program.utils;

import android.content.Context;

/**
 * @desc :   保存随机数到本地
 */
public class RandNumUtil {
    public static final String KEY_LOGIN = "login";
    public static final String KEY_FORGET_PWD = "forget_pwd";
    public static final String KEY_SET_GET_MONEY_PWD = "get_money_pwd";
    public static final String KEY_REAL_NAME = "real_name";

    private static ObjectDiskCache<String> cache;

    private RandNumUtil() {}

    /**
     * Created on first use and shared by every later call.
     */
    private static ObjectDiskCache<String> getCache() {
        if (cache == null) {
            cache = new ObjectDiskCache<>();
        }

        return cache;
    }

    public static void keepRandNumToLocal(String key, String value, Context c) {
        getCache().save(c, value, key);
    }

    public static String getRandNumFromLocal(String key, Context c) {
        return getCache().load(c, key);
    }
}

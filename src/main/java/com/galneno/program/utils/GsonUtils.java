/*
 * Turns JSON text into an object of the given class, using the Gson that MyApplication holds.
 */
package com.galneno.program.utils;

import com.galneno.program.MyApplication;

/** JSON text to a bean, with the application's Gson. */
public class GsonUtils {
    public static <T> T parseJSON(String json, Class<T> type) {
        return MyApplication.getGson().fromJson(json, type);
    }
}

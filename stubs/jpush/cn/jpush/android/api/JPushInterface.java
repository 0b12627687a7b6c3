/*
 * Stand-in for the JPush push service (an outside service, not rebuilt): just what lets the app's
 * push set-up run. Tag and alias changes are kept and answered with 0 (success) on the main
 * thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here; the JPush SDK starts its push service on init.
     */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        answer(callback);
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = newTags;
        answer(callback);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static void answer(final TagAliasCallback callback) {
        final String currentAlias = alias;
        final Set<String> currentTags = tags;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, currentAlias, currentTags);
                }
            });
        }
    }
}

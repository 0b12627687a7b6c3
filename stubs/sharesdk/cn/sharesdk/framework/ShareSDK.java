/*
 * Stand-in for ShareSDK (an outside sharing service, not rebuilt): just what lets the app's share
 * code run. Platforms share through the system's ACTION_SEND.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ShareSDK {
    /**
     * ShareSDK reads its platforms from the app's configuration; here only these six names give
     * one.
     */
    private static final List<String> PLATFORMS =
            Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "ShortMessage");
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The named platform, or null for a name this stand-in does not know. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.contains(name) ? new Platform(appContext) : null;
    }

    public static Platform getPlatform(Context context, String name) {
        if (appContext == null) {
            initSDK(context);
        }
        return getPlatform(name);
    }
}

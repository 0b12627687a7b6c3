/*
 * Stand-in for ShareSDK (an outside sharing service, not rebuilt): the SinaWeibo platform's name.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}

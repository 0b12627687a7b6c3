/*
 * Stand-in for ShareSDK (an outside sharing service, not rebuilt): the WechatMoments platform's name.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}

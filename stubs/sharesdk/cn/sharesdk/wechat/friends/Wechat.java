/*
 * Stand-in for ShareSDK (an outside sharing service, not rebuilt): the Wechat platform's name.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}

/*
 * Stand-in for ShareSDK (an outside sharing service, not rebuilt): the QQ platform's name.
 */
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}

/*
 * One stored push message with a title, message text, a type code, and data whose meaning depends
 * on that type.
 */
package com.galneno.program.bean.model;

/**
 * 推送消息：type 1 楼盘 2 链接 3 文本 4 客户 5 同行推荐；data 随 type 而定
 */
public class JpushBean {
    private long jsonTime;// 收到时间(毫秒)，也作消息标识
    /**
     * The type is a string, so compare codes with equals and not with ==.
     */
    private String type;
    private String data;
    private String title;
    private String message;

    public long getJsonTime() {
        return jsonTime;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

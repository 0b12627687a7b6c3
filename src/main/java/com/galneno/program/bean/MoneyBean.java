/*
 * A plain reply with status, msg and one integer data field, filled by JSON parsing and read only
 * through getters.
 */
package com.galneno.program.bean;

/**
 * 只带一个整数结果的应答：收藏状态(0/1)或提现单号
 */
public class MoneyBean {
    private int status;
    private String msg;
    private int data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}

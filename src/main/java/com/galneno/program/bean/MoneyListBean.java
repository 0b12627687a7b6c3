package com.galneno.program.bean;

import java.io.Serializable;

/**
 * 收益/提现记录
 */
public class MoneyListBean implements Serializable {
    private int id;
    private String name;
    private int takeAmount;// 金额
    private String time;// 时间戳(毫秒)

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTakeAmount() {
        return takeAmount;
    }

    public String getTime() {
        return time;
    }
}

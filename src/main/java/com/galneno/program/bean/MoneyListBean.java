/*
 * One row shared by the earnings list and the withdrawals list. Which status fields matter depends
 * on the list the row came from.
 */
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
    private int takeStatus;// 收益：0 可提现 1 审核中 2 已提现
    private String isArrival;// 提现："1" 已到账
    /**
     * The audit status is a string rather than an int, so compare it with equals("1") and not with
     * ==.
     */
    private String auditStatus;// 提现："-1" 审核失败 "0" 审核中 "1" 审核通过
    private int relatedId;// 提现单号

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

    public int getTakeStatus() {
        return takeStatus;
    }

    public String getIsArrival() {
        return isArrival;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public int getRelatedId() {
        return relatedId;
    }
}

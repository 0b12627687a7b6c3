/*
 * Holds three independent int counts behind plain accessors; each reads 0 until set, and no setter
 * checks its value against the others or against negative numbers.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p/>
 * 熟客奖励
 */
public class JjBean implements Serializable {
    private int allCount;
    private int monthCount;
    private int platformCount;

    public int getAllCount() {
        return allCount;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public int getPlatformCount() {
        return platformCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public void setPlatformCount(int platformCount) {
        this.platformCount = platformCount;
    }
}

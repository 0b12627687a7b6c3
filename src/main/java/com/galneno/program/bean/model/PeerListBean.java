/*
 * Holds one entry for a peer list: a broker id, creation time, name, nick name, mobile number and
 * two counts, dealNum and recNum. The accessors only store and return values, so any formatting of
 * mobile or ctime is left to callers.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p/>
 * 同行
 */
public class PeerListBean implements Serializable {
    private int broker_id;
    private String ctime;
    /**
     * dealNum and recNum are independent ints that read 0 until set.
     */
    private int dealNum;
    private String mobile;
    private String name;
    private String nick_name;
    private int recNum;

    public int getBroker_id() {
        return broker_id;
    }

    public String getCtime() {
        return ctime;
    }

    public int getDealNum() {
        return dealNum;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getRecNum() {
        return recNum;
    }

    public void setBroker_id(int broker_id) {
        this.broker_id = broker_id;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDealNum(int dealNum) {
        this.dealNum = dealNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRecNum(int recNum) {
        this.recNum = recNum;
    }
}

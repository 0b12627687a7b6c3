/*
 * Holds a String cer and two ints, brokerId and type, behind accessors that store and return them
 * unchanged; the ints read 0 and cer reads null until set.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private String cer;
    private int brokerId;
    private int type;

    public int getBrokerId() {
        return brokerId;
    }

    public String getCer() {
        return cer;
    }

    public int getType() {
        return type;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public void setCer(String cer) {
        this.cer = cer;
    }

    public void setType(int type) {
        this.type = type;
    }
}

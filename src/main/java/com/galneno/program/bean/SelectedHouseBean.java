/*
 * Serializable holder that pairs an lpName with its int lpid, set and read through plain
 * accessors.
 */
package com.galneno.program.bean;

import java.io.Serializable;

public class SelectedHouseBean implements Serializable{

    private String lpName;
    private int lpid;

    public void setLpName(String lpName) {
        this.lpName = lpName;
    }

    public void setLpid(int lpid) {
        this.lpid = lpid;
    }

    public String getLpName() {
        return lpName;
    }

    public int getLpid() {
        return lpid;
    }
}

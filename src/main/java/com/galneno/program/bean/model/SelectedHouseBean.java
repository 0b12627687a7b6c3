/*
 * Pairs a String lpName with an int lpid; the two are set separately, so nothing ties a name to
 * its id.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

public class SelectedHouseBean implements Serializable {
    private String lpName;
    private int lpid;

    public String getLpName() {
        return lpName;
    }

    public int getLpid() {
        return lpid;
    }

    public void setLpName(String lpName) {
        this.lpName = lpName;
    }

    public void setLpid(int lpid) {
        this.lpid = lpid;
    }
}

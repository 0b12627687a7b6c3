package com.galneno.program.bean;

/** One work area of AreaListMode (kept top-level under the name the old screens import). */
public class AreaListMode$DataEntity {
    private int areaId;
    private String name;

    public int getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }
}

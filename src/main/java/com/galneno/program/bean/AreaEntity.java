/*
 * Data holder with read-only access to an area's numeric id and display name.
 */
package com.galneno.program.bean;

/** One work area of AreaListMode. */
public class AreaEntity {
    private int areaId;
    private String name;

    public int getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }
}

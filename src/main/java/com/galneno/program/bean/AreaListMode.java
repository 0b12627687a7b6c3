/*
 * Reply holder whose ret field is public, while the area list is read only through getData.
 */
package com.galneno.program.bean;

import java.util.List;

/** Old work-area list reply: ret 1 = OK, data = the areas. */
public class AreaListMode {
    public int ret;
    private List<AreaEntity> data;

    public List<AreaEntity> getData() {
        return data;
    }
}

/*
 * Has the same shape as AreaListBean: an area that holds only its name.
 */
package com.galneno.program.bean.model;

/**
 * 区域
 */
public class AreaListMode {
    private String name;

    public String getName() {
        return name;
    }
}

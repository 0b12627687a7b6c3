/*
 * One selectable region, with an id and a display name, both read-only after parsing.
 */
package com.galneno.program.bean.model;

/**
 * 注册时可选的区域(站点)
 */
public class AreaDialogBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

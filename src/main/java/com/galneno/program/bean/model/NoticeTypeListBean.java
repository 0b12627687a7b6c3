/*
 * One notice category, holding the id and the name shown; both are read-only after parsing.
 */
package com.galneno.program.bean.model;

/**
 * 公告分类
 */
public class NoticeTypeListBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

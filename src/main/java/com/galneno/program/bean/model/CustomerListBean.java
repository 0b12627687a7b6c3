/*
 * One customer row with an id, a name and a mobile number, filled by JSON parsing and exposed only
 * through getters.
 */
package com.galneno.program.bean.model;

/**
 * 我的客户列表项
 */
public class CustomerListBean {
    private int id;
    private String name;
    private String mobile;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}

/*
 * One city site with an id, a name and a service phone, all read-only after parsing. It is
 * Serializable, so it can go whole into an Intent extra.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * 城市(站点)
 */
public class CityBean implements Serializable {
    private int id;
    private String name;// 城市名称
    private String tel;// 城市客服电话

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}

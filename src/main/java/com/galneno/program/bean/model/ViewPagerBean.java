/*
 * One carousel slide; only its image address is mapped.
 */
package com.galneno.program.bean.model;

/**
 * 轮播图
 */
public class ViewPagerBean {
    private String img;

    public String getImg() {
        return img;
    }
}

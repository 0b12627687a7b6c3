/*
 * Holds one shop entry for a list: an int id and five strings, each set and read unchanged.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p/>
 * 门店列表
 */
public class ShopListBean implements Serializable {
    private String name;// 中文名称
    /**
     * shop_code is a String, so codes with leading zeros keep them.
     */
    private String shop_code;// 门店编号
    private String shop_address;// 门店地址
    private String shop_boss;// 门店经理
    private int id;
    /**
     * Not computed from name in this class; it stays null until setSortLetters is called, so code
     * that sorts by it sees null for entries never filled.
     */
    private String sortLetters;  //显示数据拼音的首字母

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public String getShop_boss() {
        return shop_boss;
    }

    public String getShop_code() {
        return shop_code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public void setShop_boss(String shop_boss) {
        this.shop_boss = shop_boss;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

/*
 * Holds a single ranking row, not a list: a broker id, head image, nick name and an int num, each
 * set and read unchanged.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p/>
 * 排名列表
 */
public class RankingBeanList implements Serializable {
    private int broker_id;
    private String head_img;
    private String nick_name;
    /**
     * The only numeric value besides broker_id; it reads 0 until setNum is called.
     */
    private int num;


    public int getBroker_id() {
        return broker_id;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getNum() {
        return num;
    }

    public void setBroker_id(int broker_id) {
        this.broker_id = broker_id;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

/*
 * Wraps the list of hotline contacts; the list is null if the reply has no list key.
 */
package com.galneno.program.bean.model;

import java.util.List;

/**
 * 楼盘咨询电话列表
 */
public class PhoneBean {
    private List<MobileBean> list;

    public List<MobileBean> getList() {
        return list;
    }
}

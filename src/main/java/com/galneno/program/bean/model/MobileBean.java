/*
 * One hotline contact for a property: a phone number, a job title and the person's name, all
 * read-only after parsing.
 */
package com.galneno.program.bean.model;

/**
 * 楼盘热线电话
 */
public class MobileBean {
    private String mobile;
    private String job;
    private String name;

    public String getMobile() {
        return mobile;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }
}

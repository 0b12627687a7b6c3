/*
 * Only getters exist, so the fields are filled by a parser such as GsonUtils.parseJSON, as the
 * callbacks here do.
 */
package com.galneno.program.bean;

/** Reply of the old (xUtils) endpoints: ret 1 = OK, msg, and data as text. */
public class BaseBean {
    private int ret;
    private String msg;
    private String data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}

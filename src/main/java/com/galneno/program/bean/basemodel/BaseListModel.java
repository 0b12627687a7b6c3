/*
 * The same envelope as BaseBeanModel, except that data is a list. A reply without a data key
 * leaves the list null rather than empty.
 */
package com.galneno.program.bean.basemodel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 接口返回 {status, msg, data}，data 为列表
 */
public class BaseListModel<T> {
    private static final Gson GSON = new Gson();

    private int status;
    private String msg;
    private List<T> data;

    /**
     * Returns null when json is empty or cannot be parsed as the envelope with a list of clazz.
     */
    public static <T> BaseListModel<T> fromJson(String json, Class<T> clazz) {
        try {
            // The parameterized type makes each element an instance of clazz; with a raw type each
            // element would be a map, and casts would fail when the elements are read.
            return GSON.fromJson(json, TypeToken.getParameterized(BaseListModel.class, clazz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}

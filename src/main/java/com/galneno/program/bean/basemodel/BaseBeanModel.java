/*
 * Generic envelope for replies whose data is a single object. Callers pass the data class to
 * fromJson and read status, msg and data from the result, which may be null.
 */
package com.galneno.program.bean.basemodel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * 接口返回 {status, msg, data}，data 为单个对象
 */
public class BaseBeanModel<T> {
    private static final Gson GSON = new Gson();

    private int status;
    private String msg;
    private T data;

    /**
     * Returns null when json is empty or cannot be parsed as the envelope with data of clazz.
     */
    public static <T> BaseBeanModel<T> fromJson(String json, Class<T> clazz) {
        try {
            // getParameterized builds BaseBeanModel<clazz> at run time; with the raw class,
            // erasure would leave data as Gson's map type.
            return GSON.fromJson(json, TypeToken.getParameterized(BaseBeanModel.class, clazz).getType());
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

    public T getData() {
        return data;
    }
}

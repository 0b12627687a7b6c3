/*
 * Replacement for OkGo 2.x (com.lzy.okgo), which no registry serves: the members the app calls,
 * handing the real work on to OkHttp.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cookie.store.CookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;
    private static Application context;

    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private CookieStore cookieStore;
    private String debugTag;

    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public OkGo debug(String tag) {
        debugTag = tag;
        return this;
    }

    public OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setCookieStore(CookieStore store) {
        cookieStore = store;
        builder.cookieJar(store);
        client = null;
        return this;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }
}

/*
 * Replacement for OkGo 2.x (com.lzy.okgo), which no registry serves: the members the app calls,
 * handing the real work on to OkHttp.
 */
package com.lzy.okgo;

import android.app.Application;
import android.util.Log;

import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkGo {
    private static OkGo instance;
    private static Application context;

    /**
     * Timeouts keep OkHttp's own defaults until set, whereas OkGo 2.x starts all three at 60
     * seconds.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private CookieStore cookieStore;

    private OkGo() {
        setCookieStore(new MemoryCookieStore());
    }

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

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request's method, URL and answer status under the tag. */
    public OkGo debug(final String tag) {
        // This logs one line per request; OkGo's own debug logs headers and bodies as well.
        builder.addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            Log.d(tag, chain.request().method() + " " + chain.request().url() + " -> " + response.code());
            return response;
        });
        client = null;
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

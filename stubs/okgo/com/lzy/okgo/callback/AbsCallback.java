/*
 * Part of the OkGo 2.x replacement: what a request reports to. convertSuccess runs on a background
 * thread; the other methods run on the main thread (onBefore on the caller's), in the order
 * onBefore, then onSuccess / onError / onCacheSuccess / onCacheError, then onAfter.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Has no upProgress or downloadProgress hooks, which OkGo 2.x's AbsCallback receives during
 * uploads and downloads.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onCacheSuccess(T t, Call call) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}

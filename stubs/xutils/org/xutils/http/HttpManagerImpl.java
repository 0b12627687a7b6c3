/*
 * Part of the xUtils 3 replacement (org.xutils): sends requests as OkGo requests, so they share
 * OkGo's OkHttpClient and cookies, and reports to the xUtils callback on the main thread.
 */
package org.xutils.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import org.xutils.HttpManager;
import org.xutils.common.Callback;

import okhttp3.Call;
import okhttp3.Response;

public final class HttpManagerImpl implements HttpManager {

    @Override
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        send(OkGo.get(params.getUri()), params, callback);
    }

    @Override
    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        send(OkGo.post(params.getUri()), params, callback);
    }

    private static void send(BaseRequest<?> request, RequestParams params,
                             final Callback.CommonCallback<String> callback) {
        request.params(params.params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                callback.onSuccess(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // xUtils 3 passes isOnCallback as true when the error came from the callback
                // itself; here it is always false.
                callback.onError(e, false);
            }

            // onCancelled is never called here.
            @Override
            public void onAfter(String s, Exception e) {
                callback.onFinished();
            }
        });
    }
}

/*
 * Part of the OkGo 2.x replacement: a request being put together (URL, parameters, cache mode) and
 * sent with OkGo's OkHttpClient. The answer is converted on OkHttp's thread and handed to the
 * callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Only parameters and the cache mode can be set; OkGo 2.x's BaseRequest also takes headers, a tag,
 * timeouts, a cache key and a cache time, and has a blocking execute().
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams more) {
        params.put(more);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    /** The OkHttp request for the URL and parameters collected so far. */
    protected abstract Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Handler main = new Handler(Looper.getMainLooper());
        // The fallback is the raw body kept in a file named by cacheFile, not an entry in OkGo
        // 2.x's cache database.
        final File cache = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? cacheFile() : null;
        Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException e) {
            failed(main, callback, null, null, e, cache);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(main, callback, call, null, e, cache);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Response readable = response;
                try {
                    ResponseBody body = response.body();
                    byte[] bytes = body.bytes();
                    readable = response.newBuilder()
                            .body(ResponseBody.create(body.contentType(), bytes)).build();
                    if (response.code() >= 400) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    T t = callback.convertSuccess(readable);
                    if (cache != null) {
                        try (BufferedSink sink = Okio.buffer(Okio.sink(cache))) {
                            sink.write(bytes);
                        } catch (IOException ignored) {
                            // the answer still goes out; only the fallback copy is missing
                        }
                    }
                    final Response delivered = readable;
                    main.post(() -> {
                        callback.onSuccess(t, call, delivered);
                        callback.onAfter(t, null);
                    });
                } catch (Exception e) {
                    failed(main, callback, call, readable, e, cache);
                }
            }
        });
    }

    /** Reports a failure, or with a cache file, answers from it when it holds an earlier body. */
    private <T> void failed(Handler main, final AbsCallback<T> callback, final Call call,
                            final Response response, final Exception e, File cache) {
        if (cache == null) {
            main.post(() -> {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            });
            return;
        }
        T cached = null;
        if (cache.isFile()) {
            try (BufferedSource source = Okio.buffer(Okio.source(cache))) {
                Request request = call != null ? call.request() : new Request.Builder().url(url).build();
                cached = callback.convertSuccess(new Response.Builder().request(request)
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(null, source.readByteArray())).build());
            } catch (Exception ignored) {
                // an unreadable copy counts as none
            }
        }
        final T t = cached;
        main.post(() -> {
            if (t != null) {
                callback.onCacheSuccess(t, call);
                callback.onAfter(t, null);
            } else {
                callback.onCacheError(call, e);
                callback.onAfter(null, e);
            }
        });
    }

    /** One file per method, URL and parameters under the app's cache dir; null without a context. */
    private File cacheFile() {
        if (OkGo.getContext() == null) {
            return null;
        }
        File dir = new File(OkGo.getContext().getCacheDir(), "okgo");
        dir.mkdirs();
        String key = getClass().getSimpleName() + " " + url + " " + params;
        return new File(dir, ByteString.encodeUtf8(key).md5().hex());
    }
}

/*
 * Sends GET and POST requests through xUtils. A request either hands the raw text to an xUtils
 * callback or wraps the app's CommonCallback in JsonCallback, which parses the {ret, msg, data}
 * answer and splits success from failure by ret. withContent can wrap either kind, so the view
 * that the answer fills is shown on success and becomes a retry target on failure, using the one
 * static listener set beforehand. The user info request also stores each ret-1 answer in a disk
 * file keyed by its parameters, and replays that copy when the network fails.
 */
package com.galneno.program.utils;

import android.view.View;

import com.galneno.program.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 旧接口 {ret, msg, data} 的请求封装(xUtils)
 */
public class HttpUtils {
    // 请求失败后点击内容区域重试
    private static View.OnClickListener blankClickListener;

    /** Gets the whole answer when ret is 1. */
    public interface CommonCallback {
        void onSuccess(JSONObject jo);

        /** The answer when ret is not 1, else {ret:-1, msg} for a network or parse error. */
        void onFail(JSONObject jo);
    }

    /**
     * This is static and shared by every request. The last listener set here is attached to any
     * content view whose request fails afterwards, and null leaves failed views without one.
     */
    public static void setLoadingBlankClickListener(View.OnClickListener listener) {
        blankClickListener = listener;
    }

    public static void httpCommPost(RequestParams params, Callback.CommonCallback<String> callback) {
        x.http().post(params, callback);
    }

    public static void httpCommPost(RequestParams params, CommonCallback callback) {
        x.http().post(params, new JsonCallback(callback, null));
    }

    public static void HttpCommget(RequestParams params, Callback.CommonCallback<String> callback) {
        x.http().get(params, callback);
    }

    public static void HttpCommget(RequestParams params, CommonCallback callback) {
        x.http().get(params, new JsonCallback(callback, null));
    }

    public static void HttpCommget(RequestParams params, Callback.CommonCallback<String> callback, View content) {
        x.http().get(params, withContent(callback, content));
    }

    public static void HttpCommget(RequestParams params, CommonCallback callback, View content) {
        x.http().get(params, withContent(new JsonCallback(callback, null), content));
    }

    /** Posts as multipart when params hold a file. */
    public static void UpLoadImgaeView(RequestParams params, Callback.CommonCallback<String> callback) {
        x.http().post(params, callback);
    }

    /**
     * For the user info request: a successful answer is kept on disk per URL and parameters; when
     * the network fails the kept copy is answered instead.
     */
    public static void httpUserInfoCache(RequestParams params, CommonCallback callback) {
        x.http().get(params, new JsonCallback(callback, cacheFile(params)));
    }

    private static File cacheFile(RequestParams params) {
        // The name depends only on params.toString(), so requests whose parameters print the same
        // text read and write one file.
        return new File(FileUtils.getDiskCacheDir(MyApplication.getContext()),
                "http_" + EncryptUtils.encrypt(params.toString()));
    }

    /**
     * content is the view the answer fills: shown after a success. After a failure, tapping it
     * runs the listener set by setLoadingBlankClickListener.
     */
    private static Callback.CommonCallback<String> withContent(final Callback.CommonCallback<String> callback,
                                                               final View content) {
        // Without a view there is nothing to show or make tappable, so the caller's callback is
        // used unchanged.
        if (content == null) {
            return callback;
        }
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                content.setVisibility(View.VISIBLE);
                // Removes a retry listener left by an earlier failure. setClickable(false) is
                // needed as well, because setting a listener had made the view clickable.
                if (content.hasOnClickListeners()) {
                    content.setOnClickListener(null);
                    content.setClickable(false);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (blankClickListener != null) {
                    // Setting a listener also makes the view clickable, so a tap on the empty
                    // content area runs that listener.
                    content.setOnClickListener(blankClickListener);
                }
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        };
    }

    private static JSONObject failJson(String msg) {
        JSONObject jo = new JSONObject();
        // When msg is null, org.json's put drops the key, so the answer is just {ret:-1}. The
        // catch is there only because the exception is checked.
        try {
            jo.put("ret", -1);
            jo.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return jo;
    }

    /** Parses the answer and reports by ret; with a cache file, keeps ret-1 answers in it. */
    private static class JsonCallback implements Callback.CommonCallback<String> {
        private final HttpUtils.CommonCallback callback;
        private final File cache;

        JsonCallback(HttpUtils.CommonCallback callback, File cache) {
            this.callback = callback;
            this.cache = cache;
        }

        @Override
        public void onSuccess(String result) {
            // Only an answer with ret 1 is written, so a failure answer never replaces a good kept
            // copy. The callback runs before the file is written.
            if (deliver(result) && cache != null) {
                FileUtils.writeText(cache, result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            String cached = cache != null ? FileUtils.readText(cache) : null;
            // The kept copy goes through deliver again, so the caller gets it as an ordinary
            // success and cannot tell it came from disk.
            if (cached != null) {
                deliver(cached);
            } else {
                callback.onFail(failJson(ex == null ? null : ex.getMessage()));
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callback.onFail(failJson(cex.getMessage()));
        }

        /**
         * The app's CommonCallback has no finish step, so nothing is forwarded.
         */
        @Override
        public void onFinished() {
        }

        /** Returns true when ret was 1. */
        private boolean deliver(String result) {
            JSONObject jo;
            try {
                jo = new JSONObject(result);
            } catch (JSONException e) {
                callback.onFail(failJson(e.getMessage()));
                return false;
            }
            // optInt gives 0 when ret is missing or not a number, so such answers go to onFail.
            // Example: {ret:1} reaches onSuccess, {ret:0,msg:...} reaches onFail unchanged, and
            // text that is not JSON reaches onFail as {ret:-1,msg:<parse error>}.
            if (jo.optInt("ret") == 1) {
                callback.onSuccess(jo);
                return true;
            }
            callback.onFail(jo);
            return false;
        }
    }
}

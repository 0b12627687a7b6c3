/*
 * Wraps an OkGo string callback with a modal spinner dialog tied to an activity. The constructor
 * builds the dialog, onBefore shows it when the request starts, and onAfter dismisses it; onError
 * also shows a network-error toast. Handling the response body in onSuccess is left to subclasses.
 */
package com.galneno.program.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.galneno.program.R;
import com.galneno.program.utils.ToastUtil;
import com.lzy.okgo.callback.StringCallback;

import com.lzy.okgo.request.BaseRequest;
import okhttp3.Call;
import okhttp3.Response;

public abstract class ProgressCallback extends StringCallback {

    private ProgressDialog progressDialog;
    private Activity activity;

    public ProgressCallback(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so it stays up until onAfter runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在加载数据...");
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // The isShowing check keeps a second onBefore from calling show again on a dialog that is
        // already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The reference is dropped after dismissal, so the null checks in onBefore and onAfter
            // skip the dialog on any later request made with this same callback instance.
            progressDialog = null;
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        ToastUtil.showShortResource(activity, R.string.net_conn_error);
    }
}

/*
 * Shared xUtils callback for the old edit screens: it parses the reply into BaseBean, and on ret 1
 * it toasts success, sets RESULT_OK with the edited value as an Intent extra and finishes the
 * screen. Subclasses only supply the loading dialog, which onFinished closes after success, error
 * or cancel.
 */
package com.galneno.program.activitys;

import android.app.Activity;
import android.content.Intent;

import com.galneno.program.R;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;

import org.xutils.common.Callback;

/** An older edit screen's answer: on ret 1 returns the value under its key and closes. */
abstract class UpdateResultCallback implements Callback.CommonCallback<String> {
    private final Activity activity;
    private final String key;
    private final String value;

    UpdateResultCallback(Activity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    /** The screen's loading dialog, read when the answer is done (null once the screen is gone). */
    abstract LocalLoadingDialog loadingDialog();

    @Override
    public void onSuccess(String result) {
        BaseBean bean = GsonUtils.parseJSON(result, BaseBean.class);
        // Any ret other than 1 keeps the screen open and shows the server's msg.
        if (bean.getRet() == 1) {
            ToastUtil.showShortResource(activity, R.string.change_success);
            // Key and value are the ones fixed at construction, so the caller gets back exactly
            // what was sent, not anything the server returned.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(key, value));
            activity.finish();
        } else {
            ToastUtil.showShort(activity, bean.getMsg());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtil.showShortResource(activity, R.string.net_conn_error);
    }

    /**
     * Cancellation shows nothing; onFinished still runs afterwards and closes the dialog.
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // A null dialog is skipped, so a finished screen does not break the callback.
        if (loadingDialog() != null) {
            loadingDialog().dismiss();
        }
    }
}

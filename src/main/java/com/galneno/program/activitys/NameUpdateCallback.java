package com.galneno.program.activitys;

import android.content.Intent;

import com.galneno.program.R;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.ToastUtil;

import org.xutils.common.Callback;

/** ChNameActivity's answer to updateNickName: on ret 1 returns the name as "nickName" and closes. */
class NameUpdateCallback implements Callback.CommonCallback<String> {
    private final ChNameActivity activity;
    private final String name;

    NameUpdateCallback(ChNameActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onSuccess(String result) {
        BaseBean bean = GsonUtils.parseJSON(result, BaseBean.class);
        if (bean.getRet() == 1) {
            ToastUtil.showShortResource(activity, R.string.change_success);
            activity.setResult(ChNameActivity.RESULT_OK, new Intent().putExtra("nickName", name));
            activity.finish();
        } else {
            ToastUtil.showShort(activity, bean.getMsg());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtil.showShortResource(activity, R.string.net_conn_error);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (activity.mLoadingDialog != null) {
            activity.mLoadingDialog.dismiss();
        }
    }
}

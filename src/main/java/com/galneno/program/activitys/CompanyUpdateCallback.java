package com.galneno.program.activitys;

import android.content.Intent;

import com.galneno.program.R;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.ToastUtil;

import org.xutils.common.Callback;

/** ChgSActivity's answer to updateCompany: on ret 1 returns the company as "company" and closes. */
class CompanyUpdateCallback implements Callback.CommonCallback<String> {
    private final ChgSActivity activity;
    private final String company;

    CompanyUpdateCallback(ChgSActivity activity, String company) {
        this.activity = activity;
        this.company = company;
    }

    @Override
    public void onSuccess(String result) {
        BaseBean bean = GsonUtils.parseJSON(result, BaseBean.class);
        if (bean.getRet() == 1) {
            ToastUtil.showShortResource(activity, R.string.change_success);
            activity.setResult(ChgSActivity.RESULT_OK, new Intent().putExtra(ChgSActivity.COMPANY, company));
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

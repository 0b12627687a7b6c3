/*
 * Loads the broker's user info from the server and then hands a customer back to a screen through
 * its Handler. The request runs only while CommonUtils.mUserInfoBean is null. A reply with status
 * 1 fills that shared field first and then posts a Message carrying the caller's what code and the
 * customer, so the screen reacts with the user info already in place. A network error shows a
 * toast, and any other status sends nothing.
 */
package com.galneno.program.utils;

import android.os.Handler;
import android.os.Message;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.CustomerListBean;
import com.galneno.program.bean.model.UserInfoBean;
import com.lzy.okgo.OkGo;

import com.lzy.okgo.callback.StringCallback;
import okhttp3.Call;
import okhttp3.Response;

public class BrokerLoader {

    public static void loadBrokerAndNotify(final Handler handler, final int what, final CustomerListBean customer) {
        // When the user info is already set, no request is made and no message is sent.
        if (CommonUtils.mUserInfoBean == null) {

            OkGo.get("https://apibroker.example/BrokerInfo/getBroker.action").execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, UserInfoBean.class);
                    if (baseBeanModel.getStatus() == 1) {
                        CommonUtils.mUserInfoBean = (UserInfoBean) baseBeanModel.getData();

                        Message msg = Message.obtain();
                        msg.what = what;
                        msg.obj = customer;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showShortResource(MyApplication.getContext(), R.string.net_conn_error);
                }
            });
        }
    }
}

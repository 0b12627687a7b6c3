package com.galneno.program.account;

import static com.galneno.program.testing.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.LoginBean;
import com.galneno.program.utils.EncryptUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import okhttp3.Response;
import standin.StandInServer;

/** Steps the account screens share: typing, the image captcha + SMS code, toasts, a login check. */
final class Flows {
    private Flows() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the screen's get-code text, answers the image captcha and waits for the SMS code. */
    static String requestSms(StandInServer server, Activity activity, String mobile) {
        activity.findViewById(R.id.id_tv_code).performClick();
        waitFor(() -> server.captchaFor("127.0.0.1") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_image_code)).setText(server.captchaFor("127.0.0.1"));
        dialog.findViewById(R.id.text_sure).performClick();
        waitFor(() -> server.lastSmsCode(mobile) != null && !text(activity, R.id.id_tv_code).equals("获取验证码"));
        return server.lastSmsCode(mobile);
    }

    /** The status login.action answers for this mobile and plain password. */
    static int loginStatus(String mobile, String password) {
        final int[] status = {Integer.MIN_VALUE};
        OkGo.get("http://apibroker.housing.example/BrokerInfo/login.action")
                .params("mobile", mobile)
                .params("password", EncryptUtils.encrypt(password))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        status[0] = BaseBeanModel.fromJson(s, LoginBean.class).getStatus();
                    }
                });
        waitFor(() -> status[0] != Integer.MIN_VALUE);
        return status[0];
    }

    static void waitFinished(Activity activity) {
        waitFor(activity::isFinishing);
    }
}

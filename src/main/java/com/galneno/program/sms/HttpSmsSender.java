/*
 * Implements SmsSender by posting the phone number and the image verification code to the SMS
 * endpoint. The raw response body goes to onSuccess and the exception message goes to onFailure.
 */
package com.galneno.program.sms;

import com.lzy.okgo.OkGo;

import com.lzy.okgo.callback.StringCallback;
import okhttp3.Call;
import okhttp3.Response;

public class HttpSmsSender implements SmsSender {
    @Override
    public void sendCode(String phone, String imgCode, final SmsCallback callback) {
        OkGo.post("https://apicommon.example/Sms/sendSmsCode.action").params("mobile", phone)
                .params("verifyCode", imgCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is passed on unparsed, so checking the server status is left to
                        // the callback.
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }
}

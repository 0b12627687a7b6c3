package com.galneno.program.sms;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.c.g;

import okhttp3.Call;
import okhttp3.Response;

public class HttpSmsSender implements SmsSender {
    @Override
    public void sendCode(String phone, String imgCode, final SmsCallback callback) {
        ( (g) OkGo.post("http://apicommon.example/Sms/sendSmsCode.action").a("mobile", phone, new boolean[0])
                .a("verifyCode", imgCode, new boolean[0]))
                .a(new com.lzy.okgo.b.d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }
}

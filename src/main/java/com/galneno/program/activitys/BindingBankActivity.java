/*
 * Asks for the withdrawal password and verifies it with the server before card binding is allowed.
 * onClickBtn checks the input locally, and verifyPassword then posts it encrypted with
 * EncryptUtils while a loading dialog is shown. A status of 1 opens BindingBankCodeActivity.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class BindingBankActivity extends AppCompatActivity {

    private LocalLoadingDialog loadingDialog;
    private EditText pwdInput;

    private void initViews() {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在验证密码.请稍等...");
        pwdInput = (EditText) findViewById(R.id.id_et_carryPwd);
    }

    private void verifyPassword(String pwdText) {
        loadingDialog.show();
        // The password is sent as pwd2 after EncryptUtils.encrypt, never as typed; the server's
        // status field decides the outcome.
        OkGo.post("https://api.example/BrokerInfo/verifyPwd2.action")
                .params("pwd2", EncryptUtils.encrypt(pwdText))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed only when still showing, here and in onError, so the loading
                        // dialog closes whichever way the request ends.
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, String.class);
                        if (baseBeanModel.getStatus() == 1) {
                            Intent intent = new Intent(BindingBankActivity.this, BindingBankCodeActivity.class);
                            startActivity(intent);
                            // Finishing after starting the next screen removes this one from the
                            // back stack, so leaving the card form does not return to the password
                            // prompt.
                            finish();
                        } else
                            ToastUtil.showShort(BindingBankActivity.this, baseBeanModel.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    public void onClickBtn(View view) {
        String pwdText = pwdInput.getText().toString();
        if (!TextUtils.isEmpty(pwdText)) {
            // Empty input and input under six characters are rejected before any request: "12345"
            // shows the length message, while "123456" is sent.
            if (pwdText.length() >= 6) {
                verifyPassword(pwdText);
            } else {
                ToastUtil.showShort(this, "密码不能小于6位");
            }
        } else {
            ToastUtil.showShort(this, "请输入你的提现密码");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_bank);
        initViews();

    }


}

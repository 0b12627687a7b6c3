/*
 * Resets a broker's password in two stages. Tapping the code text checks the phone number, asks
 * for an image code in a dialog and sends an SMS code request. On success it starts a 60-second
 * countdown on that button and stores the returned randNum locally under the key forget_pwd.
 * Submitting validates the phone, the code and the new password pair, encrypts the password and
 * sends it with the phone, the SMS code and the stored randNum. changePassword reads the randNum
 * that the SMS step saved, so the code request has to come first.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.RegisterBean;
import com.galneno.program.sms.ConfirmListener;
import com.galneno.program.sms.HttpSmsSender;
import com.galneno.program.sms.ImageCodeDialog;
import com.galneno.program.sms.SmsCallback;
import com.galneno.program.sms.SmsSender;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.RandNumUtil;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetPasswordActivity extends AppCompatActivity {
    /**
     * Created in bindViews as an HttpSmsSender.
     */
    private SmsSender codeRequester;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private TextView codeButton;
    private String phoneNumber;
    /**
     * Seconds left on the resend countdown; decremented once per message and set back to 60 when
     * it reaches zero.
     */
    private int countdownSeconds = 60;
    private LocalLoadingDialog loadingDialog;

    /**
     * 倒计时
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        // 置灰顶倒计时  重新获取  时间内不可点击按钮
                        codeButton.setEnabled(false);
                        codeButton.setClickable(false);
                        codeButton.setText(countdownSeconds + "秒后重试");
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    if (countdownSeconds == 0) {
                        codeButton.setClickable(true);
                        codeButton.setEnabled(true);
                        countdownSeconds = 60;
                        codeButton.setText("重新获取");
                    }
                    break;
            }
        }
    };
    /**
     * Set to this in onCreate and used for toasts.
     */
    private Context context;

    private void bindViews() {
        codeRequester = new HttpSmsSender();
        confirmPwdInput = (EditText) findViewById(R.id.id_et_sure_pwd);
        phoneInput = (EditText) findViewById(R.id.id_text_phone);
        codeInput = (EditText) findViewById(R.id.id_et_code);
        pwdInput = (EditText) findViewById(R.id.id_et_pwd);
        codeButton = (TextView) findViewById(R.id.id_tv_code);
    }

    /**
     * 修改密码 网络请求
     */
    private void changePassword(String code, String newPwd, String mobile) {
        // loadingDialog is created in onCreate; every path below dismisses it.
        loadingDialog.show();
        // Reads the randNum that sendCode stored after a successful code request.
        String randNum = RandNumUtil.getRandNumFromLocal("forget_pwd", this);
        OkGo.get("https://apibroker.example/BrokerInfo/forgetPassword.action")
                .params("code", code)
                .params("newPwd", newPwd)
                .params("mobile", mobile)
                .params("randNum", randNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loadingDialog.dismiss();
                        BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, String.class);
                        // Status 1 means success; any other status shows the server's message and
                        // keeps the screen open.
                        if (baseBeanModel.getStatus() == 1) {
                            ToastUtil.showShort(context, "修改密码成功");
                            // Other screens listening for this action can close in response before
                            // this one finishes.
                            Intent intent = new Intent("activity_is_finish_action");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            ToastUtil.showShort(context, baseBeanModel.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure only dismisses the dialog, with no message shown.
                        loadingDialog.dismiss();
                    }
                });
    }

    public void sendCode(String mobile, String identifyCode) {
        // Sends the phone number and the image code typed into the dialog; the outcome is reported
        // through the SmsCallback below.
        codeRequester.sendCode(mobile, identifyCode, new SmsCallback() {
            @Override
            public void onFailure(String msg) {
                ToastUtil.showShort(ForgetPasswordActivity.this, "网络连接错误");
            }

            @Override
            public void onSuccess(String json) {
                // Parsed with RegisterBean as the data type so randNum can be read from it; the
                // server message is shown whatever the status.
                BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(json, RegisterBean.class);
                ToastUtil.showShort(ForgetPasswordActivity.this, baseBeanModel.getMsg());
                if (baseBeanModel.getStatus() == 1) {
                    // The countdown starts and randNum is stored only on status 1, so a rejected
                    // request leaves the button clickable and the stored value unchanged.
                    countdownHandler.sendEmptyMessage(0);
                    // 网络数据 randNum
                    RegisterBean data = (RegisterBean) baseBeanModel.getData();
                    // 存储当前数据
                    RandNumUtil.keepRandNumToLocal("forget_pwd", String.valueOf(data.getRandNum()), ForgetPasswordActivity.this);
                }

            }
        });
    }

    /**
     * 按钮点击事件
     */
    public void onClickBtn(View view) {
        // Code and new password are trimmed, while the confirmation and phone are used as typed.
        String code = codeInput.getText().toString().trim();
        String newPwd = pwdInput.getText().toString().trim();
        // 确认密码
        String sureNewPwd = confirmPwdInput.getText().toString();
        String mobile = phoneInput.getText().toString();
        // Checks run in order and stop at the first failure: phone empty, phone format, code
        // empty, password empty, length, confirmation empty, then match.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShortResource(context, R.string.phone_not_null);
            return;
        }
        if (!CommonUtils.isPhone(mobile)) {
            ToastUtil.showShortResource(context, R.string.input_phone_yes);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortResource(context, R.string.code_not_null);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShortResource(context, R.string.pwd_not_null);
            return;
        }
        // 字符串密码校验 非空 6-16
        int length = newPwd.length();
        // Length is counted after trimming and allows 6 to 16 characters inclusive; 5 characters
        // fails, 16 passes.
        if (length < 6 || length > 16) {
            ToastUtil.showShortResource(this, R.string.pwd_length_not_norm);
            return;
        }
        if (TextUtils.isEmpty(sureNewPwd)) {
            ToastUtil.showShort(context, "确认密码不能为空");
            return;
        }
        if (!newPwd.equals(sureNewPwd)) {
            ToastUtil.showShort(context, "两次输入的密码不一致,请重新输入");
            return;
        }
        // Only the encrypted form is sent; the match check above compared the plain text.
        newPwd = EncryptUtils.encrypt(newPwd);
        // 修改密码
        changePassword(code, newPwd, mobile);
    }

    /**
     * 文字可点击
     * 获取验证码按钮
     */
    public void onClickText(View view) {
        // 获取 电话号码
        phoneNumber = phoneInput.getText().toString().trim();
        // A malformed number shows a toast and no dialog opens.
        if (CommonUtils.isPhone(phoneNumber)) {
            // 弹框
            final ImageCodeDialog imageCodeDialog = new ImageCodeDialog(this);
            imageCodeDialog.show();
            imageCodeDialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void onClick(View v) {
                    // 获取验证码
                    String code = imageCodeDialog.getCode();
                    // An empty image code returns before dismiss, so the dialog stays open for
                    // another try.
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showShort(ForgetPasswordActivity.this, "请输入验证码");
                        return;
                    }
                    imageCodeDialog.dismiss();

                    // phoneNumber is the field captured when the dialog was opened, not read again
                    // from the input.
                    sendCode(phoneNumber, code);
                }
            });
        } else {
            ToastUtil.showShortResource(context, R.string.input_phone_yes);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wj_pwd);
        // 加载框
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        context = this;
        bindViews();
    }
}

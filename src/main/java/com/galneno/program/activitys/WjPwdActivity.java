/*
 * Resets a forgotten password with an SMS code. onClickText validates the typed mobile, starts a
 * 60-second countdown on the send-code label through the handler and requests a code; the reply
 * supplies randNum. onClickBtn then validates the form and posts the code, the encrypted new
 * password, the stored mobile and randNum to the reset endpoint. mobile and randNum are set only
 * by the send-code step, so that step has to come before submission.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.LocalLoadingDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class WjPwdActivity extends AppCompatActivity {
    private EditText codeEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    LocalLoadingDialog loadingDialog;
    private EditText mobileEdit;
    Context context;
    /**
     * Message 0 drives the countdown. Each message decrements countdown and, while it stays above
     * 0, relabels the label and reposts itself after 1000 ms. At 0 the text, background,
     * clickability and the 60-second start value are restored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countdown--;
                    if (countdown > 0) {
                        // %02d pads to two digits, so 9 shows as "倒计时 09s".
                        sendCodeText.setText(String.format("倒计时 %02ds",
                                countdown));
                        sendCodeText.setBackgroundResource(R.drawable.y_24px);
                        // Blocks taps on the label until the countdown ends, so only one countdown
                        // runs at a time.
                        sendCodeText.setClickable(false);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        sendCodeText.setText("获取验证码");
                        countdown = 60;
                        sendCodeText.setClickable(true);
                        sendCodeText.setBackgroundResource(R.drawable.y_21px);
                    }
                    break;
            }
        }
    };
    /**
     * Value returned in data by the send-code endpoint. It is sent back with the reset, and it is
     * null if no code request has succeeded.
     */
    String randNum;
    TextView sendCodeText;
    int countdown = 60;
    private MyActionBar actionBar;
    /**
     * Set only when the send-code label is tapped, so submission uses the number a code was
     * requested for, not any later edit to the field.
     */
    private String mobile;

    // 提交修改
    private void submitReset(final String code, String newPwd, String mobile, String randNum) {
        loadingDialog.show();
        String url = "https://api.housing.example/" + "/Flow/BrokerInfo/forgetPassword.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("code", code);
        params.addBodyParameter("newPwd", newPwd);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("randNum",randNum);
        HttpUtils.httpCommPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("============修改密码返回============"+result.toString());
                BaseBean baseBean = GsonUtils.parseJSON(result,BaseBean.class);
                // On ret 1 the screen closes; otherwise the server message is shown and the form
                // stays filled.
                if (baseBean.getRet()==1){
                    ToastUtil.showShort(WjPwdActivity.this,"修改成功");
                    finish();
                }else {
                    ToastUtil.showShort(WjPwdActivity.this,baseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    // 初始化views
    private void initViews() {
        confirmPwdEdit = (EditText) findViewById(R.id.edit_wjpwd_new_pwd_input);
        mobileEdit = (EditText) findViewById(R.id.edit_set_mobile_input);
        codeEdit = (EditText) findViewById(R.id.edit_qy_rz_code);
        newPwdEdit = (EditText) findViewById(R.id.edit_set_code_input);
        actionBar = (MyActionBar) findViewById(R.id.actionBar);
        sendCodeText = (TextView) findViewById(R.id.text_send_code);
        actionBar.setmIvListener(new MyActionBar.onLeftImageViewListener() {
            @Override
            public void onLeftImageViewClick(View v) {
                finish();
            }
        });
    }
    public void sendSms(String phone){
        String url = "https://api.housing.example/" + "/Pub/Sms/sendCode.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile",phone);
        HttpUtils.httpCommPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("=============验证码================"+result.toString());
                BaseBean bean = GsonUtils.parseJSON(result,BaseBean.class);
                // randNum is taken only from a ret 1 reply; other replies keep the earlier value.
                if (bean.getRet()==1){
                    randNum = bean.getData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    // 提交
    public void onClickBtn(View view) {
        final String code = codeEdit.getText().toString().trim();
        final String newPwd = newPwdEdit.getText().toString().trim();
        // The new password is trimmed but the confirmation is not, so a confirmation of "abc123 "
        // does not match "abc123".
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)){
            ToastUtil.showShortResource(context,R.string.toast_input_mobile);
        }else if (!CommonUtils.isPhone(mobile)){
            ToastUtil.showShortResource(context,R.string.toast_style_mobile);
        }else if (TextUtils.isEmpty(code)){
            ToastUtil.showShortResource(context,R.string.toast_input_code);
        }else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShortResource(context, R.string.toast_input_pwd);
        } else if (newPwd.length()<6||newPwd.length()>16){
            ToastUtil.showShortResource(this,R.string.toast_input_pwd2);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showShort(context, "确认密码不能为空");
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showShort(context, "两次输入的密码不一致,请重新输入");
        } else {
            // The request carries the EncryptUtils.encrypt result, not the typed password.
            submitReset(code,EncryptUtils.encrypt(newPwd),mobile,randNum);
        }
    }
    public void onClickText(View view){
        mobile = mobileEdit.getText().toString().trim();
        if (CommonUtils.isPhone(mobile)){
            // The first message is handled at once, so the label shows 59 seconds right away while
            // the SMS request runs.
            handler.sendEmptyMessage(0);
            sendSms(mobile);
        }else {
            ToastUtil.showShortResource(context,R.string.toast_style_mobile);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wjpwd);
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        context = this;
        initViews();
    }
}

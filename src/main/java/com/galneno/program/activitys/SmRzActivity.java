/*
 * First step of real-name verification: confirming the stored phone number by SMS. The phone
 * number is read from SpUtils under "mobile" and shown masked. Requesting a code first passes
 * through an image-captcha dialog and then HttpSmsSender. On success, the random number in the
 * response is stored under "real_name" and a 60-second countdown starts on the handler. Next sends
 * the SMS code together with that stored number, and success opens SmRzSfzActivity and finishes
 * this screen.
 */
package com.galneno.program.activitys;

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
import com.galneno.program.utils.RandNumUtil;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SmRzActivity extends AppCompatActivity {
    private TextView phoneView;
    private TextView codeButton;
    private EditText codeEdit;
    /**
     * Created as an HttpSmsSender in initViews; getCode depends on it.
     */
    private SmsSender codeRequester;
    private String phone;
    private LocalLoadingDialog loadingDialog;

    /**
     * Seconds left in the resend countdown; reset to 60 when it reaches 0.
     */
    public int CodeTime = 60;
    private void initViews() {
        codeRequester = new HttpSmsSender();
        phoneView = (TextView) findViewById(R.id.id_phone);
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在验证,请稍等");
        // Dismissed right after creation so it stays hidden until validateCode shows it.
        loadingDialog.dismiss();
        codeButton = (TextView) findViewById(R.id.id_tv_code);
        codeEdit = (EditText) findViewById(R.id.id_et_code);
        // Defaults to null. With no stored value, phoneView keeps its layout text and Next shows
        // phone_not_null.
        phone = SpUtils.getKeepStr(this, "mobile", null);
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first 3 characters and everything from index 7 on. For example,
            // "12345678901" becomes "123****8901".
            phoneView.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }
    }
    private void validateCode(String phone,String code) {
        loadingDialog.show();
        // The randNum is the value getCode stored under "real_name", which ties this check to the
        // last code request.
        OkGo.get("https://api.example/BrokerAuth/validateCode.action")
                .params("mobile",phone)
                .params("code",code)
                .params("randNum", RandNumUtil.getRandNumFromLocal("real_name", this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        BaseBeanModel model = BaseBeanModel.fromJson(s,String.class);
                        // A status of 1 moves on to SmRzSfzActivity and closes this step;
                        // otherwise the server message is shown.
                        if (model.getStatus() == 1) {
                            Intent intent = new Intent(SmRzActivity.this,SmRzSfzActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showShort(SmRzActivity.this,model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
    /**
     * The code argument is the image captcha, not the SMS code.
     */
    public void getCode(String phone, String code) {
        codeRequester.sendCode(phone, code, new SmsCallback() {
            @Override
            public void onFailure(String error) {
                // Every transport failure shows the same network error toast.
                ToastUtil.showShort(SmRzActivity.this, "网络连接错误");
            }

            @Override
            public void onSuccess(String result) {
                // The server message is shown whatever the status. On status 1 the data is cast to
                // RegisterBean to read randNum.
                BaseBeanModel model = BaseBeanModel.fromJson(result,RegisterBean.class);
                ToastUtil.showShort(SmRzActivity.this,model.getMsg());
                if (model.getStatus() == 1) {
                    // Starts the countdown immediately, so the button first shows 59.
                    handler.sendEmptyMessage(0);
                    RandNumUtil.keepRandNumToLocal("real_name", String.valueOf(((RegisterBean)model.getData()).getRandNum()),SmRzActivity.this);
                }
            }
        });
    }

    public void onClickBtn(View v) {
        // Only the Next button id is handled; other ids do nothing.
        switch (v.getId()){
            case R.id.id_bt_next:
                String code = codeEdit.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showShortResource(this, R.string.phone_not_null);
                }else if(TextUtils.isEmpty(code)){
                    ToastUtil.showShortResource(this,R.string.code_not_null);
                }else{
                    validateCode(phone,code);
                }
                break;
        }
    }
    /**
     * Each message 0 decrements CodeTime and, while it is still positive, keeps the button
     * disabled and reposts itself after 1 s. Trace: 60→59 shows "59秒后重试", and after 59 more ticks
     * it reaches 0, so the button is re-enabled, labelled "重新获取" and CodeTime is reset to 60.
     */
    private Handler handler = new Handler() {//计时器
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    CodeTime--;
                    if (CodeTime > 0) {
                        codeButton.setEnabled(false);
                        codeButton.setClickable(false);
                        codeButton.setText(CodeTime + "秒后重试");
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    if (CodeTime == 0) {
                        codeButton.setClickable(true);
                        codeButton.setEnabled(true);
                        CodeTime = 60;
                        codeButton.setText("重新获取");
                    }
                    break;
            }
        }
    };
    public void onClickText(View v){
        // The captcha dialog opens only for a phone that passes CommonUtils.isPhone; otherwise
        // phone_not_yes is shown.
        if(CommonUtils.isPhone(phone)) {
            final ImageCodeDialog imageCodeDialog = new ImageCodeDialog(this);
            imageCodeDialog.show();
            imageCodeDialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void onClick(View v) {
                    String code = imageCodeDialog.getCode();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showShort(SmRzActivity.this, "请输入验证码");
                    } else {
                        // The dialog closes only when a captcha was entered. With an empty entry
                        // it stays open and shows a toast.
                        imageCodeDialog.dismiss();
                        getCode(phone, code);
                    }
                }
            });
        }else{
            ToastUtil.showShortResource(this,R.string.phone_not_yes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm_rz);
        initViews();
    }
}

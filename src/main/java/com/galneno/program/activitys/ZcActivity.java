/*
 * Drives a sign-up screen. onClickBtn validates the form and calls register, and a successful
 * register leads straight into loginAfterRegister and then fetchUserInfo. Each of these steps
 * shows its own text on the shared loadingDialog. The code-request label runs a 60-second
 * countdown through handler, while sendSmsCode stores the randNum that register later sends with
 * the typed code. Each network step writes its raw or extracted response into SpUtils storage, and
 * MainActivity opens only after register, login and fetchUserInfo all succeed in that order.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.LocalLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ZcActivity extends AppCompatActivity {

    /**
     * Message 0 is one countdown tick: it shows the current count, keeps the label disabled and
     * decrements the count. It then either schedules the next tick one second later or, at zero,
     * restores the label and resets the count. Starting from 60, the label shows 60 down to 1 over
     * about a minute and then becomes clickable again.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tvGetCode.setText("重新发送（"+countdownSeconds+"）");
                    tvGetCode.setClickable(false);
                    tvGetCode.setEnabled(false);
                    countdownSeconds--;
                    if (countdownSeconds == 0) {
                        tvGetCode.setText("获取验证码");
                        tvGetCode.setClickable(true);
                        tvGetCode.setEnabled(true);
                        countdownSeconds = 60;
                    }else {
                        handler.sendEmptyMessageDelayed(0,1000);
                    }
                    break;
            }
        }
    };

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etConfirmPassword;
    Button btnRegister;
    TextView tvGetCode;
    private CheckBox cbAgree;
    private TextView tvLoginDeal;
    MyActionBar actionBar;

    LocalLoadingDialog loadingDialog;

    /**
     * Seconds left in the code-request countdown; handler puts it back to 60 after each full run,
     * so the next request starts from the top.
     */
    int countdownSeconds = 60;

    /**
     * Server value from the last send-code response; it stays null until one arrives, and register
     * sends it along with the typed code.
     */
    String randNum;
    private EditText etShopCode;
    private EditText etParentMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_zc);
        initViews();
    }

    /**
     * Runs only after register succeeds and reuses the plain phone and password from the form. The
     * login response is acted on only while loadingDialog is still showing. In that case the whole
     * JSON is stored, then userid, mobile, isShowGuide, enterstatus and isInGroup are read from
     * its data object and stored one by one before fetchUserInfo runs. A JSONException ends the
     * chain after the dialog has closed, so the user stays on this screen.
     */
    private void loginAfterRegister(String phone,String password) {
        loadingDialog.setHintText("注册成功,开始登录......");
        loadingDialog.show();

        String url = "https://api.broker.example/";
        String method = "/Flow/BrokerInfo/login.action";
        url += method;

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", phone);
        // The password is sent only in the form EncryptUtils.encrypt returns; register sends it
        // the same way.
        params.addBodyParameter("password", EncryptUtils.encrypt(password));

        HttpUtils.httpCommPost(params, new HttpUtils.CommonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    try {
                        String loginInfoAll = jsonObject.toString();
                        SpUtils.keepShared(ZcActivity.this, "BROKERLOGINFO", loginInfoAll);

                        String userid = jsonObject.getJSONObject("data").getString("userId")+"";
                        ToastUtil.showShort(ZcActivity.this, "登录成功");
                        // userid is stored as an int parsed from the userId text; FragmentJJ reads
                        // it back with getKeepInt.
                        SpUtils.keepShared(ZcActivity.this,"userid",Integer.valueOf(userid));
                        SpUtils.keepShared(ZcActivity.this,"mobile",jsonObject.getJSONObject("data").getString("mobile")+"");
                        boolean isShowGuide = jsonObject.getJSONObject("data").getBoolean("isShowGuide");
                        int enterstatus = jsonObject.getJSONObject("data").getInt("enterStatus");
                        boolean isInGroup = jsonObject.getJSONObject("data").getBoolean("isInGroup");

                        SpUtils.keepShared(ZcActivity.this,"isShowGuide",isShowGuide);
                        SpUtils.keepShared(ZcActivity.this,"enterstatus",enterstatus);
                        SpUtils.keepShared(ZcActivity.this,"isInGroup",isInGroup);

                        fetchUserInfo();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                loadingDialog.dismiss();
            }

        });
    }

    /**
     * Disables the register button while the request runs. The button is enabled again only on
     * failure, because success hands off to loginAfterRegister. An empty shopCode never reaches
     * here, but parentMobile may be empty.
     */
    private void register(final String password, final String phone, String code, String shopCode, String parentMobile) {
        loadingDialog.setHintText("正在注册......");
        loadingDialog.show();

        btnRegister.setClickable(false);
        btnRegister.setEnabled(false);

        String url = "https://api.broker.example/";
        String method = "/Flow/BrokerInfo/register.action";
        url += method;

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("password", EncryptUtils.encrypt(password));
        params.addBodyParameter("randNum", randNum);
        params.addBodyParameter("code", code);
        params.addBodyParameter("shopCode", shopCode);
        params.addBodyParameter("parentMobile", parentMobile);

        HttpUtils.httpCommPost(params, new HttpUtils.CommonCallback() {


            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String loginInfoAll = jsonObject.toString();
                // The raw registration response is kept under REGI before login starts.
                SpUtils.keepShared(ZcActivity.this, "REGI", loginInfoAll);

                ToastUtil.showShort(ZcActivity.this, "注册成功");
                loginAfterRegister(phone,password);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                btnRegister.setClickable(true);
                btnRegister.setEnabled(true);
            }
        });

    }

    @SuppressWarnings("WrongConstant")
    private void initViews() {
        etParentMobile = (EditText) findViewById(R.id.et_parent_mobile);
        etShopCode = (EditText) findViewById(R.id.et_shop_code);

        // One dialog instance is shared by register, loginAfterRegister and fetchUserInfo, and
        // each of them changes its hint text.
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在登录...");

        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvLoginDeal = (TextView) findViewById(R.id.tv_login_deal);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        btnRegister = (Button) findViewById(R.id.btn_register);
        actionBar = (MyActionBar) findViewById(R.id.action_bar);
        // The action bar icon returns to LoginActivity and finishes this activity, so it does not
        // stay on the back stack.
        actionBar.setmIvListener(new MyActionBar.MyActionBarIvListener() {
            @Override
            public void onIvClick() {
                startActivity(new Intent(ZcActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
    /**
     * The countdown has already started before this call. A failed request leaves randNum
     * unchanged and shows nothing. optString yields an empty string when the response has no
     * randNum.
     */
    public void sendSmsCode(String phone) {
        String url =  "https://api.broker.example/";
        String method = "/Pub/Sms/sendCode.action";
        url+=method;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile",phone);

        HttpUtils.httpCommPost(params, new HttpUtils.CommonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                randNum = jsonObject.optString("randNum");
            }

            @Override
            public void onFail(JSONObject jsonObject) {

            }
        });

    }


    /**
     * Requests the broker profile with no body parameters. On success it stores the profile under
     * BROKERINFO, sets MyApplication.SIGN_AUTO_LOGION to 1, opens MainActivity and finishes. On
     * failure it only closes the dialog, and the login data already stored stays in place.
     */
    public void fetchUserInfo() {
        loadingDialog.setHintText("登录成功,获取个人信息......");
        String url = "https://api.broker.example/";
        String method = "/Flow/BrokerInfo/getBroker.action";
        url += method;

        RequestParams params = new RequestParams(url);
        HttpUtils.httpUserInfoCache(params, new HttpUtils.CommonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //保存用户详情
                String loginInfoAll = jsonObject.toString();
                SpUtils.keepShared(ZcActivity.this, "BROKERINFO", loginInfoAll);
                MyApplication.SIGN_AUTO_LOGION = 1;


                startActivity(new Intent(ZcActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }


    /**
     * Checks run in a fixed order and only the first failure is reported. For example, an empty
     * code with a valid phone shows the code hint even if the password is also empty. All inputs
     * are trimmed, so a password of six spaces counts as empty and a five-character password fails
     * the length check. The parent mobile is optional and is checked only when not empty. register
     * is called only when every check passes.
     */
    public void onClickBtn(View view){
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();

        String shopCode = etShopCode.getText().toString().trim();
        String parentMobile = etParentMobile.getText().toString().trim();

        if(TextUtils.isEmpty(phone)) {
            ToastUtil.showShortResource(this, R.string.zc_hint_phone);
        } else if (!CommonUtils.isPhone(phone)) {
            ToastUtil.showShortResource(this, R.string.zc_hint_phone_error);
        } else if(TextUtils.isEmpty(code)) {
            ToastUtil.showShortResource(this, R.string.zc_hint_code);
        } else if(TextUtils.isEmpty(password)) {
            ToastUtil.showShortResource(this, R.string.zc_hint_password);
        } else if(password.length() < 6) {
            ToastUtil.showShortResource(this, R.string.zc_hint_password_error);
        } else if(TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showShortResource(this, R.string.zc_hint_confirm_password);
        } else if(!cbAgree.isChecked()) {
            ToastUtil.showShortResource(this, R.string.zc_hint_xy);
        } else if(!password.equals(confirmPassword)) {
            ToastUtil.showShortResource(this, R.string.zc_hint_password_not_equals);
        } else if (TextUtils.isEmpty(shopCode)) {
            ToastUtil.showShort(this,"门店码不能为空");
        } else if (!TextUtils.isEmpty(parentMobile) && !CommonUtils.isPhone(parentMobile)) {
            ToastUtil.showShortResource(this,R.string.zc_hint_phone_error);
        } else {
            register(password,phone,code,shopCode,parentMobile);
        }

    }

    /**
     * The code label starts the countdown and the SMS request together, but only for a phone that
     * passes CommonUtils.isPhone. While the countdown runs, handler keeps the label disabled, so a
     * second run cannot start.
     */
    public void onClickText(View view){
        switch (view.getId()) {
            case R.id.tv_get_code:
                String phone = etPhone.getText().toString().trim();
                if(CommonUtils.isPhone(phone)) {
                    handler.sendEmptyMessage(0);
                    sendSmsCode(phone);
                } else {
                    ToastUtil.showShortResource(this, R.string.zc_hint_phone_error);
                }
                break;
            case R.id.tv_login_deal:
                startActivity(new Intent(this, LoginDealActivity.class));
                break;
        }
    }
}

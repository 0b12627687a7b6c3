/*
 * Drives broker sign-up from phone check to logged-in state. Tapping the code button checks
 * whether the number is registered, then asks for an image code, then requests an SMS code and
 * starts a 60-second countdown. The job-type picker stores userType and swaps one of two
 * pre-inflated info layouts into infoLayout. onClickBtn validates everything and shows a
 * confirmation sheet, and its OK button starts the chain submitRegister → loginAfterRegister →
 * fetchUserInfo. The single loadingDialog is re-labelled at each step, and bottomDialog is reused
 * for the type picker, the area list and both confirmation sheets.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.AreaDialogAdapter;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.AreaDialogBean;
import com.galneno.program.bean.model.LoginBean;
import com.galneno.program.bean.model.RegisterBean;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.dialog.BottomDialog;
import com.galneno.program.common.ProgressCallback;
import com.galneno.program.sms.ConfirmListener;
import com.galneno.program.sms.HttpSmsSender;
import com.galneno.program.sms.ImageCodeDialog;
import com.galneno.program.sms.SmsCallback;
import com.galneno.program.sms.SmsSender;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.RandNumUtil;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements View.OnClickListener only for the two entries of the job-type picker. onClickBtn and
 * onClickText are separate public View-taking methods that no code in this class registers.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    MyActionBar actionBar;
    private TextView codeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView agreementText;
    private Button registerButton;
    /**
     * Seconds left before the code button is usable again. The handler decrements it once per tick
     * and puts it back to 60 when it reaches zero.
     */
    private int countdown = 60;
    /**
     * Filled by onClickBtn and read later by the confirmation sheet's OK listener, so the values
     * submitted are those from the most recent onClickBtn call.
     */
    private String verifyCode, password, confirmPassword, storeCode, parentPhone, phone;
    private CheckBox agreeCheckBox;
    private SmsSender smsSender;
    /**
     * Last randNum returned by a successful SMS request. It is also saved under the "login" key,
     * and submitRegister reads that saved copy rather than this field.
     */
    private String randNum;
    private LocalLoadingDialog loadingDialog;
    //自定义弹出框
    private BottomDialog bottomDialog;
    //区域列表
    private ListView areaListView;
    //选中的职业类型
    private TextView typeText;
    //职业类型: 1.二手房经纪人, 2.新房置业顾问
    private int userType = 0;
    //职业信息布局
    private LinearLayout infoLayout;
    //区域
    private TextView areaText;
    /**
     * These edits belong to the two inflated job layouts, not the content view, so they exist and
     * can be read even while their layout is not attached.
     */
    private EditText oldStoreCodeEdit, oldParentPhoneEdit, newStoreCodeEdit, newParentPhoneEdit;
    /**
     * Inflated once in initViews with no parent. onClick moves them in and out of infoLayout so
     * that at most one is attached at a time.
     */
    private View oldHouseView = null, newHouseView = null;
    /**
     * Id of the area chosen in the area list, as a string; empty means none chosen. It is required
     * for userType 2 and cleared for userType 1 before submitting.
     */
    private String siteId = "";

    /**
     * Runs the resend countdown on the thread that created the activity. Message 0 is posted once
     * after a successful SMS request, and each tick posts the next one a second later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both checks run after the decrement. Example: 60 becomes 59 and shows "59秒后重试"
                // with another tick scheduled. At 1 the value becomes 0, so the first branch is
                // skipped, nothing is rescheduled, and the loop stops.
                case 0:
                    countdown--;
                    if (countdown > 0) {
                        codeButton.setEnabled(false);
                        codeButton.setClickable(false);
                        codeButton.setText(countdown + "秒后重试");
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    if (countdown == 0) {
                        codeButton.setClickable(true);
                        codeButton.setEnabled(true);
                        // Resetting here lets the next successful SMS request count down from 60
                        // again.
                        countdown = 60;
                        codeButton.setText("重新获取");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zc);
        initViews();
    }

    /**
     * Failure exit for the steps after registration: hides the loading dialog, shows the given
     * string resource, opens LoginActivity and closes this screen.
     */
    private void backToLogin(int stringId) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.showShortResource(this, stringId);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reached only after checkPhoneRegistered reports the number as free. The image code typed
     * here is passed with the phone to requestVerifyCode.
     */
    private void showCaptchaDialog(final String phone) {

        final ImageCodeDialog dialog = new ImageCodeDialog(this);
        dialog.show();
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onClick(View v) {
                String code = dialog.getCode();
                // An empty code keeps the dialog open with a hint. The dialog is dismissed only
                // when a code was entered.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(RegisterActivity.this, "请输入验证码");
                } else {
                    dialog.dismiss();
                    //获取短信验证码
                    requestVerifyCode(phone, code);
                }
            }
        });
    }

    /**
     * 提交注册信息
     *
     * @param password
     * @param phone
     * @param verifyCode
     * @param storeCode
     * @param parentPhone
     */
    private void submitRegister(final String password, final String phone, String verifyCode, String storeCode, String parentPhone) {
        // The register button stays disabled until a response or error arrives, which blocks a
        // second submission. Both callbacks re-enable it.
        loadingDialog.setHintText("正在注册......");
        loadingDialog.show();
        registerButton.setClickable(false);
        registerButton.setEnabled(false);
        // The password is sent through EncryptUtils.encrypt. randNum is the value
        // requestVerifyCode saved under "login". type is userType (1 or 2). siteId is empty for
        // type 1.
        OkGo.post("https://apibroker.example/BrokerInfo/register.action")
                .params("mobile", phone).params("password", EncryptUtils.encrypt(password))
                .params("randNum", RandNumUtil.getRandNumFromLocal("login", RegisterActivity.this))
                .params("code", verifyCode)
                .params("shopCode", storeCode)
                .params("parentMobile", parentPhone)
                .params("type", String.valueOf(userType))
                .params("siteId", siteId).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Parsed with String data because only status and msg are used here.
                BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, String.class);
                registerButton.setClickable(true);
                registerButton.setEnabled(true);
                // On status 1 the loading dialog is left showing, because loginAfterRegister
                // re-labels it and continues the chain.
                if (baseBeanModel.getStatus() == 1) {
                    ToastUtil.showShort(RegisterActivity.this, baseBeanModel.getMsg());
                    loginAfterRegister(phone, password);
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String toast = null;
                    // Status -5 is turned into a job-specific string resource. userType is 1 or 2
                    // here because it is never set back to 0 once chosen, so toast is filled.
                    if (baseBeanModel.getStatus() == -5) {
                        if (userType == 1) {
                            toast = getResources().getString(R.string.shopcode_not);
                        } else if (userType == 2) {
                            toast = getResources().getString(R.string.invite_code_not);
                        }
                    } else {
                        toast = baseBeanModel.getMsg();
                    }
                    ToastUtil.showShort(RegisterActivity.this, toast);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showShortResource(RegisterActivity.this, R.string.net_conn_error);
                registerButton.setClickable(true);
                registerButton.setEnabled(true);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Both job layouts are inflated up front so their fields and the area row can be wired before
     * either one is shown. bottomDialog and loadingDialog are created once here and shared by
     * every later step.
     */
    private void initViews() {
        smsSender = new HttpSmsSender();
        oldHouseView = LayoutInflater.from(this).inflate(R.layout.view_type_oldhouse, null);
        newHouseView = LayoutInflater.from(this).inflate(R.layout.view_type_newhouse, null);
        //旧房二手职业信息布局
        oldStoreCodeEdit = (EditText) oldHouseView.findViewById(R.id.id_et_store_code);
        oldParentPhoneEdit = (EditText) oldHouseView.findViewById(R.id.id_call_phone);
        //新房置业顾问的布局信息
        newStoreCodeEdit = (EditText) newHouseView.findViewById(R.id.id_et_store_code);
        newParentPhoneEdit = (EditText) newHouseView.findViewById(R.id.id_call_phone);
        //自定义弹出框
        bottomDialog = BottomDialog.create(this);
        //选中的职业类型
        typeText = (TextView) findViewById(R.id.id_text_type);
        //职业信息布局
        infoLayout = (LinearLayout) findViewById(R.id.id_ll_info);

        // This hint is only an initial value. Every method that shows the dialog sets its own text
        // first.
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在登录...");
        agreeCheckBox = (CheckBox) findViewById(R.id.id_checkBox);
        codeButton = (TextView) findViewById(R.id.id_tv_code);
        agreementText = (TextView) findViewById(R.id.id_tv_xy);
        phoneEdit = (EditText) findViewById(R.id.id_et_phone);
        codeEdit = (EditText) findViewById(R.id.id_et_code);
        passwordEdit = (EditText) findViewById(R.id.id_et_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.id_et_surepwd);
        registerButton = (Button) findViewById(R.id.id_bt_zc);
        actionBar = (MyActionBar) findViewById(R.id.id_mAb_zc);
        // areaText and the area row live in the new-house layout, so the area list can only be
        // opened while that layout is attached.
        areaText = (TextView) newHouseView.findViewById(R.id.text_area);
        //弹出区域列表
        RelativeLayout areaLayout = (RelativeLayout) newHouseView.findViewById(R.id.id_layout_area);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAreaDialog();
            }
        });

        // Each tap inflates a fresh picker view and replaces the bottomDialog content. The
        // picker's two entries route to this activity's onClick.
        RelativeLayout idLayoutType = (RelativeLayout) findViewById(R.id.id_layout_type);
        idLayoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //职业类型选择框
                View typeDialogView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.view_dilog_housetype, null);
                //二手房
                TextView oldHouseText = (TextView) typeDialogView.findViewById(R.id.text_old_house);
                //新房
                TextView newHouseText = (TextView) typeDialogView.findViewById(R.id.text_new_house);
                oldHouseText.setOnClickListener(RegisterActivity.this);
                newHouseText.setOnClickListener(RegisterActivity.this);
                bottomDialog.setDialogView(typeDialogView);
                bottomDialog.show();
            }
        });

    }

    /**
     * The data field is unboxed into an int. 1 means already registered and shows a toast, 0 opens
     * the image-code dialog, and any other value does nothing. The phone arrives trimmed but not
     * passed through QuKStr or formatPhone.
     */
    private void checkPhoneRegistered(final String phone) {
        OkGo.get("https://apibroker.example/BrokerInfo/isRegister.action").params("mobile", phone).execute(new ProgressCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("RegisterActivity", "result" + s);
                BaseBeanModel<Integer> registeredModel = BaseBeanModel.fromJson(s, Integer.class);
                if (registeredModel.getStatus() == 1) {
                    int result = registeredModel.getData();
                    if (result == 1) {
                        ToastUtil.showShort(RegisterActivity.this, "该手机号已被注册");
                    } else if (result == 0) {
                        showCaptchaDialog(phone);
                    }
                } else {
                    ToastUtil.showShort(RegisterActivity.this, registeredModel.getMsg());
                }
            }
        });
    }

    /**
     * Logs in with the credentials just registered. On status 1 with data, it stores the
     * certificate, broker id and type through SpUtils and sets the push alias, then moves on to
     * fetchUserInfo. Any non-1 status or network error goes back to the login screen.
     */
    private void loginAfterRegister(String mobile, String password) {
        loadingDialog.setHintText("注册成功,开始登录......");
        OkGo.post("https://apibroker.example/BrokerInfo/login.action").params("mobile", mobile)
                .params("password", EncryptUtils.encrypt(password)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseBeanModel<LoginBean> loginModel = BaseBeanModel.fromJson(s, LoginBean.class);
                if (loginModel.getStatus() == 1) {
                    if (loginModel.getData() != null) {
                        String cer = loginModel.getData().getCer();
                        int userid = loginModel.getData().getBrokerId();
                        SpUtils.spKeepStr(RegisterActivity.this, "cer", cer);
                        SpUtils.spKeepInt(RegisterActivity.this, "userid", userid);
                        SpUtils.spKeepInt(RegisterActivity.this, "type_which", loginModel.getData().getType());
                        //设置别名
                        JPushInterface.setAlias(RegisterActivity.this, String.valueOf(loginModel.getData().getBrokerId()), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                Log.e("RegisterActivity", "result" + i);
                            }
                        });

                    }
                    // Called for every status 1, even when data is null and nothing was stored.
                    fetchUserInfo();

                } else {
                    backToLogin(R.string.register_fail);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                backToLogin(R.string.register_fail);
            }
        });
    }

    //弹出区域名称的对话框
    private void showAreaDialog() {
        loadingDialog.setHintText("正在加载数据....");
        loadingDialog.show();
        OkGo.get("https://apicommon.example/Company/getBrokerSite.action").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                BaseListModel baseListModel = BaseListModel.fromJson(s, AreaDialogBean.class);
                if (baseListModel.getStatus() == 1) {
                    final List<AreaDialogBean> areaList = baseListModel.getData();
                    // A null list on status 1 closes the loading dialog and shows nothing, with no
                    // message.
                    if (areaList != null) {
                        //区域名称列表
                        View dialogView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.dialog_person_area, null);
                        areaListView = (ListView) dialogView.findViewById(R.id.listview_area);
                        AreaDialogAdapter areaDialogAdapter = new AreaDialogAdapter(RegisterActivity.this, R.layout.item_text, areaList);
                        areaListView.setAdapter(areaDialogAdapter);
                        bottomDialog.setDialogView(dialogView);
                        // bottomDialog is shared, so show is called only when it is not already
                        // visible.
                        if (!bottomDialog.isShowing()) {
                            bottomDialog.show();
                        }
                        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                if (bottomDialog.isShowing()) {
                                    bottomDialog.dismiss();
                                }
                                //获取选中的区域ID
                                siteId = String.valueOf(areaList.get(position).getId());
                                areaText.setTextColor(getResources().getColor(R.color.color2828));
                                areaText.setText(areaList.get(position).getName());
                            }
                        });
                    }
                } else {
                    ToastUtil.showShort(RegisterActivity.this, baseListModel.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                ToastUtil.showShortResource(RegisterActivity.this, R.string.net_conn_error);
            }
        });
    }


    /**
     * Last step of the chain. On status 1 it stores the returned bean in
     * CommonUtils.mUserInfoBean, sends four broadcasts, sets two static flags, and closes this
     * screen instead of opening another. Failure falls back to backToLogin.
     */
    public void fetchUserInfo() {
        loadingDialog.setHintText("登录成功,获取个人信息......");
        OkGo.get("https://apibroker.example/BrokerInfo/getBroker.action").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseBeanModel<UserInfoBean> userInfoModel = BaseBeanModel.fromJson(s, UserInfoBean.class);
                if (userInfoModel.getStatus() == 1) {
                    CommonUtils.mUserInfoBean = userInfoModel.getData();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Four separate action strings are broadcast in this order, so any receiver
                    // listening for one of them is told about the successful sign-up.
                    sendBroadcast(new Intent("exit_app_action"));
                    sendBroadcast(new Intent("register_success_action"));
                    sendBroadcast(new Intent("action_login_success"));
                    sendBroadcast(new Intent("login_success"));
                    MyApplication.SIGN_AUTO_LOGION = 1;
                    MainActivity.quitLogin = false;
                    finish();
                } else {
                    backToLogin(R.string.get_person_info_fail);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                backToLogin(R.string.get_person_info_fail);
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param phone
     * @param codeImg
     */
    public void requestVerifyCode(String phone, String codeImg) {
        smsSender.sendCode(phone, codeImg, new SmsCallback() {
            @Override
            public void onSuccess(String s) {
                BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, RegisterBean.class);
                Log.e("RegisterActivity", "msg" + s);
                ToastUtil.showShort(RegisterActivity.this, baseBeanModel.getMsg());
                if (baseBeanModel.getStatus() == 1) {
                    handler.sendEmptyMessage(0);
                    // The cast holds because the response was parsed with RegisterBean as its data
                    // class.
                    randNum = String.valueOf(((RegisterBean) baseBeanModel.getData()).getRandNum());
                    RandNumUtil.keepRandNumToLocal("login", randNum, RegisterActivity.this);
                }
            }

            @Override
            public void onFailure(String error) {
                // Any failure of the SMS request shows the generic network error and leaves the
                // code button usable.
                ToastUtil.showShortResource(RegisterActivity.this, R.string.net_conn_error);
            }
        });
    }

    /**
     * Handles only the job-type picker entries. Each case copies the tapped label into typeText,
     * sets userType and swaps the layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_new_house:
                if (view instanceof TextView) {
                    typeText.setTextColor(getResources().getColor(R.color.color2828));
                    typeText.setText(((TextView) view).getText().toString());
                }
                bottomDialog.dismiss();
                //1.旧房经纪人,2.置业顾问
                userType = 2;
                //在LinearLayout中添加对应的布局信息
                infoLayout.removeView(oldHouseView);
                infoLayout.removeView(newHouseView);
                infoLayout.addView(newHouseView);
                break;
            case R.id.text_old_house:
                //1.旧房经纪人,2.置业顾问
                if (view instanceof TextView) {
                    typeText.setTextColor(getResources().getColor(R.color.color2828));
                    typeText.setText(((TextView) view).getText().toString());
                }
                bottomDialog.dismiss();
                userType = 1;
                //在LinearLayout中添加对应的布局信息
                infoLayout.removeView(newHouseView);
                infoLayout.removeView(oldHouseView);
                infoLayout.addView(oldHouseView);
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops. The phone is
     * run through QuKStr and then formatPhone before the empty and format checks. If everything
     * passes, a confirmation sheet is shown, and registration is sent only from its OK button.
     */
    public void onClickBtn(View view) {
        //验证信息
        verifyCode = codeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        //获取电话号码信息
        phone = CommonUtils.formatPhone(CommonUtils.QuKStr(phone));

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortResource(this, R.string.phone_not_null);
        } else if (!CommonUtils.isPhone(phone)) {
            ToastUtil.showShortResource(this, R.string.input_phone_yes);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortResource(this, R.string.code_not_null);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortResource(RegisterActivity.this, R.string.pwd_not_null);
        } else if (password.length() < 6) {
            ToastUtil.showShortResource(RegisterActivity.this, R.string.pwd_not_length_match);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showShortResource(RegisterActivity.this, R.string.surePwd_not_null);
        } else if (!agreeCheckBox.isChecked()) {
            ToastUtil.showShortResource(this, R.string.agree_dhf_deal);
        } else if (!password.equals(confirmPassword)) {
            ToastUtil.showShortResource(RegisterActivity.this, R.string.twoPwd_not_yes);
        } else if (userType == 0) {
            ToastUtil.showShort(RegisterActivity.this, "请选择职业类型");
        } else {
            // Type 1 requires a store code, while the inviter phone is optional. siteId is cleared
            // so an area picked earlier under type 2 is not sent.
            if (userType == 1) {
                storeCode = oldStoreCodeEdit.getText().toString().trim();
                parentPhone = oldParentPhoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(storeCode)) {
                    ToastUtil.showShort(RegisterActivity.this, "门店码不能为空");
                    return;
                }
                //旧房清空siteId
                siteId = "";
            }
            // Type 2 requires a chosen area. Its code field is optional, and the sheet shows
            // "暂无邀请码" when it is empty.
            if (userType == 2) {
                if (TextUtils.isEmpty(siteId)) {
                    ToastUtil.showShort(RegisterActivity.this, "请选择所在的区域");
                    return;
                }
                storeCode = newStoreCodeEdit.getText().toString().trim();
                parentPhone = newParentPhoneEdit.getText().toString().trim();
            }
            // The inviter phone is normalised the same way as the main phone before comparing. It
            // is rejected if it equals the registering number or fails the phone format check.
            if (!TextUtils.isEmpty(parentPhone)) {
                parentPhone = CommonUtils.formatPhone(CommonUtils.QuKStr(parentPhone));
                if (phone.equals(parentPhone)) {
                    ToastUtil.showShort(RegisterActivity.this, "邀请人手机号不能于注册的手机号相同");
                    return;
                } else if (!CommonUtils.isPhone(parentPhone)) {
                    ToastUtil.showShortResource(RegisterActivity.this, R.string.input_invite_person_not);
                    return;
                }
            }
            // Fills the sheet from the fields set above. Cancel only closes it, and OK closes it
            // and submits the field values as they are at the moment of the click.
            if (userType == 1) {
                //旧房二手经纪人
                //弹出的提示dilog
                final View oldHouseTypeDilog = LayoutInflater.from(this).inflate(R.layout.old_sure_info_dialog, null);
                TextView phoneText = (TextView) oldHouseTypeDilog.findViewById(R.id.phone);
                TextView typeText = (TextView) oldHouseTypeDilog.findViewById(R.id.type);
                TextView storeCodeText = (TextView) oldHouseTypeDilog.findViewById(R.id.code);
                //设置三个textView的信息
                phoneText.setText(phone);
                typeText.setText("二手房经纪人");
                storeCodeText.setText(storeCode);
                //设置按钮
                TextView cancelButton = (TextView) oldHouseTypeDilog.findViewById(R.id.but_cancel);
                TextView submitButton = (TextView) oldHouseTypeDilog.findViewById(R.id.but_ok);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                        //提交注册信息
                        submitRegister(password, phone, verifyCode, storeCode, parentPhone);
                    }
                });
                bottomDialog.setDialogView(oldHouseTypeDilog);
                bottomDialog.show();
            } else if (userType == 2) {
                //新房置业顾问
                //弹出的提示dilog
                final View newHouseDilog = LayoutInflater.from(this).inflate(R.layout.new_sure_info_dialog, null);
                TextView phoneText = (TextView) newHouseDilog.findViewById(R.id.phone);
                TextView typeText = (TextView) newHouseDilog.findViewById(R.id.type);
                TextView codeText = (TextView) newHouseDilog.findViewById(R.id.code);
                TextView areaTextDialog = (TextView) newHouseDilog.findViewById(R.id.area);
                // areaText is assigned in initViews, so this copies the area name currently shown
                // in the new-house layout.
                if (areaText != null) {
                    areaTextDialog.setText(areaText.getText().toString().trim());
                }
                //设置三个textView的信息
                phoneText.setText(phone);
                typeText.setText("新房置业顾问");
                if (TextUtils.isEmpty(storeCode)) {
                    codeText.setText("暂无邀请码");
                } else {
                    codeText.setText(storeCode);
                }
                //设置按钮
                TextView cancelButton = (TextView) newHouseDilog.findViewById(R.id.but_cancel);
                TextView submitButton = (TextView) newHouseDilog.findViewById(R.id.but_ok);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                        //提交注册信息
                        submitRegister(password, phone, verifyCode, storeCode, parentPhone);
                    }
                });
                bottomDialog.setDialogView(newHouseDilog);
                bottomDialog.show();
            }
        }
    }


    /**
     * Handles the code button and the agreement link. For the code button, the phone is only
     * trimmed before validation, unlike onClickBtn, which also applies QuKStr and formatPhone.
     */
    public void onClickText(View v) {

        switch (v.getId()) {
            case R.id.id_tv_code:
                // This local variable shadows the phone field, so the field keeps its last value
                // from onClickBtn.
                String phone = phoneEdit.getText().toString().trim();
                if (CommonUtils.isPhone(phone)) {
                    checkPhoneRegistered(phone);
                } else {
                    ToastUtil.showShortResource(this, R.string.input_phone_yes);
                }
                break;
            case R.id.id_tv_xy:
                Intent intent = new Intent(this, LoginDealActivity.class);
                startActivity(intent);
                break;
        }
    }


}

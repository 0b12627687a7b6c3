/*
 * Collects a new password twice, checks it on the device, and sends it with OkGo after passing it
 * through EncryptUtils.encrypt. onCreate inflates the layout and calls initView. That must happen
 * before any click, because onClickBtn and submitPassword use the views and dialog that initView
 * stores. On status 1 the screen closes and posts an EventBus event so subscribers can refresh.
 * Any other status shows the server message. A network error only hides the loading dialog.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import org.greenrobot.eventbus.EventBus;

public class TxPwdActivity extends AppCompatActivity {

    private Button btnNext;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    /**
     * Created in initView with its hint hidden. It is shown before the request and dismissed in
     * both callbacks.
     */
    private LocalLoadingDialog loadingDialog;

    /**
     * 初始化控件
     */
    private void initView() {
        loadingDialog= LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintVisibility(View.GONE);
        btnNext= (Button) findViewById(R.id.id_bt_next);
        pwdEdit= (EditText) findViewById(R.id.id_et_pwd);
        confirmPwdEdit= (EditText) findViewById(R.id.id_et_sPwd);
    }

    /**
     * 设置提现密码
     * @param pwd
     */
    private void submitPassword(String pwd){
        loadingDialog.show();
        OkGo.get("https://apibroker.example/BrokerInfo/settingPassword2.action")
                .params("newPwd",  pwd)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The isShowing check stops dismiss from running on a dialog that is
                        // already hidden.
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        BaseBeanModel<String> model= BaseBeanModel.fromJson(s, String.class);
                        // Only status 1 counts as success. Any other value, such as 0, falls
                        // through to the toast with getMsg.
                        if (model.getStatus()==1){
                            ToastUtil.showShortResource(TxPwdActivity.this,R.string.set_pwd_success);
                            finish();
                            // This runs after finish(), which only asks for the screen to close,
                            // so the event is still posted.
                            postRefreshEvent();
                        }else {
                            ToastUtil.showShort(TxPwdActivity.this,model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The event is a plain String, so a subscriber must take a String-compatible parameter and
     * compare the text to tell this event apart from others.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post("ref_personInfo_action");
    }

    /**
     * Wired from the layout. The checks run in order, and the first one that fails shows its toast
     * and returns. Both inputs are trimmed first, so "  abc123  " is measured as six characters.
     */
    public void onClickBtn(View view){
        String pwd=pwdEdit.getText().toString().trim();
        String confirmPwd=confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)){
            ToastUtil.showShortResource(this,R.string.pwd_not_null);
            return;
        }
        // Accepts 6 to 16 characters inclusive. "12345" is rejected; "123456" and any 16-character
        // value pass.
        if (pwd.length()<6||pwd.length()>16){
            ToastUtil.showShortResource(this,R.string.pwd_length_not_norm);
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)){
            ToastUtil.showShortResource(this,R.string.surePwd_not_null);
            return;
        }
        if (!pwd.equals(confirmPwd)){
            ToastUtil.showShortResource(this,R.string.twoPwd_not_yes);
            return;
        }
        // submitPassword receives the EncryptUtils.encrypt result, not the typed text.
        submitPassword(EncryptUtils.encrypt(pwd));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_pwd);
        initView();
    }
}

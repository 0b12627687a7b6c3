/*
 * Unbinds the user's bank card once the user enters a password. onClickBtn checks that the input
 * is non-empty and at least 6 characters long, then deleteBank encrypts it and sends it as a GET
 * parameter. On server status 1 the screen closes and two notices go out, a system broadcast and
 * an EventBus post, so other screens can refresh. The loading dialog is shown for the length of
 * the request.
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

import org.greenrobot.eventbus.EventBus;

public class RemoveBankActivity extends AppCompatActivity {

    /**
     * Holds the password the user types. onClickBtn reads it, and it must be bound by initViews
     * before any click.
     */
    private EditText carryPwdEdit;
    private LocalLoadingDialog loadingDialog;
    private void initViews() {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText(R.string.verifying);
        carryPwdEdit = (EditText) findViewById(R.id.id_et_carryPwd);
    }
    /**
     * 解绑银行卡
     *
     */
    private void deleteBank(String bankPassword) {
        loadingDialog.show();
        // The raw password is encrypted here, not by the caller, and is sent as "pwd2".
        OkGo.get("https://api.example/BrokerInfo/deleteBank.action")
                .params("pwd2", EncryptUtils.encrypt(bankPassword))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Parsed with a String data type; only the status and msg are used.
                        BaseBeanModel model = BaseBeanModel.fromJson(s,String.class);
                        if (model.getStatus() == 1) {
                            ToastUtil.showShort(RemoveBankActivity.this,"解除绑定成功");
                            // Finishes, then sends both a "remove_bank_action" broadcast and an
                            // EventBus String event "ref_personInfo_action", which any String
                            // subscriber on the default bus will receive.
                            finish();
                            sendBroadcast(new Intent("remove_bank_action"));
                            EventBus.getDefault().post("ref_personInfo_action");
                        } else {
                            ToastUtil.showShort(RemoveBankActivity.this,model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure only the dialog is hidden; the screen stays open.
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
    public void onClickBtn(View v) {
        String bankPwd = carryPwdEdit.getText().toString();
        if (!TextUtils.isEmpty(bankPwd)) {
            // Only a lower bound is checked here. For example, "12345" shows pwd_length_not_norm
            // and "123456" is sent, however long it is.
            if(bankPwd.length()<6){
                ToastUtil.showShortResource(this,R.string.pwd_length_not_norm);
            }else{
                deleteBank(bankPwd);
            }
        } else {
            // Shown when the field is empty.
            ToastUtil.showShortResource(this,R.string.input_pwd_not_null);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_bank);
        initViews();
    }
}

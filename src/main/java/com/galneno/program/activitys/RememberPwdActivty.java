/*
 * Lets the user change their login password. onCreate inflates the layout and binds the fields
 * through initViews. onClickBtn checks the three inputs and, only when they all pass, encrypts the
 * old and new passwords and hands them to updatePassword, which posts them and reacts to the
 * server status. The loading dialog is shown before the post and dismissed in both the success and
 * the error callback. initViews must run before any click, because onClickBtn reads the EditText
 * fields it assigns.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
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

/**
 * 用户修改密码
 *
 */
public class RememberPwdActivty extends AppCompatActivity {
	/**
	 * Sent as the "flag" parameter of the update request, as the string "1".
	 */
	public static final int FLAG_LOGIN = 1;
    /**
     * Set to this activity in onCreate; the network callbacks use it for their toasts.
     */
    private Context context;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText surePwdEdit;
    private Button nextButton;
    private LocalLoadingDialog loadingDialog;
    private void initViews() {
        newPwdEdit = (EditText) findViewById(R.id.id_new_pwd);
        surePwdEdit = (EditText) findViewById(R.id.id_new_sure_pwd);
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在验证密码,请稍等");
        oldPwdEdit = (EditText) findViewById(R.id.id_et_pwd);
        nextButton = (Button) findViewById(R.id.id_bt_next);
    }
    /**
     * Expects values that are already encrypted, since onClickBtn passes EncryptUtils output and
     * nothing is encrypted here.
     */
    private void updatePassword(String oldPwd,String newPwd) {
        loadingDialog.show();
        OkGo.post("https://api.example/BrokerInfo/updatePassword.action")
                .params("oldPwd",oldPwd)
                .params("newPwd",newPwd)
                .params("flag",String.valueOf(FLAG_LOGIN))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A status of 1 means success; any other status shows the server's msg to
                        // the user.
                        BaseBeanModel model = BaseBeanModel.fromJson(result,String.class);
                        if (model.getStatus() == 1) {
                            ToastUtil.showShort(context,"修改密码成功");
                            // Closes this screen first, then broadcasts
                            // "activity_is_finish_action" so receivers elsewhere can react to the
                            // password change.
                            finish();
                            sendBroadcast(new Intent("activity_is_finish_action"));
                        } else {
                            ToastUtil.showShort(context,model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or parse failure only the dialog is dismissed; no toast is
                        // shown here.
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
    public void onClickBtn(View v) {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String surePwd = surePwdEdit.getText().toString();
        // Checks run in order: old password empty, new password empty, new length in range,
        // confirmation empty, and confirmation mismatch. Only the first failing check shows a
        // toast.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showShortResource(context, R.string.pwd_not_null);
        } else if(TextUtils.isEmpty(newPwd)){
            ToastUtil.showShort(context,"新密码不能为空");
        }else if (!(newPwd.length()<6||newPwd.length()>16)) {
            if(TextUtils.isEmpty(surePwd)){
                ToastUtil.showShort(context,"确认密码不能为空");
            }else if(!newPwd.equals(surePwd)){
                ToastUtil.showShort(context,"两次输入的不一致,请重新输入");
            }else{
                // The confirmation is only compared and is never sent.
                updatePassword(EncryptUtils.encrypt(oldPwd),EncryptUtils.encrypt(newPwd));
            }
        } else {
            ToastUtil.showShortResource(this, R.string.pwd_length_not_norm);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rem_pwd);
        context = this;
        initViews();
    }
}

/*
 * Lets the user change a password after local checks on three fields. onClickBtn requires the
 * trimmed old password to be 6 to 16 characters long, and the new password to be non-empty and
 * equal to its confirmation. Only then does updatePassword post both passwords, each passed
 * through EncryptUtils.encrypt, together with FLAG_SECOND. The loading dialog created in initViews
 * is shown before the request and hidden in both callbacks. The screen closes only when the
 * response status is 1.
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

public class InputSPwdActivity extends AppCompatActivity{
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private LocalLoadingDialog loadingDialog;
	private Button nextButton;
	/**
	 * Sent as the "flag" parameter, so every update request carries the string "2".
	 */
	public static final int FLAG_SECOND = 2;
	private void initViews(){
		newPwdEdit = (EditText) findViewById(R.id.id_new_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.id_new_sure_pwd);
		loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
		loadingDialog.setHintText("正在验证密码,请稍等");
		nextButton = (Button) findViewById(R.id.id_bt_next);
		oldPwdEdit = (EditText) findViewById(R.id.id_et_pwd);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_spwd);
		initViews();
	}
	private void updatePassword(String oldPwd,String newPwd){
		loadingDialog.show();
		OkGo.post("https://apibroker.housing.example/BrokerInfo/updatePassword.action")
				.params("oldPwd", EncryptUtils.encrypt(oldPwd))
				.params("newPwd", EncryptUtils.encrypt(newPwd))
				.params("flag",String.valueOf(FLAG_SECOND))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						// isShowing guards the dismiss, so the callback never dismisses a dialog
						// that is not showing.
						if(loadingDialog.isShowing()) loadingDialog.dismiss();
						BaseBeanModel<String> baseBeanModel = BaseBeanModel.fromJson(s,String.class);
						// Only status 1 counts as success and closes the screen; any other status
						// toasts the server's msg and leaves the fields in place for another try.
						if(baseBeanModel.getStatus() == 1){
								ToastUtil.showShort(InputSPwdActivity.this,"修改成功");
								finish();
						}else{
							ToastUtil.showShort(InputSPwdActivity.this,baseBeanModel.getMsg());
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// Network or HTTP failure only hides the dialog; no message is shown here
						// and the screen stays open.
						super.onError(call, response, e);
						if(loadingDialog.isShowing())loadingDialog.dismiss();
					}

				});
	}
	public void onClickBtn(View v){
		// Only the old password is trimmed. The new and confirm values keep their spaces, so
		// "abc123 " and "abc123" fail the equality check below.
		String oldPwd = oldPwdEdit.getText().toString().trim();
		if(TextUtils.isEmpty(oldPwd)) {
			ToastUtil.showShortResource(this,R.string.pwd_not_null);
			return;
		}
		// Both bounds are inclusive: 6 and 16 characters pass, while 5 or 17 are rejected with the
		// same message.
		if(oldPwd.length()<6|| oldPwd.length()>16) {
			ToastUtil.showShortResource(this,R.string.pwd_length_not_norm);
			return;
		}
		String newPwd = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		// The new password gets no length check, only a non-empty check and an exact match with
		// the confirmation.
		if(!TextUtils.isEmpty(newPwd)){
			if(!TextUtils.isEmpty(confirmPwd)){
				if(newPwd.equals(confirmPwd)){
					// confirmPwd equals newPwd at this point, so sending either one gives the same
					// request.
					updatePassword(oldPwd,confirmPwd);
				}else{
					ToastUtil.showShort(this,"两次输入的密码不一致,请重新输入");
				}
			}else{
				ToastUtil.showShort(this,"确认密码不能为空");
			}
		}else{
			ToastUtil.showShort(this,"新密码不能为空");
		}

	}
}

/*
 * Logs a broker in by mobile number and password using two chained requests. onClickBtn validates
 * the input. login sends the mobile number with the password passed through EncryptUtils.encrypt.
 * On status 1 it stores cer, userid and type_which through SpUtils, sets the JPush alias to the
 * broker id and calls fetchUserInfo. fetchUserInfo keeps the returned UserInfoBean in CommonUtils,
 * tags push with its site id, sends three broadcasts and finishes. Every failure writes userid -1.
 * A receiver held between onCreate and onDestroy closes the screen on register_success_action.
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.LoginBean;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.utils.VersionUtils;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity{
	private EditText accountEdit;
	private EditText pwdEdit;
	private LoginSuccessBroadCast loginSuccessReceiver;
	private LocalLoadingDialog loadingDialog;
	private TextView appVersionView;


	/**
	 * The tag set holds a single entry, the site id as text (site 5 becomes "5"); the callback's
	 * result code is only logged.
	 */
	private void setPushTags(UserInfoBean bean){
		Set<String> sets = new HashSet<>();
		sets.add(String.valueOf(bean.getSiteId()));
		JPushInterface.setTags(this, sets, new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
					Log.e("loginActivity","TAG"+i);
			}
		});
	}
	private void login(String account, String password) {
		loadingDialog.show();
		OkGo.get("https://apibroker.housing.example/BrokerInfo/login.action")
				.params("mobile",account)
				.params("password", EncryptUtils.encrypt(password))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						BaseBeanModel<LoginBean> baseBeanModel = BaseBeanModel.fromJson(s,LoginBean.class);
						Log.e("loginActivity","result"+baseBeanModel.getStatus());
						if(baseBeanModel.getStatus()==1){
							// When status is 1 but data is null, nothing is stored and no alias is
							// set, yet fetchUserInfo still runs.
							if(baseBeanModel.getData()!=null){
								String cerStr = baseBeanModel.getData().getCer();
								int uid = baseBeanModel.getData().getBrokerId();
								SpUtils.spKeepStr(LoginActivity.this, "cer", cerStr);
								SpUtils.spKeepInt(LoginActivity.this,"userid",uid);
								SpUtils.spKeepInt(LoginActivity.this,"type_which",baseBeanModel.getData().getType());
								JPushInterface.setAlias(LoginActivity.this, String.valueOf(baseBeanModel.getData().getBrokerId()), new TagAliasCallback() {
									@Override
									public void gotResult(int i, String s, Set<String> set) {
										Log.e("loginActivity","result"+i);
									}
								});
							}
							// The dialog stays open here; fetchUserInfo changes its hint and
							// dismisses it when the second request ends.
							fetchUserInfo();
						}else{
							if(loadingDialog.isShowing())loadingDialog.dismiss();
							ToastUtil.showShort(LoginActivity.this,baseBeanModel.getMsg());
							// A rejected login overwrites any stored userid with -1.
							SpUtils.spKeepInt(LoginActivity.this,"userid",-1);
						}

					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						SpUtils.spKeepInt(LoginActivity.this,"userid",-1);
						if(loadingDialog.isShowing())loadingDialog.dismiss();
					}
				});
	}

	private void registerLoginReceiver(){
		//注册注册成功登录的广播接收器
		loginSuccessReceiver = new LoginSuccessBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("register_success_action");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(loginSuccessReceiver,filter);
	}
	private void initViews() {
		loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
		loadingDialog.setHintText("正在登录...");

		accountEdit = (EditText) findViewById(R.id.id_et_zh);
		pwdEdit = (EditText) findViewById(R.id.id_et_pwd);
		appVersionView = (TextView)findViewById(R.id.app_version);
		// The label is the resource text followed by the current version name.
		appVersionView.setText(getResources().getString(R.string.appversion_name)+ VersionUtils.getAppNowVersionName(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		registerLoginReceiver();
	}



	public class LoginSuccessBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("register_success_action".equals(action)){
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginSuccessReceiver);
	}

	/**
	 * Runs only after a successful login response; it sends no parameters of its own.
	 */
	public void  fetchUserInfo(){
		loadingDialog.setHintText("开始获取个人信息......");
		OkGo.get("https://apibroker.housing.example/BrokerInfo/getBroker.action")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						BaseBeanModel<UserInfoBean> baseBeanModel = BaseBeanModel.fromJson(s,UserInfoBean.class);
						if(baseBeanModel.getStatus()==1){
								// The profile is kept in a static field before the push tags are
								// set and the broadcasts go out.
								CommonUtils.mUserInfoBean=baseBeanModel.getData();
							setPushTags(baseBeanModel.getData());
							if(loadingDialog.isShowing())loadingDialog.dismiss();
							// Three broadcasts with different actions are sent before this screen
							// finishes.
							sendBroadcast(new Intent("exit_app_action"));
							sendBroadcast(new Intent("action_login_success"));
							sendBroadcast(new Intent("login_success"));
							MyApplication.SIGN_AUTO_LOGION=1;
							// Both branches finish; the branch only decides whether quitLogin is
							// reset to false.
							if (MainActivity.quitLogin) {
								finish();
								MainActivity.quitLogin = false;
							}else{
								finish();
							}
						}else{
							if(loadingDialog.isShowing())loadingDialog.dismiss();
							ToastUtil.showShort(LoginActivity.this, "获取个人信息失败,请再次登录!");
							SpUtils.spKeepInt(LoginActivity.this,"userid",-1);
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// Even after login stored a real id, a failed profile request replaces it
						// with -1.
						SpUtils.spKeepInt(LoginActivity.this,"userid",-1);
						if(loadingDialog.isShowing())loadingDialog.dismiss();
					}
				});
	}
	public void onClickBtn(View v){
		String account = accountEdit.getText().toString().trim();
		// Both inputs are trimmed before checks. The password minimum of 6 applies after trimming,
		// so " 12345 " becomes 5 characters and is rejected. No upper limit is checked here.
		String password = pwdEdit.getText().toString().trim();
		if(TextUtils.isEmpty(account)) {
			ToastUtil.showShortResource(this,R.string.Id_not_null);
			return;
		}
		// The account must pass CommonUtils.isPhone before the password is looked at.
		if(!CommonUtils.isPhone(account)) {
			ToastUtil.showShortResource(this,R.string.Id_not_match);
			return;
		}
		if(TextUtils.isEmpty(password)) {
			ToastUtil.showShortResource(this,R.string.pwd_not_null);
			return;
		}
		if(password.length()<6) {
			ToastUtil.showShortResource(this,R.string.pwd_not_length_match);
			return;
		}
		login(account, password);
	}
	public void onClickText(View v){
		// Dispatches on the tapped view's id; any id other than the two cases does nothing.
		switch (v.getId()){
			case R.id.id_tv_wjPwd: startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
			case R.id.id_tv_zc: startActivity(new Intent(this, RegisterActivity.class));
				break;
		}
	}
}

/*
 * Offers two choices, each opening another screen. The remembered-password row starts
 * RememberPwdActivty and the forgotten-password row starts ForgetPasswordActivity. initViews also
 * registers a receiver that finishes this screen when a broadcast with ACTIVITY_IS_FINISH_ACTION
 * arrives. onDestroy unregisters that receiver.
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.galneno.program.R;

public class LoginPwdChangedActivity extends AppCompatActivity{
	private RelativeLayout rememberLayout;
	private RelativeLayout forgetLayout;
	private FinshActivityBroadCast finishReceiver;
	/**
	 * Assigned in onCreate before initViews; the click handlers read it when they build their
	 * intents.
	 */
	private Context context;

	private void initViews(){
		rememberLayout = (RelativeLayout) findViewById(R.id.id_rl_remember);
		forgetLayout = (RelativeLayout) findViewById(R.id.id_rl_forget);

		setClickListeners();
		finishReceiver = new FinshActivityBroadCast();
		IntentFilter filter =  new IntentFilter();
		filter.addAction(FinshActivityBroadCast.ACTIVITY_IS_FINISH_ACTION);
		registerReceiver(finishReceiver,filter);
	}

	private void setClickListeners() {
		rememberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,RememberPwdActivty.class);
				startActivity(intent);
			}
		});

		forgetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pwd_changed);
		context = this;
		initViews();
	}
	public class FinshActivityBroadCast extends BroadcastReceiver{
		/**
		 * Broadcasting an intent with this action closes this activity while its receiver is
		 * registered.
		 */
		public static final String ACTIVITY_IS_FINISH_ACTION = "activity_is_finish_action";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ACTIVITY_IS_FINISH_ACTION)){
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in initViews; afterwards the field is cleared.
		unregisterReceiver(finishReceiver);
		finishReceiver = null;
	}
}

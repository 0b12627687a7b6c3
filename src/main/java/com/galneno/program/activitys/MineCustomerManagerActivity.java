/*
 * Shows the signed-in user's customer manager, with name, phone and head image, taken from the
 * user info held in CommonUtils, and offers a call button. The button reads the phone number from
 * the screen, so it depends on loadUserInfo having filled that view.
 */
package com.galneno.program.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.share.CallPopup;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的客户经理
 */
public class MineCustomerManagerActivity extends BaseActivity {

	private ImageView headImageView;
	private TextView nameView;
	private TextView phoneView;
	private RelativeLayout infoLayout;
	private Button callButton;
	private Activity activity;

	private void initViews() {
		hideStatusViews();
		activity = this;
		nameView = (TextView) findView(R.id.name);
		headImageView = (ImageView) findView(R.id.head_image);
		infoLayout = (RelativeLayout) findView(R.id.customer_center_info);
		phoneView = (TextView) findView(R.id.customer_phone);
		callButton = (Button) findView(R.id.call_phone);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneView.getText().toString();
				// An empty phone, including a null mobile number set by loadUserInfo, gives a
				// toast instead of the call popup.
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showShort(activity, "无效的电话");
				} else {
					new CallPopup(activity).show(phone, v);
				}
			}
		});
		loadUserInfo();
	}

	private void loadUserInfo() {
		// 获取用户信息
		UserInfoBean mUserInfoBean = CommonUtils.mUserInfoBean;
		// Without cached user info the views keep their layout contents and no image is loaded.
		if (mUserInfoBean == null) return;
		nameView.setText(mUserInfoBean.getMgrName());
		phoneView.setText(mUserInfoBean.getMgrMobile());
		// 加载客户经理头像
		String imgUrl = mUserInfoBean.getMgrHeadImg();
		if (!TextUtils.isEmpty(imgUrl)) {
			// The stored value is a relative path, appended to a fixed base address before
			// loading.
			String finalUrl = "http://files.example/" + imgUrl;
			ImageLoader.getInstance().displayImage(finalUrl, headImageView);
		}
	}

	@Override
	protected void onRetry() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose view lookups run against it.
		setContentView(R.layout.fraglayout_test);
		initViews();
	}
}

/*
 * Shows and edits the signed-in user's profile. It fills the rows from the shared
 * CommonUtils.mUserInfoBean, reloads them when a "ref_person_success_action" event arrives over
 * EventBus, and sends row taps to other screens or dialogs. A new head image passes through a
 * chain of activity results: the camera (request 1) or the gallery (255) feeds a crop (2) that
 * writes into tempImageFile, and the crop result uploads that file. tempImageFile is shared by
 * these steps and kept in the instance state, so the chain survives recreation. The gesture and
 * commission rows mirror SharedPreferences flags, and logout clears the stored login state.
 */
package com.galneno.program.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.MyRLayout;
import com.galneno.program.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

public class GpActivity extends AppCompatActivity implements
		View.OnClickListener {
	/**
	 * Request code for the nickname editor; its result carries the new name under NICK_NAME.
	 */
	public static final int NC_FLAG = 101;

	/**
	 * Real-name auth state. It is -2 until fillUserInfo copies getIsRealauth. handleAuthClick acts
	 * on -1, 0, 1 and 2 only, so -2 or any other value makes that tap do nothing.
	 */
	public int mIsAuth = -2;
	private ConfirmHintPopup optionDialog;
	private DialogHelper photoPickDialog;
	private MyRLayout mobileLayout;
	private MyRLayout nameLayout;
	private MyRLayout shopNameLayout;
	private MyRLayout nickNameLayout;
	private MyRLayout passwordLayout;
	private MyRLayout gesturePwdLayout;
	private File tempImageFile;
	private boolean noGesturePwdAtStart;
	/**
	 * Refreshed on every onResume and read by the gesture row tap to choose between changing a
	 * gesture and creating one.
	 */
	private boolean noGesturePwd;
	private Context context;
	private RelativeLayout galleryButton;
	private RelativeLayout cameraButton;
	private MyActionBar actionBar;
	private MyRLayout commissionLayout;
	public static final String M_ISAUTH = "mIsAuth";
	public static final String NICK_NAME = "nickName";
	public static final String COMPANY = "company";

	private UserInfoBean userData;
	RoundImageView headImageView;
	/**
	 * Shown by uploadHeadImage before the request is made.
	 */
	static ProgressDialog uploadProgressDialog;
	MyRLayout mgrMobileLayout;

	/**
	 * Handles the password row. States -1, 0 and 1 show the reused confirm popup with a matching
	 * message and listener. State 2 opens a screen chosen by whether a second password exists,
	 * where getHasPwd2 of 0 means none.
	 */
	private void handleAuthClick(View v) {
		switch (mIsAuth) {
		case -1:
			optionDialog = getOptionDialog();
			optionDialog.show(getResources().getString(R.string.dialog_need_sm),
					v);
			optionDialog.setCallback(new AuthUnsetListener(this));
			break;
		case 0:
			optionDialog = getOptionDialog();
			optionDialog.show(
					getResources().getString(R.string.dialog_auth_over), v);
			optionDialog.setCallback(new AuthPendingListener(this));
			break;
		case 1:
			optionDialog = getOptionDialog();
			optionDialog.show(getResources().getString(R.string.dialog_finished),
					v);
			optionDialog.setCallback(new AuthPassedListener(this));
			break;
		case 2:
			if (userData.getHasPwd2() == 0) {
				startActivity(new Intent(this, TxShRzActivity.class));
			} else {
				// Sets the row label before leaving, so it reads 修改 on return even before the user
				// info reloads.
				passwordLayout.getTextRight().setText("修改");
				startActivity(new Intent(this, ChangePwdActivity.class));
			}
			break;
		}
	}

	/**
	 * Copies the user's fields into the rows; an empty field leaves that row's previous text. It
	 * also sets mIsAuth, so it must run before any auth tap is handled.
	 */
	private void fillUserInfo(UserInfoBean userData) {
		String mobile = userData.getMobile();

		if (!TextUtils.isEmpty(mobile)) {
			// mask the middle digits of the mobile number
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
			mobileLayout.getTextRight().setText(mobile);
		}

		String shopName = userData.getShopName();

		if (!TextUtils.isEmpty(shopName)) {
			shopNameLayout.getTextRight().setText(shopName);
		}

		String name = userData.getName();

		if (!TextUtils.isEmpty(name)) {
			nameLayout.getTextRight().setText(name);
		}

		String nickName = userData.getNickName();

		if (!TextUtils.isEmpty(nickName)) {
			nickNameLayout.getTextRight().setText(nickName);
		}

		mIsAuth = userData.getIsRealauth();
		TextView pwdTextView = passwordLayout.getTextRight();

		if (userData.getHasPwd2() == 1) {
			pwdTextView.setText("修改");
		} else {
			pwdTextView.setText("未设置");
		}

		// Overwrites the name set above. States -1 and -2 show a prompt instead of the name; other
		// states show the name even when it is empty.
		TextView authText = nameLayout.getTextRight();

		if (mIsAuth == -1 || mIsAuth == -2) {
			authText.setText("点击实名认证");
		} else {
			authText.setText(name);
		}

		String mgrMobile = userData.getMgrMobile();

		if (!TextUtils.isEmpty(mgrMobile)) {
			mgrMobileLayout.getTextRight().setText(mgrMobile);
		}
		
		// Runs last because it reads the userData field, which loadUserInfo assigns before calling
		// here.
		loadHeadImage();
	}

	/**
	 * Shows the progress dialog, then posts the file as body parameter "img". If the file does not
	 * exist, no request is made.
	 */
	private void uploadHeadImage(File imageFile) {
		uploadProgressDialog = ProgressDialog.show(GpActivity.this, null,
				"正在上传图片，请稍候...");

		if (imageFile.exists()) {
			StringBuilder addrBuilder = new StringBuilder().append("https://api.broker-service.example/")
					.append("/Flow/BrokerInfo/uploadHeadImg.action");
			RequestParams params = new RequestParams(addrBuilder.toString());
			params.addBodyParameter("img", imageFile);

			HttpUtils.UpLoadImgaeView(params, new UploadHeadCallback(this,
					imageFile));
		}
	}
	
	/**
	 * Runs on every resume after initViews, so its text replaces the gesture row label set there.
	 * noGesturePwd is true while no gesture is stored ("gesturePwd" false or absent).
	 */
	private void refreshGesturePwdState(){
		noGesturePwd = !SpUtils.getKeepBoolean(context, "gesturePwd", false);
		
		if(!noGesturePwd){
			gesturePwdLayout.getTextRight().setText("");
		} else {
			gesturePwdLayout.getTextRight().setText("未设置");
		}
	}

	/**
	 * Reads the app-wide cached user; when it is null, nothing on screen changes. Runs from
	 * onCreate and again after the refresh event.
	 */
	private void loadUserInfo() {
		if (CommonUtils.mUserInfoBean != null) {
			userData = CommonUtils.mUserInfoBean;

			if (userData != null) {
				fillUserInfo(userData);
			}
		}
	}

	private void loadHeadImage() {
		String headImgPath = userData.getHeadImg();
		
		if (!TextUtils.isEmpty(headImgPath)) {
			// The stored path is joined to the image host. An empty path keeps whatever image the
			// view already shows.
			ImageLoader.getInstance().displayImage("http://center.broker-service.example/" + headImgPath,
					headImageView);
		}
	}

	/**
	 * Must run after setContentView, since every lookup here finds views in that layout.
	 */
	private void initViews() {
		mgrMobileLayout = (MyRLayout) findViewById(R.id.rlayout_manager_mobile);
		// Same key and default as refreshGesturePwdState; logout resets it to false (no gesture).
		noGesturePwdAtStart = !SpUtils
				.getKeepBoolean(this, "gesturePwd", false);
		actionBar = (MyActionBar) findViewById(R.id.actionbar);
		initActionBar();
		commissionLayout = (MyRLayout) findViewById(R.id.rlayout_commission);
		mobileLayout = (MyRLayout) findViewById(R.id.rlayout_mobile);
		nickNameLayout = (MyRLayout) findViewById(R.id.rlayout_cnname);
		nameLayout = (MyRLayout) findViewById(R.id.rlayout_name);
		shopNameLayout = (MyRLayout) findViewById(R.id.rlayout_company_name);
		passwordLayout = (MyRLayout) findViewById(R.id.rlayout_authen);
		headImageView = (RoundImageView) findViewById(R.id.img_head);
		gesturePwdLayout = (MyRLayout) findViewById(R.id.rlayout_gesture_pwd);

		// Shows a head image already on disk. A decode failure returns null and leaves the view
		// unchanged.
		if (tempImageFile != null) {
			Bitmap headBitmap = BitmapFactory.decodeFile(tempImageFile
					.getAbsolutePath());
			if (headBitmap != null) {
				headImageView.setImageBitmap(headBitmap);
			}
		}
		
		if(!noGesturePwdAtStart){
			gesturePwdLayout.getTextRight().setText("修改");
		} else {
			gesturePwdLayout.getTextRight().setText("未设置");
		}

		updateCommissionView();
		
		// Account type from preferences. 1 hides the name, password and gesture rows, and 2 shows
		// them. Any other value, including the default 0, leaves the layout's own visibility.
		int typeWhich = SpUtils.getKeepInt(this, "type_which", 0);
		
		if(typeWhich == 1){
			nameLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			gesturePwdLayout.setVisibility(View.GONE);
		} else if(typeWhich == 2){
			nameLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
			gesturePwdLayout.setVisibility(View.VISIBLE);
		}
		
		mgrMobileLayout.setOnClickListener(new MgrMobileClickListener(this));
	}

	/**
	 * An unset flag counts as shown, which is the same value logout restores.
	 */
	private void updateCommissionView() {
		boolean show = SpUtils.getKeepBoolean(this,
				"is_show_commission", true);

		if (show) {
			commissionLayout.setImageViewBitmap(R.mipmap.pwd_k);
		} else {
			commissionLayout.setImageViewBitmap(R.mipmap.pwd_notk);
		}
	}

	private void initActionBar() {
		actionBar.setmIvListener(new ActionBarListener(this));
	}

	/**
	 * Clears the cookies, the stored cer value and user id, the gesture lock and the commission
	 * flag, then broadcasts "exit_app_action". finish() only schedules closing, so the steps after
	 * it still run.
	 */
	final void logout() {
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
		MainActivity.quitLogin = true;
		SpUtils.spKeepStr(context, "cer", null);
		SpUtils.spKeepInt(this, "userid", -1);
		finish();
		MyApplication.SIGN_AUTO_LOGION = 0;
		SpUtils.spKeepBoolean(this, "gesturePwd", false);
		LockPatternUtils lockPatternUtils = new LockPatternUtils(this);
		lockPatternUtils.clearLock();
		SpUtils.spKeepBoolean(this, "is_show_commission", true);
		
		Intent exitIntent = new Intent("exit_app_action");
		sendBroadcast(exitIntent);
	}

	/**
	 * Creates one popup lazily and reuses it. Each caller sets its own callback after showing it,
	 * which replaces the previous one.
	 */
	private ConfirmHintPopup getOptionDialog() {
		if (optionDialog == null) {
			optionDialog = new ConfirmHintPopup(this);
		}
		
		return optionDialog;
	}

	/**
	 * Builds a fresh picker each time. Both buttons report to onClick, which dismisses the picker
	 * before starting the camera or the gallery.
	 */
	private void showPhotoPicker() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View photoPickerView = inflater.inflate(R.layout.layout_photo_picker,
				null);
		cameraButton = (RelativeLayout) photoPickerView
				.findViewById(R.id.rlayout_camera);
		photoPickDialog = new DialogHelper(GpActivity.this);
		galleryButton = (RelativeLayout) photoPickerView
				.findViewById(R.id.rlayout_gallery);
		galleryButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		photoPickDialog.setContentView(photoPickerView);
		photoPickDialog.show();
	}

	/**
	 * Crops to a 1:1 aspect ratio and writes the result to tempImageFile, which the request 2
	 * result then uploads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// When no app handles the crop action, the user only sees a toast and no upload follows.
		if (intent.resolveActivity(getPackageManager()) == null) {
			ToastUtil.showShort(this, "选择图片失败,请重新选择");
		} else {
			intent.putExtra("scale", true);
			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			// The cropped image is read from the EXTRA_OUTPUT file, not from the result intent.
			intent.putExtra("return-data", false);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = Uri.fromFile(tempImageFile);
				startPhotoZoom(uri);
				break;
			case 255:
				if (data != null) {
					// CommonUtils.getPath turns the returned uri into a file path, which is made
					// back into a file uri for the crop.
					Uri pickedUri = Uri.parse("file:///"
							+ CommonUtils.getPath(this, data.getData()));
					// The picked file stays as it is; the crop writes into tempImageFile.
					startPhotoZoom(pickedUri);
				}
				break;
			case 2:
				uploadHeadImage(tempImageFile);
				break;
			case NC_FLAG:
				String name = data.getStringExtra(NICK_NAME);
				if (!TextUtils.isEmpty(name)) {
					nickNameLayout.getTextRight().setText(name);
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The temp file is created only when a camera app exists. It is passed as EXTRA_OUTPUT, so
		// the photo lands in the file that request 1 then crops. If the file cannot be created,
		// nothing starts.
		case R.id.rlayout_camera:
			photoPickDialog.dismiss();
			Intent takePhotoIntent = new Intent();
			takePhotoIntent
					.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

			if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
				tempImageFile = FileUtils.createImageFile(this,
						"img_head.png");
				if (tempImageFile != null) {
					takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempImageFile));
					startActivityForResult(takePhotoIntent, 1);
				}
			}
			break;
		case R.id.rlayout_gallery:
			photoPickDialog.dismiss();

			// Created before picking so the later crop has a file to write into.
			tempImageFile = FileUtils.createImageFile(this,
					"img_head.png");
			if (tempImageFile != null) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				startActivityForResult(intent, 255);
			}
			break;

		}
	}

	/**
	 * Asks for logout confirmation with a new popup each time, handing this activity to
	 * ShowOptionDialogListener.
	 */
	public void onClickBtn(View v) {
		ConfirmHintPopup dialog = new ConfirmHintPopup(GpActivity.this);
		dialog.show(getResources().getString(R.string.dialog_logout_content), v);
		dialog.setCallback(new ShowOptionDialogListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// Set before initViews; refreshGesturePwdState and logout read preferences through it.
		context = this;
		initViews();
		loadUserInfo();
		// Restores the temp file the camera or crop chain was writing into when the activity was
		// recreated.
		if (savedInstanceState != null) {
			tempImageFile = (File) savedInstanceState.getSerializable("tempImageFile");
		}
		// Registered here and unregistered in onDestroy, so events reach this screen for its whole
		// lifetime.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onMainThreadEvent(String event) {
		// 设置提现密码后,我的页面重新获取到用户信息时再读取
		if ("ref_person_success_action".equals(event)) {
			loadUserInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshGesturePwdState();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so results 1 and 2 still find the file after
		// recreation.
		outState.putSerializable("tempImageFile", tempImageFile);
	}

	public void onclickmRLayout(View v) {
		switch (v.getId()) {
		case R.id.rlayout_edit_password:
			Intent passwordIntent = new Intent(this, LoginPwdChangedActivity.class);
			startActivity(passwordIntent);
			break;
		case R.id.rlayout_head:
			showPhotoPicker();
			break;
		case R.id.rlayout_name:
			CommonUtils.IsSmAuth(mIsAuth, this);
			break;
		case R.id.rlayout_authen:
			handleAuthClick(v);
			break;
		case R.id.rlayout_cnname:
			Intent intentNc = new Intent(this, ChNameActivity.class);
			String chName = nickNameLayout.getTextRight().getText().toString();
			intentNc.putExtra("name", chName);
			startActivityForResult(intentNc, NC_FLAG);
			break;
		// Flips the stored flag and its icon, then tells other screens by broadcast. An unset flag
		// counts as shown, so the first tap hides the commission.
		case R.id.rlayout_commission:
			if (!SpUtils.getKeepBoolean(this,
					"is_show_commission", true)) {
				commissionLayout.setImageViewBitmap(
						R.mipmap.pwd_k);
				SpUtils.spKeepBoolean(this,
						"is_show_commission", true);
				Intent showIntent = new Intent("commission_show_action");
				sendBroadcast(showIntent);
			} else {
				commissionLayout.setImageViewBitmap(R.mipmap.pwd_notk);
				SpUtils.spKeepBoolean(this,
						"is_show_commission", false);
				Intent closeIntent = new Intent("commission_close_action");
				sendBroadcast(closeIntent);
			}
			break;
			
		case R.id.rlayout_gesture_pwd:
			// noGesturePwd comes from the latest onResume, so a gesture set on the other screen is
			// seen on return.
			if(!noGesturePwd){
				startActivity(new Intent(context,ChangeGesturePwdActivity.class));
			} else {
				startActivity(new Intent(this,GesturePwdActivity.class));
			}
			break;
		}
	}
}

/*
 * Shows the signed-in user's profile (masked phone, nickname, real-name status, avatar) and lets
 * the user change the avatar, toggle the commission display setting and log out. Profile data
 * comes from the shared CommonUtils.mUserInfoBean and is drawn by refreshViews. Changing the
 * avatar is a chain of activity results that all share photoFile. showPhotoDialog leads to
 * onClick, which starts the camera (request 1) or the gallery (request 255). onActivityResult then
 * calls startPhotoZoom, whose crop writes back into photoFile (request 2), and uploadHeadImg sends
 * it. photoFile is saved in the instance state so the chain survives the activity being recreated
 * while another app is in front.
 */
package com.galneno.program.activitys;

import android.app.Activity;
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

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.common.Action;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyRLayout;
import com.galneno.program.view.RoundImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PersonInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result extra key read when the nickname screen returns; onclickmRLayout sends the same
     * "nickName" text as its input extra.
     */
    public static final String NICK_NAME = "nickName";
    public static final String M_ISAUTH = "mIsAuth";
    /**
     * Request code for the nickname screen, kept apart from the photo codes 1, 2 and 255 that
     * onActivityResult also handles.
     */
    public static final int NC_FLAG = 101;

    private Context context;
    private RelativeLayout takePhotoLayout;
    private RelativeLayout pickPhotoLayout;
    private DialogHelper photoDialog;
    private MyRLayout phoneLayout, nameLayout, realNameLayout,commissionLayout;
    private RoundImageView headPhotoView;
    /**
     * Single target file for the avatar flow: camera output, crop output and upload source are all
     * this file, so every step reads what the previous one wrote.
     */
    private File photoFile;


    private UserInfoBean userInfo;
    /**
     * Static, so one upload dialog is shared by every instance; both upload callbacks dismiss it.
     */
    private static ProgressDialog progressDialog;


    /**
     * Checks that the cropped file exists, shows a blocking progress dialog and posts the file as
     * the multipart field "img". On status 1 it decodes the same local file into the avatar view
     * and posts "ref_personInfo_action" on EventBus so subscribers can reload the profile. Status
     * 0 shows a failure toast, and any other status only closes the dialog.
     */
    private void  uploadHeadImg(final File file){
        if (!file.exists()) {
            ToastUtil.showShort(this,"读取图片失败,请重新选择");
            return;
        }

        progressDialog= ProgressDialog.show(this, null, "正在上传图片，请稍候...");
        HttpParams  params=new HttpParams();
        final   String    url="https://api.realty.example/BrokerInfo/uploadHeadImg.action";
        params.put("img",file);


        OkGo.post(url)
                .params(params).execute(new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                progressDialog.dismiss();
                // The body is parsed into BaseBeanModel, and only its status code decides the
                // outcome.
                BaseBeanModel mBeanModel=BaseBeanModel.fromJson(s,String.class);
                switch (mBeanModel.getStatus()){
                    case 1:
                        ToastUtil.showShortResource(PersonInfoActivity.this,R.string.up_success);
                        //显示图片
                        Bitmap bitmap= BitmapFactory.decodeFile(file.getAbsolutePath());
                        headPhotoView.setImageBitmap(bitmap);
                        EventBus.getDefault().post("ref_personInfo_action");
                        break;
                    case 0:
                        ToastUtil.showShortResource(PersonInfoActivity.this, R.string.up_fail);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressDialog.dismiss();
                ToastUtil.showShortResource(PersonInfoActivity.this, R.string.up_fail) ;
            }
        });

    }

    /**
     * The icon mirrors the kept boolean "is_show_commission", which is treated as true when it has
     * never been stored.
     */
    private void refreshCommissionIcon() {
        boolean isShowCommission = SpUtils.getKeepBoolean(this, "is_show_commission", true);
        if (isShowCommission){
            commissionLayout.setImageViewBitmap(R.mipmap.pwd_k);
        }else {
            commissionLayout.setImageViewBitmap(R.mipmap.pwd_notk);
        }
    }

    /**
     * 加载用户信息
     */
    private void  loadUserInfo(){

        // When no cached user exists, nothing is drawn and the rows keep their layout defaults.
        if (CommonUtils.mUserInfoBean!=null){
            userInfo=CommonUtils.mUserInfoBean;
            if(userInfo!=null){
               refreshViews();
            }
        }


    }


    private void loadHeadImage(){
        String headImg=userInfo.getHeadImg();
        if (!TextUtils.isEmpty(headImg)){
            // The server stores a relative path, so the host is prefixed before ImageLoader
            // fetches it.
            headImg="http://center.realty.example/"+headImg;
            ImageLoader.getInstance().displayImage(headImg,headPhotoView);
        }
    }

    private void  showMobile(){
        String mobile=userInfo.getMobile();
        if (!TextUtils.isEmpty(mobile)){
            // Keeps the first three characters and everything from index 7 on, for example
            // "13812345678" becomes "138****5678"; the number must have at least seven characters.
            String  cMobile=mobile.substring(0,3)+"****"+mobile.substring(7);
            phoneLayout.getTextRight().setText(cMobile);
        }
    }

    private void  showRealName(){

        // Status -1 or -2 means not verified and the row invites the user to verify; any other
        // value shows the verified name.
        int isRealAuth = userInfo.getIsRealauth();
        if(isRealAuth ==-1||isRealAuth ==-2){
            realNameLayout.getTextRight().setText("点击实名认证");
        }else {
            realNameLayout.getTextRight().setText(userInfo.getName());
        }



    }

    private void updateRealNameVisibility() {
        // Kept int "type_which": 1 hides the real-name row, 2 shows it, and any other value
        // (including the default -1) leaves the visibility set by the layout.
        int person = SpUtils.getKeepInt(context, "type_which",-1);

        if(person ==1){
            realNameLayout.setVisibility(View.GONE);
        }else if(person ==2){
            realNameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void ShowNickName(){

        String nickName = userInfo.getNickName();
        if(!TextUtils.isEmpty(nickName)){
            nameLayout.getTextRight().setText(nickName);
        }
    }

    /**
     * Every step reads userInfo, so this is only called after loadUserInfo has confirmed it is
     * non-null.
     */
    private void  refreshViews(){
        showMobile();
        ShowNickName();
        showRealName();
        loadHeadImage();
        updateRealNameVisibility();
    }


    private void  initViews(){
        context=this;
        phoneLayout= (MyRLayout) findViewById(R.id.id_mrl_phone);//手机号码

        nameLayout= (MyRLayout) findViewById(R.id.id_mrl_name);//昵称
        realNameLayout = (MyRLayout)findViewById(R.id.id_mrl_zName);//真实姓名
        commissionLayout = (MyRLayout) findViewById(R.id.layout_commission);

        headPhotoView= (RoundImageView) findViewById(R.id.id_riv_headPhoto);

        // If a local photo file is already known, it is shown before the remote avatar is loaded.
        if(photoFile !=null) {
            Bitmap bitmap= BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            if(bitmap !=null){
                headPhotoView.setImageBitmap(bitmap);
            }
        }


        refreshCommissionIcon();

    }


    //退出登陆
    private void  logout(){
        // Removes all WebView cookies; the sync manager instance is created first so the cookie
        // store is ready.
        CookieSyncManager.createInstance(this
                .getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        //标记退出登陆操作
        MainActivity.quitLogin =  true;
        SpUtils.spKeepStr(context, "cer", null);
        //用户id手动置为-1
        SpUtils.spKeepInt(this,"userid",-1);
        // finish only schedules the close, so the rest of this method still runs.
        finish();

        // Also turns off auto sign-in and the gesture password and clears the stored lock pattern.
        MyApplication.SIGN_AUTO_LOGION=0;
        SpUtils.spKeepBoolean(this, "gesturePwd", false);
        LockPatternUtils lockPatternUtils=new LockPatternUtils(PersonInfoActivity.this);
        lockPatternUtils.clearLock();
        // Resets the commission setting to its default of shown, so the next user starts with it
        // visible.
        SpUtils.spKeepBoolean(this, "is_show_commission", true);
        // Other screens that registered for "exit_app_action" react to the logout through this
        // broadcast.
        sendBroadcast(new Intent("exit_app_action"));
    }

    /**
     * Flips the stored setting and broadcasts "commission_close_action" or
     * "commission_show_action" so other screens update. It then redraws the icon from the newly
     * stored value.
     */
    private void toggleCommission() {
        boolean isShowCommission = SpUtils.getKeepBoolean(this, "is_show_commission", true);
        if (isShowCommission){
            SpUtils.spKeepBoolean(this, "is_show_commission", false);
            sendBroadcast(new Intent("commission_close_action"));
        }else {
            SpUtils.spKeepBoolean(this, "is_show_commission", true);
            sendBroadcast(new Intent("commission_show_action"));
        }
        refreshCommissionIcon();
    }

    //显示图片上传的Dialog
    private void  showPhotoDialog(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView=inflater.inflate(R.layout.dialog_up_photo,null);
        takePhotoLayout= (RelativeLayout) dialogView.findViewById(R.id.id_rl_pz);
        photoDialog=new DialogHelper(this);

        pickPhotoLayout=(RelativeLayout) dialogView.findViewById(R.id.id_rl_photo);
        pickPhotoLayout.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
        photoDialog.setContentView(dialogView);
        photoDialog.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, crop, pick or nickname screens do nothing.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                // 拍照返回
                case 1:
                    // The camera wrote the full image into photoFile; cropping it writes the
                    // result back into the same file.
                    startPhotoZoom(Uri.fromFile(photoFile));
                    break;
                case  2:
                    // The crop finished writing photoFile, so the file is uploaded as the new
                    // avatar.
                    uploadHeadImg(photoFile);
                    break;
                case NC_FLAG:
                    String nickName=data.getStringExtra(NICK_NAME);
                    if(!TextUtils.isEmpty(nickName)){
                        nameLayout.getTextRight().setText(nickName);
                    }
                    break;
                //获取系统图片
                case 255:
                    if(data !=null){
                        Uri uri = Uri.parse("file:///" + CommonUtils.getPath(this,data.getData()));
                        startPhotoZoom(uri);
                    }
                    break;


            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()){
            case  R.id.id_rl_pz:
                photoDialog.dismiss();
                mIntent = new Intent();
                mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera starts only when an app can handle the capture intent and the target
                // file could be created; otherwise the click does nothing.
                if (mIntent.resolveActivity(getPackageManager()) != null) {
                    photoFile= FileUtils.createImageFile(PersonInfoActivity.this,"img_head.png");
                    if(photoFile !=null){
                        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(mIntent, 1);
                    }
                }
                break;
            case  R.id.id_rl_photo:

                photoDialog.dismiss();
                // The file is created before opening the gallery because the later crop step
                // writes its output into photoFile.
                photoFile= FileUtils.createImageFile(PersonInfoActivity.this,"img_head.png");
                if(photoFile !=null) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, 255);
                }
                break;
        }
    }


    /**
     * Shows a confirmation popup; logout runs only if the user confirms through the popup's
     * callback.
     */
    public void onClickBtn(View view){
        ConfirmHintPopup popup = new ConfirmHintPopup(this);
        String title = getResources().getString(R.string.again_login);
        popup.show(title,view);
        popup.setCallback(new Action() {
            @Override
            public void perform() {
               logout();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp);
        initViews();
        loadUserInfo();
        // Restores the avatar file path so a camera or crop result arriving after recreation still
        // finds its output file.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }


    /**
     * Dispatches taps on the profile rows by view id.
     */
    public void onclickmRLayout(View mView) {
        Intent intent;
        switch (mView.getId()) {
            case R.id.id_mrl_name://昵称
                intent=new Intent(this,ChangeNickNameActivity.class);
                intent.putExtra("nickName",nameLayout.getTextRight().getText().toString());
                startActivityForResult(intent,NC_FLAG);
                break;
            case R.id.id_mrl_zName://实名认证
                // Real-name handling depends on the current status and is delegated to
                // CommonUtils.
                CommonUtils.IsSmAuth(userInfo.getIsRealauth(),this);
                break;
            case R.id.id_rl_head:
                showPhotoDialog();
                break;
            case R.id.id_change_pwd://修改密码
                startActivity(new Intent(this,LoginPwdChangedActivity.class));
                break;
            case R.id.layout_commission://佣金金额
                toggleCommission();
                break;
        }
    }



    /**
     * Builds the system crop intent for the given image. If no app can handle it, only a toast is
     * shown and the chain stops. Otherwise it asks for a square 1:1 crop written as JPEG into
     * photoFile with return-data false, so the result is read from the file and not the intent.
     * The crop is started with request code 2, which leads to the upload.
     */
    public void  startPhotoZoom(Uri uri){

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if(intent.resolveActivity(getPackageManager()) ==null){
            ToastUtil.showShort(PersonInfoActivity.this,"选择图片失败,请重新选择");
        }else {
            // 设置裁剪
            intent.putExtra("scale", true);
            intent.putExtra("crop", true);
            //裁剪的宽比例
            intent.putExtra("aspectX", 1);
            //裁剪的高比例
            intent.putExtra("aspectY", 1);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("noFaceDetection", true);

            startActivityForResult(intent, 2);
        }

    }
}

/*
 * Shows the signed-in broker's profile page and lets the user replace the head image. loadUserInfo
 * fetches the profile and stores it in the global CommonUtils.mUserInfoBean, then bindUserInfo
 * copies it into userInfo and pushes each field into the views. Taps arrive in onClick, which
 * either opens another screen or starts the photo flow. That flow is a gallery pick (request 255)
 * or a camera capture (request 1), then a system crop (request 2), then an upload whose callback
 * reloads the profile. onCreate must run initViews before any refresh method, because those
 * methods write to the views and to the context that initViews sets.
 */
package com.galneno.program.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.AboutMineActivity;
import com.galneno.program.activitys.ChangeCompanyActivity;
import com.galneno.program.activitys.CollectHouseActivity;
import com.galneno.program.activitys.IdManagerActivity;
import com.galneno.program.activitys.MineCustomerManagerActivity;
import com.galneno.program.activitys.MoneyBaoActivity;
import com.galneno.program.activitys.PersonInfoActivity;
import com.galneno.program.activitys.SyXxActivity;
import com.galneno.program.activitys.VerifyGesturePwdActivity;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.utils.upload.ImageFilePresenter;
import com.galneno.program.utils.upload.UploadCallback;
import com.galneno.program.view.RoundImageView;
import com.galneno.program.view.WdItemRlView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class FragmentMine extends BaseFragment implements View.OnClickListener, UploadCallback {

    private TextView nameText;
    private TextView shopNameText;
    private RoundImageView headImage;
    private WdItemRlView walletItem;
    private WdItemRlView collectItem;
    private WdItemRlView messageItem;
    private WdItemRlView aboutUsItem;
    private WdItemRlView manageItem;
    private WdItemRlView personCenterItem;
    private Context context;
    /**
     * Cached from the last bound profile and passed to the about screen; it stays null until the
     * first successful load.
     */
    private String mobile = null;
    /**
     * Local copy of the global profile. Every refresh method and the company click read it, so it
     * is null until bindUserInfo runs.
     */
    private UserInfoBean userInfo;
    private WdItemRlView companyItem;
    private WdItemRlView shopCodeItem;
    private WdItemRlView customerManagerItem;
    /**
     * Shared by the photo steps: it is set when picking or capturing, and the crop and upload
     * steps in onActivityResult read it afterwards.
     */
    private File photoFile;
    private ImageFilePresenter uploader;
    /**
     * Kept in a field so that each of the two dialog rows can dismiss the dialog from onClick.
     */
    private DialogHelper photoDialog;


    /**
     * Shows the loading state, fetches the profile, and restores the content view on both success
     * and network error. Status 1 stores and binds the data, then posts an event string so other
     * subscribers can refresh. Status -99 shows nothing, and any other status toasts the server
     * message.
     */
    private void loadUserInfo() {
        showLoading();
        OkGo.get("https://api.example/BrokerInfo/getBroker.action").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("FragmentMine", "result" + s);
                showContent();
                BaseBeanModel<UserInfoBean> bean = BaseBeanModel.fromJson(s, UserInfoBean.class);
                switch (bean.getStatus()) {
                    case 1:
                        // Stored globally before binding, because bindUserInfo reads the global
                        // field rather than taking a parameter.
                        CommonUtils.mUserInfoBean = bean.getData();
                        bindUserInfo();
                        EventBus.getDefault().post("ref_person_success_action");
                        break;
                    case -99:
                        break;
                    default:
                        ToastUtil.showShort(context, bean.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showContent();
            }
        });


    }

    //刷新审核状态
    private void refreshShopStatus() {
        String statusText = null;
        // Status 1 shows the pending text with the audit icon. Statuses 2 and -1 show the shop
        // name with no icon, and 3 shows the failed text with its icon. Any other value sets no
        // text and leaves the icon as it was.
        switch (userInfo.getChangeStatus()) {
            case 1:
                statusText = "审核中";
                companyItem.setimageViewIconSrc(R.mipmap.shop_audit);
                break;
            case 2:
            case -1:
                statusText = userInfo.getShopName();
                companyItem.hideIcon();
                break;
            case 3:
                statusText = "未通过";
                companyItem.setimageViewIconSrc(R.mipmap.shop_fail);
                break;
        }
        // An empty result, such as status 2 with no shop name, keeps the previous right-hand text.
        if (!TextUtils.isEmpty(statusText))
            companyItem.setRightText(statusText);
    }

    //刷新店铺名称
    private void refreshShopName() {
        String shopName = userInfo.getShopName();
        if (!TextUtils.isEmpty(shopName)) {
            // A shop name of Alpha is shown as [ Alpha ]; an empty or null name shows the unset
            // placeholder instead.
            shopNameText.setText("[ " + shopName + " ]");
        } else shopNameText.setText("[未设置]");
    }

    //刷新头像
    private void refreshHeadImage() {
        String headUrl = userInfo.getHeadImg();
        if (!TextUtils.isEmpty(headUrl)) {
            // The profile holds a relative path, which is appended to the image host; with no
            // path, a bundled drawable is shown.
            ImageLoader.getInstance().displayImage("http://img.example/" + headUrl, headImage);
        } else headImage.setImageDrawable(getResources().getDrawable(R.mipmap.t));
    }

    //刷新昵称
    private void refreshNickName() {
        String name = userInfo.getNickName();
        // An empty nickname keeps whatever the view already shows.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
    }

    //刷新二级密码标志
    private void refreshSecondPwdFlag() {
        // Only 1 and 0 change the global flag; any other value leaves the previous setting in
        // place.
        switch (userInfo.getHasPwd2()) {
            case 1:
                CommonUtils.isHaveSecondPwd = true;
                break;
            case 0:
                CommonUtils.isHaveSecondPwd = false;
                break;
        }
    }

    //刷新门店码和邀请码
    private void refreshShopCode() {
        String shopCode = userInfo.getShopCode();
        // An empty code leaves the previous text in the row.
        if (!TextUtils.isEmpty(shopCode))
            shopCodeItem.setRightText(shopCode);
    }

    //刷新客户经理
    private void refreshManagerName() {
        String managerName = userInfo.getMgrName();
        // Unlike the shop code, an empty manager name is replaced by a placeholder, so this row is
        // overwritten on every bind.
        if (TextUtils.isEmpty(managerName)) {
            managerName = "未设置";
        }
        customerManagerItem.setRightText(managerName);
    }

    //绑定个人信息
    private void bindUserInfo() {
        // Nothing is bound until a profile has been fetched; returning here leaves the views as
        // they are.
        if (CommonUtils.mUserInfoBean == null) return;
        userInfo = CommonUtils.mUserInfoBean;
        mobile = userInfo.getMobile();
        // Mobile and real name are persisted through SpUtils under the keys mobile and name.
        SpUtils.spKeepStr(context, "mobile", mobile);
        SpUtils.spKeepStr(getActivity(), "name", userInfo.getName());
        // Each refresh call below reads userInfo, so userInfo must be assigned first.
        refreshNickName();
        refreshShopName();
        refreshHeadImage();
        refreshSecondPwdFlag();
        refreshShopStatus();
        refreshShopCode();
        refreshManagerName();
        updateTypeVisibility();
    }


    /**
     * Called from onCreate after addContent has added the layout, so getView can find these ids.
     * It also sets context, which every later toast, intent and preference call depends on.
     */
    private void initViews() {
        // The fragment itself is the upload callback, so upload results arrive in
        // onPutImageFileSuccess.
        uploader = new ImageFilePresenter(this);
        context = getActivity();
        nameText = (TextView) getView(R.id.id_tv_name);
        shopNameText = (TextView) getView(R.id.id_tv_gs);
        headImage = (RoundImageView) getView(R.id.id_iv_t);
        walletItem = (WdItemRlView) getView(R.id.id_wd_qb);
        collectItem = (WdItemRlView) getView(R.id.id_wd_sc);
        messageItem = (WdItemRlView) getView(R.id.id_wd_xx);

        walletItem.setOnClickListener(this);
        collectItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        headImage.setOnClickListener(this);
        aboutUsItem = (WdItemRlView) getView(R.id.about_us);
        aboutUsItem.setOnClickListener(this);

        manageItem = (WdItemRlView) getView(R.id.id_manage);
        manageItem.setOnClickListener(this);
        personCenterItem = (WdItemRlView) getView(R.id.person_center);
        personCenterItem.setOnClickListener(this);

        companyItem = (WdItemRlView) getView(R.id.company);
        customerManagerItem = (WdItemRlView) getView(R.id.customer_manager);
        // The shop code row gets no click listener and only displays text.
        shopCodeItem = (WdItemRlView) getView(R.id.shop_code);
        companyItem.setOnClickListener(this);
        customerManagerItem.setOnClickListener(this);
    }

    //刷新管理项目
    private void updateTypeVisibility() {
        // Reads the account type saved under type_which, defaulting to 0. Value 1 shows the
        // company row and labels the code row as a shop code. Value 2 shows the manage row and
        // labels the code row as an invite code. Any other value, including the default, leaves
        // both rows as the layout set them.
        int typeWhich = SpUtils.getKeepInt(context, "type_which", 0);
        if (typeWhich == 1) {
            manageItem.setVisibility(View.GONE);
            companyItem.setVisibility(View.VISIBLE);
            shopCodeItem.setLeftText(context.getResources().getString(R.string.shopCode));
        } else if (typeWhich == 2) {
            manageItem.setVisibility(View.VISIBLE);
            companyItem.setVisibility(View.GONE);
            shopCodeItem.setLeftText(context.getResources().getString(R.string.inviteCode));
        }
    }

    /**
     * Builds a new dialog on each call and stores it in photoDialog. Both rows route to this
     * fragment's onClick, where the gallery row id_rl_photo and the camera row id_rl_pz are
     * handled.
     */
    private void showPhotoDialog() {
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View layout = inflater.inflate(R.layout.dialog_up_photo, null);
        RelativeLayout righLayout = (RelativeLayout) layout.findViewById(R.id.id_rl_pz);
        photoDialog = new DialogHelper(getActivity());
        RelativeLayout photoLayout = (RelativeLayout) layout.findViewById(R.id.id_rl_photo);
        photoLayout.setOnClickListener(this);
        righLayout.setOnClickListener(this);
        photoDialog.setContentView(layout);
        photoDialog.show();

    }

    /**
     * Asks the system crop screen for a square JPEG crop of the image at uri. The output is
     * written back to the same uri, and return-data is false, so the result arrives as a file
     * rather than a bitmap inside the Intent. The upload step therefore reads photoFile, and
     * request code 2 routes the result to that step.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (intent == null) {
            ToastUtil.showShort(context, "选择图片失败,请重新选择");
        } else {
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("scale", true);
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, 2);
        }
    }


    /**
     * Each of the load hooks below re-fetches the whole profile from the server.
     */
    @Override
    protected void loadData() {
        loadUserInfo();
    }

    @Override
    protected void onRetry() {
        loadUserInfo();
    }

    /**
     * Reloads on the invisibility hook as well as the load and retry hooks.
     */
    @Override
    protected void onInvisible() {
        loadUserInfo();
    }


    @Override
    public Activity getActivityView() {
        return getActivity();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so backing out of the camera, gallery or crop screen ends
        // the flow without an upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote into photoFile, so the crop reads that same file and
                    // overwrites it.
                    cropImage(Uri.fromFile(photoFile));
                    break;
                case 255:
                    if (data != null) {
                        // The picked content uri is resolved to a file path. photoFile is replaced
                        // with that path, so the upload step sends the cropped picked image rather
                        // than the file created in onClick.
                        Uri imgSrc = Uri.parse("file:///" + CommonUtils.getPath(context, data.getData()));
                        photoFile = new File(CommonUtils.getPath(context, data.getData()));
                        cropImage(imgSrc);
                    }

                    break;
                case 2:
                    // Uploads the cropped file with index 0; the reply arrives in
                    // onPutImageFileSuccess.
                    uploader.upload(photoFile, 0, "https://api.example/BrokerInfo/uploadHeadImg.action");

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_iv_t:
                showPhotoDialog();
                break;
            case R.id.id_wd_qb:
                // If a gesture password is saved, the wallet opens behind the gesture check, which
                // is passed 16 as WHICH_ACTIVITY; otherwise the wallet opens directly.
                boolean havaGesturePwd = SpUtils.getKeepBoolean(MyApplication.getContext(), "gesturePwd", false);
                if (havaGesturePwd) {
                    Intent intent = new Intent(context, VerifyGesturePwdActivity.class);
                    intent.putExtra("WHICH_ACTIVITY", 16);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, MoneyBaoActivity.class));
                }
                break;
            case R.id.id_wd_sc:
                startActivity(new Intent(context, CollectHouseActivity.class));
                break;
            case R.id.id_wd_xx:
                startActivity(new Intent(context, SyXxActivity.class));
                break;
            case R.id.about_us:
                Intent intent = new Intent(context, AboutMineActivity.class);
                // mobile is still null here if no profile load has succeeded yet.
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                break;
            case R.id.id_manage:
                startActivity(new Intent(context, IdManagerActivity.class));
                break;
            case R.id.person_center:
                startActivity(new Intent(context, PersonInfoActivity.class));
                break;
            case R.id.company:
                // A pending change (status 1) blocks the change screen and shows a notice instead.
                // Any other status opens the change screen with the current shop id and name.
                if (userInfo.getChangeStatus() != 1) {
                    Intent companyIntent = new Intent(context, ChangeCompanyActivity.class);
                    companyIntent.putExtra("shop_id", userInfo.getShopId());
                    companyIntent.putExtra("company", userInfo.getShopName());
                    startActivity(companyIntent);
                } else {
                    ToastUtil.showShortResource(context, R.string.change_shoping);
                }

                break;
            case R.id.customer_manager:
                // Checks both the global profile and the local copy before reading the manager
                // name.
                if (CommonUtils.mUserInfoBean == null || userInfo == null) {
                    ToastUtil.showShort(context, "获取个人信息失败,请重新获取");
                    return;
                }
                // The manager screen opens only when a manager name exists; otherwise a toast
                // explains there is none.
                if (!TextUtils.isEmpty(userInfo.getMgrName())) {
                    startActivity(new Intent(context, MineCustomerManagerActivity.class));
                } else {
                    ToastUtil.showShort(context, "暂无客户经理");
                    return;
                }
                break;

            case R.id.id_rl_photo:
                photoDialog.dismiss();
                // A target file is created before the picker opens. If creation fails, the picker
                // is never started.
                photoFile = FileUtils.createImageFile(context, "img_head.png");
                if (photoFile != null) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setType("image/*");
                    startActivityForResult(pickIntent, 255);
                }
                break;

            case R.id.id_rl_pz:
                photoDialog.dismiss();
                Intent takePicture = new Intent();
                takePicture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture starts only when some app can handle it and the output file was
                // created. The camera writes its photo straight into photoFile, which request 1
                // then crops.
                if (takePicture.resolveActivity(context.getPackageManager()) != null) {
                    photoFile = FileUtils.createImageFile(context, "img_head.png");
                    if (photoFile != null) {
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(takePicture, 1);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is added before initViews, so its view lookups succeed.
        showContent();
        addContent(R.layout.view_fragment_wd);
        initViews();
    }

    @Override
    public void onEventMainThread(Object event) {
        // Only this one event string triggers a reload; every other event is ignored.
        if ("ref_personInfo_action".equals(event)) {
            loadUserInfo();
        }
    }

    @Override
    public void onPutImageFileSuccess(String result, int index, File imageFile) {
        // The reply is parsed with a String payload only to read its status. Status 1 reloads the
        // profile so the new head image path is bound; anything else shows the failure toast.
        // index and imageFile are not used here.
        BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(result, String.class);
        if (baseBeanModel.getStatus() == 1) {
            ToastUtil.showShortResource(context, R.string.up_success);
            loadUserInfo();
        } else {
            ToastUtil.showShortResource(context, R.string.up_fail);
        }
    }
}

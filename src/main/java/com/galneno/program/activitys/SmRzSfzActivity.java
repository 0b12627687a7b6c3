/*
 * Collects a name, an ID number and photos of both sides of an identity card, then submits them
 * for real-name verification. Tapping a card image records the side in currentClickId and opens a
 * picker dialog. The camera, or the gallery once storage permission is granted, returns to
 * onActivityResult, which starts a crop into a per-side cache file and uses the side constant as
 * the crop's request code. The crop result is decoded, compressed and uploaded, and
 * onPutImageFileSuccess stores the returned URL for that side. Because currentClickId, cameraUri
 * and imageFileName must survive these round trips to other apps, they are saved and restored with
 * the instance state.
 */
package com.galneno.program.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.utils.cropview.Crop;
import com.galneno.program.utils.upload.ImageFilePresenter;
import com.galneno.program.utils.upload.UploadCallback;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SmRzSfzActivity extends AppCompatActivity implements UploadCallback {

    private EditText nameEdit, idCardEdit;
    private ImageView frontImageView, backImageView;
    private TextView frontTextView, backTextView;
    private LocalLoadingDialog loadingDialog;

    /**
     * Side being edited: CLICK_ID_FRONT, CLICK_ID_VERSO, or -1 before any tap. It chooses the
     * cache file name, is reused as the crop request code and is passed to the uploader, so each
     * result reaches the right view.
     */
    private int currentClickId = -1;

    /**
     * URLs returned by the server for each uploaded side, set only in onPutImageFileSuccess.
     * onClickBtn requires the front URL; the back URL can still be null when the form is
     * submitted.
     */
    private String frontImageUrl = null;
    private String backImageUrl = null;
    /**
     * Cache file name for the side being cropped. handleCropResult skips the upload while it is
     * null.
     */
    private String imageFileName = null;

    /**
     * File the camera writes its full photo to. onActivityResult reads it back as the crop source,
     * so it is kept across recreation.
     */
    private Uri cameraUri;

    /**
     * These must differ from 101 and 102, because onActivityResult treats those two codes as crop
     * results.
     */
    private final int cameraRequestCode = 5;
    private final int albumRequestCode = 10;

    private ImageFilePresenter imageUploader;

    private DialogHelper photoPickerDialog;

    /**
     * Also serve as crop request codes, so a returning crop result identifies its side, e.g. 101
     * leads to the front image.
     */
    public static final int CLICK_ID_FRONT = 101;
    public static final int CLICK_ID_VERSO = 102;

    private void initViews() {
        // The presenter gets this activity as its UploadCallback, and upload results come back
        // through onPutImageFileSuccess.
        imageUploader = new ImageFilePresenter(this);
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText(R.string.commiting);

        photoPickerDialog = new DialogHelper(this);
        frontImageView = (ImageView) findViewById(R.id.id_iv_identity_front);
        nameEdit = (EditText) findViewById(R.id.id_et_name);
        idCardEdit = (EditText) findViewById(R.id.id_et_sf);
        frontTextView = (TextView) findViewById(R.id.id_tv_identity_front);
        backImageView = (ImageView) findViewById(R.id.id_iv_identity_verso);
        backTextView = (TextView) findViewById(R.id.id_tv_identity_verso);
    }

    private void pickImageFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    private void handleCropResult(Intent result) {
        Bitmap cropped = null;
        try {
            // Crop.getOutput gives the crop destination Uri. If that file is missing, cropped
            // stays null and the failure toast is shown.
            cropped = BitmapFactory.decodeStream(getContentResolver().openInputStream(Crop.getOutput(result)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (cropped == null) {
            ToastUtil.showShort(this, "图片加载失败");
        } else {
            // Compresses the bitmap over the side's cache file, then uploads it tagged with
            // currentClickId. That tag comes back as viewId in onPutImageFileSuccess.
            if (imageFileName != null) {
                File file = new File(getExternalCacheDir(), imageFileName);
                imageUploader.compressImage(cropped, file);
                imageUploader.upload(file, currentClickId, "https://api.broker.example/BrokerAuth/uploadIdcardImg.action");
            }
        }
    }

    private void startCrop(Uri sourceUri, Uri destUri, int code) {
        // The output is capped at 600 by 400 pixels, and the crop screen reports back with code,
        // which callers pass as currentClickId.
        Crop.of(sourceUri, destUri).asSquare().withMaxSize(600, 400).withAspect(3, 2).start(this, code);
    }

    private void setupPickerButtons(View dialogView) {
        RelativeLayout cameraLayout = (RelativeLayout) dialogView.findViewById(R.id.id_rl_pz);
        RelativeLayout galleryLayout = (RelativeLayout) dialogView.findViewById(R.id.id_rl_photo);

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery needs storage permission first. MPermissions reports the outcome
                // through the proxy to requestSdcardGranted or requestSdcardFailed.
                MPermissions.requestPermissions(SmRzSfzActivity.this, 4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes straight to EXTRA_OUTPUT and returns no image data, so a fresh
                // timestamped Uri must be set before the intent is sent.
                prepareCameraOutput();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, cameraRequestCode);
            }
        });
    }

    private void commitRealNameAuth(String name, String idCard) {
        // The dialog is dismissed in both onSuccess and onError.
        loadingDialog.show();
        OkGo.post("https://api.broker.example/BrokerAuth/realNameAuth.action")
                .params("name", name)
                .params("idCard", idCard)
                .params("headImg", frontImageUrl)
                .params("infoImg", backImageUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        BaseBeanModel<String> result = BaseBeanModel.fromJson(s, String.class);
                        // Status 1 means the server accepted the data. The screen stays open until
                        // getUserInfo succeeds.
                        if (result.getStatus() == 1) {
                            getUserInfo();
                        } else {
                            ToastUtil.showShortResource(SmRzSfzActivity.this, R.string.commit_fail);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void showPhotoPicker() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated again on every call and its buttons are rewired before it becomes
        // the dialog content.
        View view = inflater.inflate(R.layout.dialog_up_photo, null);
        setupPickerButtons(view);
        photoPickerDialog.setContentView(view);
        photoPickerDialog.show();
    }

    private void prepareCameraOutput() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this, "com.example.cameraalbumtest.fileprovider", new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg"));
        } else {
            cameraUri = Uri.fromFile(new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg"));
        }
    }

    private File createCacheImageFile() {
        // Each side has a fixed name, so a new photo replaces the old one for that side. If
        // currentClickId is neither side, the previous name is kept.
        if (currentClickId == CLICK_ID_FRONT) {
            imageFileName = "img_identity_front.png";
        } else if (currentClickId == CLICK_ID_VERSO) {
            imageFileName = "img_identity_verso.png";
        }
        File file = new File(getExternalCacheDir(), imageFileName);
        // Starts from an empty file before the crop output is written into it.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public Activity getActivityView() {
        return this;
    }

    /**
     * Reloads the profile after a successful submit. On status 1 it caches the profile in
     * CommonUtils, stores mIsAuth = 1 in preferences, opens ShActivity with type_which "2" and
     * finishes this screen. Any other status does nothing here.
     */
    public void getUserInfo() {
        OkGo.get("https://api.broker.example/BrokerInfo/getBroker.action")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseBeanModel<UserInfoBean> result = BaseBeanModel.fromJson(s, UserInfoBean.class);
                        if (result.getStatus() == 1) {
                            CommonUtils.mUserInfoBean = result.getData();
                            ToastUtil.showShortResource(SmRzSfzActivity.this, R.string.commit_success);
                            SpUtils.spKeepInt(SmRzSfzActivity.this, "mIsAuth", 1);
                            Intent intent = new Intent(SmRzSfzActivity.this, ShActivity.class);
                            intent.putExtra("type_which", "2");
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is dismissed whatever came back, including a cancel.
        if (photoPickerDialog != null) {
            photoPickerDialog.dismiss();
        }
        if (resultCode == RESULT_OK) {
            Uri croppedUri;
            // Works in two stages. Camera or gallery codes start a crop into the side's cache
            // file. The crop then returns under 101 or 102, which triggers decoding and upload.
            switch (requestCode) {
                case cameraRequestCode:
                    croppedUri = Uri.fromFile(createCacheImageFile());
                    startCrop(cameraUri, croppedUri, currentClickId);
                    break;
                case albumRequestCode:
                    // The gallery returns a content Uri. It is resolved to a file path and rebuilt
                    // as a file Uri to serve as the crop source.
                    final String path = CommonUtils.getPath(this, data.getData());
                    Uri sourceUri = Uri.parse("file:///" + path);
                    croppedUri = Uri.fromFile(createCacheImageFile());
                    startCrop(sourceUri, croppedUri, currentClickId);
                    break;
                case CLICK_ID_FRONT:
                    handleCropResult(data);
                    break;
                case CLICK_ID_VERSO:
                    handleCropResult(data);
                    break;
            }
        }
    }

    /**
     * Checks in order that the name and ID number are non-empty, that the ID passes
     * CommonUtils.isIdcard, and that the front image is uploaded. The first failure shows a toast
     * and stops. The back image is not checked.
     */
    public void onClickBtn(View view) {
        String name = nameEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortResource(this, R.string.name_not_null);
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showShortResource(this, R.string.ID_not_null);
            return;
        }
        if (!CommonUtils.isIdcard(idCard)) {
            ToastUtil.showShortResource(this, R.string.ID_not_yes);
            return;
        }
        if (TextUtils.isEmpty(frontImageUrl)) {
            ToastUtil.showShortResource(this, R.string.Up_ID);
            return;
        }
        commitRealNameAuth(name, idCard);
    }

    public void onClickIV(View view) {
        // The side is recorded before the picker opens, because every later step reads
        // currentClickId.
        switch (view.getId()) {
            case R.id.id_iv_identity_front:
                currentClickId = CLICK_ID_FRONT;
                showPhotoPicker();
                break;
            case R.id.id_iv_identity_verso:
                currentClickId = CLICK_ID_VERSO;
                showPhotoPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm_rz_sfz);
        initViews();
        // Restores the state saved in onSaveInstanceState, so a camera or crop result that arrives
        // after recreation still finds its Uri, side and file name.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            currentClickId = savedInstanceState.getInt("currentClickId", -1);
            imageFileName = savedInstanceState.getString("imageFileName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
        outState.putInt("currentClickId", currentClickId);
        outState.putString("imageFileName", imageFileName);
    }

    @Override
    public void onPutImageFileSuccess(String result, int viewId, File imageFile) {
        BaseBeanModel<String> beanModel = BaseBeanModel.fromJson(result, String.class);
        if (beanModel.getStatus() == 1) {
            Bitmap maskBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            ToastUtil.showShortResource(this, R.string.up_success);
            switch (viewId) {
                case CLICK_ID_FRONT:
                    frontImageUrl = beanModel.getData();
                    frontTextView.setVisibility(View.GONE);
                    frontImageView.setImageBitmap(maskBitmap);
                    break;
                case CLICK_ID_VERSO:
                    backImageUrl = beanModel.getData();
                    backTextView.setVisibility(View.GONE);
                    backImageView.setImageBitmap(maskBitmap);
                    break;
            }
        } else {
            ToastUtil.showShort(this, beanModel.getMsg());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which dispatches it through the proxy to the annotated
        // methods below.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionDenied(4)
    public void requestSdcardFailed() {
        ToastUtil.showShort(this, "无权限,无法访问相册");
    }

    @PermissionGrant(4)
    public void requestSdcardSuccess() {
        prepareCameraOutput();
        pickImageFromGallery(albumRequestCode);
    }
}

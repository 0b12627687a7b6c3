/*
 * Collects a new store choice plus three images (ID card front, ID card back and a personal card
 * photo), uploads each image as soon as it is picked, then submits the store change with the three
 * image URLs the server returned. Tapping an image row stores that row's type in cardType and
 * opens a camera-or-gallery dialog. The picture goes through a crop whose request code is that
 * same type, and the crop result is compressed, uploaded and routed back by type in
 * onPutImageFileSuccess. The store is picked in ChoiceCompanyActivtiy under request code 1. A
 * successful submit posts two EventBus strings and finishes.
 */
package com.galneno.program.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.ShopListBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.utils.cropview.Crop;
import com.galneno.program.utils.upload.ImageFilePresenter;
import com.galneno.program.utils.upload.UploadCallback;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.WdItemRlView;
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

import org.greenrobot.eventbus.EventBus;

/**
 * UploadCallback supplies onPutImageFileSuccess, which receives each upload reply with a type that
 * is compared against the three card constants.
 */
public class ChangeCompanyUpdateInfoActivity extends BaseActivity implements View.OnClickListener, UploadCallback {

    private ImageView cardFrontView;
    private ImageView cardRearView;
    private ImageView personCardView;
    private WdItemRlView companyView;
    private Button sureButton;
    private ImageFilePresenter imageUploader;
    private DialogHelper photoPopup;
    private LinearLayout linearCardFront;
    private LinearLayout linearCardRear;
    private LinearLayout linearPersonCard;
    private Activity activity;
    //身份证正面
    private final int cardFrontType = 0xff;
    //身份证反面
    private final int cardRearType = 0x02;
    //个人图片
    private final int personCardType = 0x03;

    private Uri photoUri;
    /**
     * Set by onClick to one of the three card constants and read again when camera, gallery, crop
     * and upload results come back, so it must still hold the tapped row's type at that point; it
     * also serves as the crop request code.
     */
    private int cardType;
    //身份证正面
    private String frontImageUrl = null;
    //个人图片
    private String personCardUrl = null;
    //身份证反面
    private String rearImageUrl = null;
    /**
     * Set only in createPhotoFile; handleCropResult writes the compressed image under this name,
     * so every crop is started after createPhotoFile has run.
     */
    private String photoFileName = null;
    /**
     * Request codes in use are 10 and 20 here, 1 for the store chooser, and 2, 3 and 255 for
     * crops; all differ, so onActivityResult can tell them apart.
     */
    private final int requestCodeCamera = 10;
    private final int requestCodeGallery = 20;
    /**
     * Null until ChoiceCompanyActivtiy returns a ShopListBean; submit will not post while it is
     * null.
     */
    private ShopListBean selectedShop;
    private LocalLoadingDialog loadingDialog;
    /**
     * Current store id from the intent, or -10 if absent; submit rejects a chosen store with the
     * same id.
     */
    private int shopId = -10;

    /**
     * Reads the cropped image from Crop.getOutput, compresses it into the cache file named by
     * photoFileName, and uploads it tagged with cardType so the reply can be matched to its slot.
     * The personal card goes to a different upload endpoint than the two ID card sides. A missing
     * file leaves bitmap null and only a failure toast is shown.
     */
    private void handleCropResult(Intent result) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Crop.getOutput(result)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        if (bitmap == null) {
            ToastUtil.showShort(activity, "图片加载失败");
        } else {
            //图片上传,压缩图片保存到服务器
            File imageFile = new File(getExternalCacheDir(), photoFileName);
            imageUploader.compressImage(bitmap, imageFile);
            String url = "";
            if (cardType == personCardType) {
                url = "https://api.service.example/BrokerInfo/uploadCallCard.action";
            } else {
                url = "https://api.service.example/BrokerAuth/uploadIdcardImg.action";
            }
            imageUploader.upload(imageFile, cardType, url);
        }
    }

    private void startCrop(Uri sourceUri, Uri desUri, int requestCode) {
        // The crop is capped at 600 by 400 with a 3:2 aspect, and requestCode is the card type, so
        // the result lands in the matching card case of onActivityResult.
        Crop.of(sourceUri, desUri).asSquare().withMaxSize(600, 400).withAspect(3, 2).start(this, requestCode);
    }

    /**
     * The first row takes a picture. The second row requests storage permission and opens the
     * gallery only once it is granted (see onStoragePermissionGranted).
     */
    private void bindDialogClicks(View view) {
        RelativeLayout rlPz = (RelativeLayout) view.findViewById(R.id.id_rl_pz);
        RelativeLayout rlPhoto = (RelativeLayout) view.findViewById(R.id.id_rl_photo);

        rlPz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Must run before EXTRA_OUTPUT is set: the camera writes the full image to
                // photoUri, and the camera branch of onActivityResult crops from that same field.
                createPhotoUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, requestCodeCamera);
            }
        });

        rlPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                // Code 4 must match @PermissionGrant(4) and @PermissionDenied(4) below, which
                // MPermissions calls once the system replies.
                MPermissions.requestPermissions(activity, 4,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    private void openGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    private void initView() {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        imageUploader = new ImageFilePresenter(this);
        activity = this;
        photoPopup = new DialogHelper(this);
        companyView = (WdItemRlView) findView(R.id.company_view);
        cardFrontView = (ImageView) findView(R.id.card_front);
        cardRearView = (ImageView) findView(R.id.card_rear);
        personCardView = (ImageView) findView(R.id.person_card);
        sureButton = (Button) findView(R.id.sure_button);
        linearCardFront = (LinearLayout) findView(R.id.linear_card_front);
        linearCardRear = (LinearLayout) findView(R.id.linear_card_rear);
        linearPersonCard = (LinearLayout) findView(R.id.linear_person_card);

        companyView.setOnClickListener(this);
        linearCardFront.setOnClickListener(this);
        linearCardRear.setOnClickListener(this);
        linearPersonCard.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        initIntentData();
    }

    private void createPhotoUri() {
        // From Android N on, file URIs handed to another app are rejected, so the camera gets a
        // FileProvider content URI; older versions get a plain file URI. Each file is named by the
        // current time in milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File photoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            photoUri = FileProvider.getUriForFile(activity, "com.example.cameraalbumtest.fileprovider", photoFile);
        } else {
            File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(file);
        }

    }

    private File createPhotoFile() {
        // One fixed name per card type, for example card_front.png for 0xff. An earlier file of
        // that name is deleted and recreated empty, so a new pick replaces the old one.
        if (cardType == personCardType) {
            photoFileName = "card_person.png";
        } else if (cardType == cardRearType) {
            photoFileName = "card_rear.png";
        } else if (cardType == cardFrontType) {
            photoFileName = "card_front.png";
        }

        File file = new File(getExternalCacheDir(), photoFileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            // A creation failure is only logged; the File is returned either way.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    private void showPhotoDialog() {
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View upPhotoView = factory.inflate(R.layout.dialog_up_photo, null);
        // A fresh dialog view is inflated and its two rows rebound on every call.
        bindDialogClicks(upPhotoView);

        photoPopup.setContentView(upPhotoView);
        photoPopup.show();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String company = intent.getStringExtra("company");
            companyView.setLeftText(company);
            shopId = intent.getIntExtra("shop_id", shopId);
        }
    }

    private void submit() {
        // Checks run in this order and stop at the first failure: store chosen, store differs from
        // the current one, then the front, back and personal image URLs. For example, with shopId
        // 5 and a chosen store of id 5, the second toast shows and nothing is posted.
        if (selectedShop == null) {
            ToastUtil.showShort(activity, "请选择要更换的门店");
        } else if (shopId == selectedShop.getId()) {
            ToastUtil.showShort(activity, "更新的门店不能于所在的门店一致,请重新选择");
        } else if (TextUtils.isEmpty(frontImageUrl)) {
            ToastUtil.showShortResource(activity, R.string.card_front);
        } else if (TextUtils.isEmpty(rearImageUrl)) {
            ToastUtil.showShortResource(activity, R.string.card_rear);
        } else if (TextUtils.isEmpty(personCardUrl)) {
            ToastUtil.showShortResource(activity, R.string.card_person);
        } else {
            OkGo.<String>post("https://api.service.example/BrokerInfo/changeShop.action")
                    .params("idcard_head_img", frontImageUrl)
                    .params("idcard_info_img", rearImageUrl)
                    .params("call_card_img", personCardUrl)
                    .params("new_shop_id",selectedShop.getId())
                    .params("new_shop_code",selectedShop.getShop_code())
            .params("new_shop_name",selectedShop.getName())
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            BaseBeanModel<String> model=BaseBeanModel.fromJson(s,String.class);
                            if(model.getStatus()==1){
                                // ChangeCompanyActivity subscribes to "finish_activity_action" and
                                // closes on it; "ref_personInfo_action" goes to other subscribers;
                                // then this screen finishes. Any status other than 1 leaves the
                                // screen as it is.
                                EventBus.getDefault().post("finish_activity_action");
                                EventBus.getDefault().post("ref_personInfo_action");
                                finish();
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showShortResource(activity,R.string.net_conn_error);
                        }


                    });
        }
    }

    private void chooseCompany() {
        Intent intent = new Intent(this, ChoiceCompanyActivtiy.class);
        // Request code 1 routes the chosen store back to the last case of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onRetry() {

    }

    @PermissionGrant(4)
    public void onStoragePermissionGranted() {
        createPhotoUri();
        // Sets photoFileName for the current cardType before the gallery opens, which the later
        // crop and upload rely on.
        createPhotoFile();
        openGallery(requestCodeGallery);
    }

    @PermissionDenied(4)
    public void onStoragePermissionDenied() {
        ToastUtil.showShort(this, "无权限,无法访问相册");
    }

    @Override
    public Activity getActivityView() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so cardType and the stored URLs stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop results come back under the card type used as the request code.
                case cardRearType:
                case cardFrontType:
                case personCardType: {
                    handleCropResult(data);
                }
                break;

                case requestCodeCamera: {
                    Uri desUri = Uri.fromFile(createPhotoFile());
                    // The full camera image in photoUri is cropped into the per-type file, and the
                    // crop comes back under cardType.
                    startCrop(photoUri, desUri, cardType);
                }
                break;

                case requestCodeGallery: {
                    // CommonUtils.getPath turns the gallery's content URI into a file path, which
                    // is rebuilt as a file URI for the crop source.
                    Uri sourceUri = Uri.parse("file:///" + CommonUtils.getPath(this, data.getData()));
                    startCrop(sourceUri, Uri.fromFile(createPhotoFile()), cardType);
                }
                break;
                case 1:
                    // The chooser returns its pick as a Serializable under "shopModel"; a
                    // non-empty name replaces the company text shown.
                    selectedShop = (ShopListBean) data.getSerializableExtra("shopModel");
                    String shopName = selectedShop.getName();
                    if (!TextUtils.isEmpty(shopName)) {
                        companyView.setLeftText(shopName);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_view:
                chooseCompany();
                break;

            case R.id.linear_card_front:
                cardType = cardFrontType;
                showPhotoDialog();
                break;

            case R.id.linear_card_rear:
                cardType = cardRearType;
                showPhotoDialog();
                break;

            case R.id.linear_person_card:
                cardType = personCardType;
                showPhotoDialog();
                break;

            case R.id.sure_button:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_change_company_update_info);
        initView();
    }

    @Override
    public void onPutImageFileSuccess(String data, int type, File file) {
        BaseBeanModel<String> model = BaseBeanModel.fromJson(data, String.class);
        // Status 1 means the upload worked and data holds the image URL that submit sends later.
        // The local file is decoded for the preview, and type picks the ImageView and URL field,
        // so type 0x02 fills the back side. Any other status shows the server message.
        if (model.getStatus() == 1) {
            Bitmap imgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            ToastUtil.showShortResource(activity, R.string.up_success);

            if (type == cardFrontType) {
                cardFrontView.setImageBitmap(imgBitmap);
                frontImageUrl = model.getData();
            } else if (type == personCardType) {
                personCardView.setImageBitmap(imgBitmap);
                personCardUrl = model.getData();
            } else if (type == cardRearType) {
                cardRearView.setImageBitmap(imgBitmap);
                rearImageUrl = model.getData();
            }
        } else {
            ToastUtil.showShort(activity, model.getMsg());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions gets the result first and, through
        // ChangeCompanyUpdateInfoActivity$$PermissionProxy, calls onStoragePermissionGranted or
        // onStoragePermissionDenied for code 4.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Collects a person's name, company, sex, work area and a cropped business-card photo, uploads the
 * photo, then posts everything as an identity-authentication request. The photo path runs through
 * showPhotoChooser, then onActivityResult for the camera or gallery, then startPhotoZoom, then
 * onActivityResult again for the crop, and finally uploadImage, which stores the server's image
 * name in imagePath. submit refuses to post until imagePath, areaId, name and company are set. The
 * area comes from loadAreaList, which fetches the list and opens a dialog whose click sets areaId.
 * photoFile is shared across these steps and is saved in the instance state, so it survives
 * recreation while another app is in front.
 */
package com.galneno.program.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.AreaListAdapter;
import com.galneno.program.bean.AreaEntity;
import com.galneno.program.bean.AreaListMode;
import com.galneno.program.bean.AuthType;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.SexChoiceView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MpRzActivity extends AppCompatActivity {
    private EditText nameEdit;
    private EditText companyEdit;
    TextView areaText;
    TextView tipText;
    ImageView cardImage;
    private SexChoiceView sexChoice;
    /**
     * Read from SpUtils under "mobile" in initViews; it is null when nothing was kept, and it is
     * sent as-is in submitAuth.
     */
    private String mobile;
    List<AreaEntity> areaList;
    private ListView areaListView;
    Dialog areaDialog;
    ProgressDialog progressDialog;
    /**
     * Selected work area; -1 means none is chosen, and submit blocks on it until an area list item
     * is clicked.
     */
    int areaId = -1;
    LocalLoadingDialog loadingDialog;
    private MyActionBar actionBar;
    /**
     * Image name returned by the upload endpoint, not a local path. It is empty until uploadImage
     * succeeds, and whether it is empty decides if tapping the card picks a new photo or previews
     * the current one.
     */
    String imagePath;
    /**
     * Request codes for onActivityResult: REQUEST_PHOTO is the camera capture and REQUEST_QZ is
     * the gallery pick; both lead into the crop step.
     */
    public static final int REQUEST_PHOTO = 102;
    public static final int REQUEST_QZ = 101;
    private int authType;
    Context context;
    /**
     * Target file for both the camera shot and the crop output. It is reassigned on every camera
     * or gallery choice, so the crop overwrites the file it was started with.
     */
    File photoFile;
    /**
     * startPhotoZoom uses this request code for crops from both camera and gallery, and only this
     * code triggers the upload.
     */
    public static final int REQUST_QZ_CROP_PHOTO = 1;
    public static final int REQUEST_PHOTO_CROP_PHOTO = 2;

    // 上传名片图片
    private void uploadImage(File photoFile) {
        // The crop app writes photoFile only when the user confirms, so a missing file means there
        // is no usable card image and nothing is sent.
        if (!photoFile.exists()) {
            ToastUtil.showShort(this, "请上传名片");
            return;
        }
        progressDialog = android.app.ProgressDialog.show(this, "",
                "正在上传图片,请稍等...");
        String url = "https://api.housing.example/" + "/Base/UserAuth/uploadVcardImg.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("img", photoFile);
        HttpUtils.UpLoadImgaeView(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("============上传============"+result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("ret")==1){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only the server-side name is kept, and submitAuth later sends it as the
                        // img field. A ret other than 1 leaves imagePath unchanged, so an earlier
                        // successful upload still counts.
                        imagePath = data.getString("imgName");
                        tipText.setVisibility(View.VISIBLE);
                        ToastUtil.showShort(MpRzActivity.this,"上传成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the progress dialog closes once the
                // request ends.
                progressDialog.dismiss();
            }
        });
    }

    private void submitAuth(String name, String company) {
        loadingDialog.show();
        String url = "https://api.housing.example/" + "/Base/UserAuth/identityAuth.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("type", String.valueOf(authType));
        params.addBodyParameter("name", name);
        params.addBodyParameter("sex", String.valueOf(sexChoice.getSex()));
        params.addBodyParameter("company", company);
        params.addBodyParameter("areaId", String.valueOf(areaId));
        // imagePath holds the uploaded name, so the request refers to the card image the server
        // already holds.
        params.addBodyParameter("img", imagePath);
        HttpUtils.httpCommPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("==========认证返回=========="+result.toString());
                BaseBean baseBean = GsonUtils.parseJSON(result,BaseBean.class);
                // On ret 1 the static AuthType flags take the submitted type as a string and the
                // screen closes. Any other ret shows the server message and keeps the form open
                // for another try.
                if (baseBean.getRet()==1){
                    AuthType.infoAuth = String.valueOf(authType);
                    AuthType.companyAuth = String.valueOf(authType);
                    AuthType.phoneAuth = String.valueOf(authType);
                    ToastUtil.showShort(MpRzActivity.this,"认证成功");
                    finish();
                }else {
                    ToastUtil.showShort(MpRzActivity.this,baseBean.getMsg());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortResource(MpRzActivity.this, R.string.net_get_data_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    // 绑定listener
    private void bindListeners() {
        actionBar.setmIvListener(new MyActionBar.onLeftImageViewListener() {
            @Override
            public void onLeftImageViewClick(View v) {
                finish();
            }
        });
    }

    // 初始化views
    private void initViews() {
        tipText = (TextView) findViewById(R.id.text_tip);
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText(R.string.dialog_loading);
        sexChoice = (SexChoiceView) findViewById(R.id.sex_choice);
        actionBar = (MyActionBar) findViewById(R.id.actionBar);
        nameEdit = (EditText) findViewById(R.id.edit_mp_rz_name);
        companyEdit = (EditText) findViewById(R.id.edit_mp_rz_company);
        areaText = (TextView) findViewById(R.id.id_area_list);
        cardImage = (ImageView) findViewById(R.id.iv_up_card);
        // The "type" extra selects the authentication kind; it is -1 when absent, and then submit
        // does nothing.
        authType = getIntent().getIntExtra("type", -1);
        mobile = SpUtils.getKeepStr(this, "mobile", null);

    }

    private void submit() {
        String name = nameEdit.getText().toString();
        String company = companyEdit.getText().toString();
        // Checks run in a fixed order and stop at the first failure, so only one toast appears;
        // for example, an empty company with no area reports the company first.
        if (authType!=-1){
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShortResource(this, R.string.toast_input_name);
            }else if (TextUtils.isEmpty(company)) {
                ToastUtil.showShortResource(this, R.string.toast_input_company);
            }  else if (areaId == -1) {
                ToastUtil.showShortResource(this, R.string.toast_select_area);
            } else if (TextUtils.isEmpty(imagePath)){
                ToastUtil.showShortResource(this,R.string.toast_select_img);
            } else {
                submitAuth(name, company);
            }
        }
    }
    private void showPhotoChooser() {
        final DialogHelper photoPickDialog = new DialogHelper(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_picture, null);
        RelativeLayout cameraLayout = (RelativeLayout) view
                .findViewById(R.id.rl_camera);
        RelativeLayout albumLayout = (RelativeLayout) view
                .findViewById(R.id.rl_album);
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPickDialog.dismiss();
                // A fresh timestamped file on external storage receives the shot. The assignment
                // inside the expression sets photoFile before the camera starts, which the
                // REQUEST_PHOTO branch of onActivityResult relies on.
                startActivityForResult(
                        new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile = new File(Environment
                                                .getExternalStorageDirectory(),
                                                "IMG_" + System.currentTimeMillis() + ".jpg"))), REQUEST_PHOTO);
            }
        });
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPickDialog.dismiss();
                // The gallery returns a content URI in the result data rather than writing
                // photoFile, so onActivityResult creates the target file at that point.
                startActivityForResult(new Intent(Intent.ACTION_PICK)
                        .setType("image/*"), REQUEST_QZ);
            }
        });
        photoPickDialog.setContentView(view);
        photoPickDialog.show();
    }
    private void loadAreaList() {
        // Changes the hint on the shared loading dialog, and the hint stays on the area text
        // afterwards.
        loadingDialog.setHintText(R.string.dialog_loading_area);
        loadingDialog.show();
        String url = "https://api.housing.example/" + "/Base/Company/getWorkAreaList.action";
        RequestParams params = new RequestParams(url);

        // Each tap refetches. The dialog opens only when ret is 1; otherwise areaList stays as it
        // was and no dialog appears.
        HttpUtils.HttpCommget(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("===========区域===========" + result.toString());
                AreaListMode areaListMode = GsonUtils.parseJSON(result, AreaListMode.class);
                if (areaListMode.ret == 1) {
                    areaList = areaListMode.getData();
                    showAreaDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortResource(MpRzActivity.this, R.string.get_tag_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    final void showAreaDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new dialog and adapter are built each time, so the rows always show the latest fetched
        // areaList.
        areaDialog = new Dialog(this, R.style.DialogStyle);
        View layout = inflater.inflate(R.layout.view_dialog_area_list, null);
        areaListView = (ListView) layout
                .findViewById(R.id.area_list);
        AreaListAdapter areaListAdapter = new AreaListAdapter(this);
        areaListAdapter.setData(areaList);
        areaListView.setAdapter(areaListAdapter);
        areaDialog.setContentView(layout);
        areaDialog.show();
        // Must come after the areaListView assignment above, because the listener is set on that
        // view.
        bindAreaListClick();
    }
    private void bindAreaListClick() {
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaDialog.dismiss();
                // position indexes areaList directly because this ListView has no header rows.
                // areaId takes the entity's id and the label shows its name.
                AreaEntity dataEntity = areaList.get(position);
                areaId = dataEntity.getAreaId();
                areaText.setText(dataEntity.getName());
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop returns a non-OK result and is ignored, leaving
        // imagePath as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    startPhotoZoom(Uri.fromFile(photoFile));
                    break;
                case REQUEST_QZ:
                    // The picked image is only read; the crop output goes to this new file, so the
                    // picked original is not written.
                    photoFile = new File(Environment.getExternalStorageDirectory(),
                            "IMG_" + System.currentTimeMillis() + ".jpg");
                    startPhotoZoom(Uri.parse("file:///" + CommonUtils.getPath(this, data.getData())));
                    break;
                case REQUST_QZ_CROP_PHOTO:
                    uploadImage(photoFile);
                    break;
            }
        }
    }
    /**
     * Public with one View argument, the form an android:onClick handler needs; only the
     * btn_center id triggers submit.
     */
    public void onClickBtn(View view) {
        switch (view.getId()) {
            case R.id.btn_center:
                submit();
                break;
        }
    }

    public void onClickIV(View view) {
        // Before an upload succeeds, the tap opens the chooser. Afterwards it previews the local
        // cropped file, passing its path string as bitmapImage.
        if (TextUtils.isEmpty(imagePath)){
            showPhotoChooser();
        }else {
            Intent intent = new Intent(this, BigImageViewActivity.class);
            intent.putExtra("bitmapImage", photoFile.toString());
            startActivity(intent);
        }
    }

    public void onClickText(View view) {
        showPhotoChooser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_rz);
        context = this;
        initViews();
        bindListeners();
        // Restores the file the camera or cropper writes to; without this, a recreated activity
        // would reach onActivityResult with photoFile null.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    public void onclickmRLayout(View view) {
        switch (view.getId()){
            case R.id.rlayout_area:
                loadAreaList();
                break;
        }
    }
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,
                "image/*");
        // When no app handles the crop action, the pick stops here with a toast and no upload
        // follows.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showShort(this, "选择图片失败,请重新选择");
            return;
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        // output是存放裁剪后的图像,值为Uri类型
        intent.putExtra("output", Uri.fromFile(photoFile));
        // outputFormat是输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // outputX outputY是裁剪后图像的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        // 设置为true直接返回bitmap格式
        intent.putExtra("return-data", false);
        // 去黑边
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        // The crop result arrives under REQUST_QZ_CROP_PHOTO, which onActivityResult turns into
        // uploadImage(photoFile). Because return-data is false, the image is read from that file
        // and not from the intent.
        startActivityForResult(intent, REQUST_QZ_CROP_PHOTO);
    }
}

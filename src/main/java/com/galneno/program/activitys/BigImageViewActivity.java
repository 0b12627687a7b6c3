/*
 * Shows an image full screen and lets the user replace it with a new photo that is cropped,
 * compressed and uploaded. The action bar's right button opens a dialog offering camera capture or
 * gallery pick, and each result comes back through onActivityResult. That method sends the image
 * to the system crop screen, and once cropping has written into photoFile it saves a compressed
 * copy and uploads photoFile. photoFile is shared across these steps and kept in the saved
 * instance state, so it survives the activity being recreated while the camera or crop screen is
 * open.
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
import android.widget.RelativeLayout;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.photoview.PhotoView;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class BigImageViewActivity extends AppCompatActivity {

    private PhotoView photoView;

    public static final String BITMAP_IMAGE_PATH = "bitmapImage";
    private MyActionBar actionBar;
    private Intent intent;
    /**
     * Request codes: RESULT_CODE_IMAGE marks the crop result and RESULT_TAKE_PHOTO the camera
     * result, while the gallery pick uses the literal 10.
     */
    public static final  int RESULT_CODE_IMAGE = 10000;
    public static final  String IMAGE_PHOTO_PATH = "image_photo_path";
    /**
     * Values passed in the WHICH_PHOTO extra; saveBitmapToFile picks its output file name from
     * them.
     */
    public static final int PHOTO_IDENTITY_FRONT = 0X0001;
    public static final int PHOTO_IDENTITY_VERSO = 0X0002;
    public static final int RESULT_TAKE_PHOTO = 1002; //拍摄照片
    private DialogHelper uploadDialog;//上传图片Dialog
    private RelativeLayout pickPhotoLayout;
    private RelativeLayout takePhotoLayout;
    private File photoFile;//图片File
    public static final String  WHICH_PHOTO = "which_photo";
    private int whichPhoto;
    private ProgressDialog progressDialog;

    private void initViews() {
        uploadDialog = new DialogHelper(this);
        actionBar = (MyActionBar) findViewById(R.id.id_mAb_bar);
        int colorAction = getResources().getColor(R.color.color50c4ff);
        actionBar.setRightTextColor(colorAction);
        photoView = (PhotoView) findViewById(R.id.id_iv_big);
        intent = getIntent();
        String filePath = intent.getStringExtra(BITMAP_IMAGE_PATH);
        // A missing WHICH_PHOTO extra yields 0XFF, which matches neither PHOTO_IDENTITY_FRONT nor
        // PHOTO_IDENTITY_VERSO.
        whichPhoto = intent.getIntExtra(WHICH_PHOTO, 0XFF);
        // With no path extra the PhotoView stays empty until an upload succeeds.
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            photoView.setImageBitmap(bitmap);
        }
        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                showUploadDialog();
            }
        });
    }

    /**
     * 选择图库图片
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统的裁剪功能
     */
    private void cropImage(Uri uri, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Checked first because not every device has an activity for this crop action; without the
        // check startActivityForResult would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showShort(this, "选择图片失败,请重新选择");
            return;
        }
        intent.putExtra("crop", true);//可裁剪
        intent.putExtra("scale", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 1000);
        // 666 is 1000 times 2/3 rounded down, which keeps the 3:2 ratio set above.
        intent.putExtra("outputY", 666);
        // With return-data false plus EXTRA_OUTPUT, the crop screen writes the result into
        // photoFile instead of returning a bitmap in the Intent, so photoFile must be set before
        // this is called.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
    }


    /**
     * 初始化上传对话框的相关View
     *
     * @param dialogView 对话框布局
     */
    private void initDialogViews(View dialogView) {
        takePhotoLayout = (RelativeLayout) dialogView.findViewById(R.id.id_rl_pz);
        pickPhotoLayout = (RelativeLayout) dialogView.findViewById(R.id.id_rl_photo);
        takePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // photoFile is reassigned before launch so onActivityResult can find the captured
                // image there; if createImageFile returns null, nothing is launched.
                photoFile = FileUtils.createImageFile(BigImageViewActivity.this, "img_photo.png");
                if (photoFile != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(intent, RESULT_TAKE_PHOTO);
                }
            }
        });
        pickPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(10); //从图库选择照片
            }
        });
    }

    /**
     * 上传身份证照片
     *
     * @param file 要上传的图片
     */
    private void uploadImage(File file) {
        progressDialog = ProgressDialog.show(BigImageViewActivity.this, "", "正在上传图片,请稍等...");
        if (file.exists()) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("img", file);
            // Posts the file under the field img. A status of 1 in the parsed BaseBeanModel counts
            // as success and redisplays photoFile rather than the file argument; any other status
            // shows the server's message.
            OkGo.post("https://api.example/BrokerAuth/uploadIdcardImg.action")
                    .params(httpParams)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            progressDialog.dismiss(); //取消dialog
                            BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, String.class);
                            if (baseBeanModel.getStatus() == 1) {
                                ToastUtil.showShortResource(BigImageViewActivity.this, R.string.up_success);
                                //解析图片显示给ImageView
                                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                                photoView.setImageBitmap(bitmap);
                            } else {
                                ToastUtil.showShort(BigImageViewActivity.this, baseBeanModel.getMsg());
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            progressDialog.dismiss(); //取消dialog
                            ToastUtil.showShortResource(BigImageViewActivity.this, R.string.up_fail);
                        }
                    });
        }
    }

    /**
     * Inflates a fresh dialog layout on every call and wires its two options through
     * initDialogViews before showing it in uploadDialog.
     */
    private void showUploadDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_up_photo, null);
        //初始化相关View
        initDialogViews(dialogView);
        uploadDialog.setContentView(dialogView);
        uploadDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed for every result, cancellations included, so the choice dialog never stays
        // open once the camera, gallery or crop screen returns.
        uploadDialog.dismiss();//拍照或选择图片取消Dialog
        // A non-OK result, such as the user backing out, ends the chain with no further step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        Uri pickPhotoFileUri = Uri.parse("file:///"
                                + CommonUtils.getPath(BigImageViewActivity.this, data.getData()));
                        String pickPhotoPath = CommonUtils.getPath(BigImageViewActivity.this, pickPhotoFileUri);
                        photoFile = FileUtils.createImageFile(BigImageViewActivity.this, "img_photo.png");
                        cropImage(Uri.fromFile(new File(pickPhotoPath)), RESULT_CODE_IMAGE);
                    }
                    break;
                case RESULT_TAKE_PHOTO:
                    // 剪裁
                    cropImage(Uri.fromFile(photoFile), RESULT_CODE_IMAGE);
                    break;
                case RESULT_CODE_IMAGE:// 裁剪图片返回
                    // photoFile now holds the crop output written through EXTRA_OUTPUT.
                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    saveBitmapToFile(bitmap, whichPhoto);
                    uploadImage(photoFile);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_view);
        initViews();
        // Restores the file saved in onSaveInstanceState; without it photoFile would be null when
        // the camera or crop result arrives in a recreated activity.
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
     * 将bitmap压缩后保存到指定路径
     *
     * @param bitmap 要保存的图片
     * @param whichPhoto 正面还是反面
     */
    public void saveBitmapToFile(Bitmap bitmap, int whichPhoto) {
        // Chooses the output file from whichPhoto and writes a JPEG whose size has been brought
        // under the limit; this local shadows the photoFile field, which is left untouched.
        File photoFile = null;
        if (whichPhoto == PHOTO_IDENTITY_FRONT) {
            photoFile = FileUtils.createImageFile(BigImageViewActivity.this, "img_identity_front.png");
        } else if (whichPhoto == PHOTO_IDENTITY_VERSO) {
            photoFile = FileUtils.createImageFile(BigImageViewActivity.this, "img_identity_verso.png");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 循环判断压缩后图片是否大于100kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream outStream = null;

        // Write failures are only printed; the finally block closes the stream whenever it was
        // opened.
        try {
            outStream = new FileOutputStream(photoFile);
            outStream.write(baos.toByteArray());
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

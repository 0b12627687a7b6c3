/*
 * Posts an image file to a URL with OkGo while a progress dialog blocks the screen. The callback's
 * Activity serves as the dialog and toast context. Success passes the response body, type and file
 * back to onPutImageFileSuccess, and failure only shows a toast.
 */
package com.galneno.program.utils.upload;

import android.app.ProgressDialog;

import com.galneno.program.R;
import com.galneno.program.utils.ToastUtil;
import com.lzy.okgo.OkGo;

import com.lzy.okgo.callback.StringCallback;
import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @desc :   okgo 实现上传图片
 */
public class OkGoImageUploader implements ImageUploader {

    private ProgressDialog progressDialog;

    @Override
    public void uploadImage(final File file, final UploadCallback callback, final int type, String url) {
        if (file != null && file.exists()) {
            progressDialog = ProgressDialog.show(callback.getActivityView(), "", "正在上传图片,请稍等...");
            // The file goes as the multipart form field "img".
            OkGo.post(url).params("img", file).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    progressDialog.dismiss();
                    callback.onPutImageFileSuccess(s, type, file);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    progressDialog.dismiss();
                    ToastUtil.showShortResource(callback.getActivityView(), R.string.up_fail);
                }
            });

        }
        else {
            // A missing file shows a toast, and the callback is never called.
            ToastUtil.showShort(callback.getActivityView(), "你要上传的文件,不存在,请尝试重新选择");
        }
    }
}

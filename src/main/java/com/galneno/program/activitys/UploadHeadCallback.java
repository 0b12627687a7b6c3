/*
 * Handles the xUtils reply to GpActivity's head-image upload. On ret 1 it toasts and shows the
 * local file it was built with in headImageView, not a picture from the server; otherwise it
 * toasts the server msg or an upload failure. Whatever the outcome, onFinished dismisses the
 * static GpActivity.uploadProgressDialog.
 */
package com.galneno.program.activitys;

import android.graphics.BitmapFactory;

import com.galneno.program.R;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.ToastUtil;

import org.xutils.common.Callback;

import java.io.File;

/** GpActivity's head image upload: on ret 1 shows the uploaded picture; closes the progress dialog. */
class UploadHeadCallback implements Callback.CommonCallback<String> {
    private final GpActivity activity;
    private final File imageFile;

    UploadHeadCallback(GpActivity activity, File imageFile) {
        this.activity = activity;
        this.imageFile = imageFile;
    }

    @Override
    public void onSuccess(String result) {
        BaseBean bean = GsonUtils.parseJSON(result, BaseBean.class);
        if (bean.getRet() == 1) {
            ToastUtil.showShortResource(activity, R.string.up_success);
            // Decodes the whole file at full size on the callback thread; decodeFile returns null
            // for an unreadable file, which leaves the view empty.
            activity.headImageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
        } else {
            ToastUtil.showShort(activity, bean.getMsg());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtil.showShortResource(activity, R.string.up_fail);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (GpActivity.uploadProgressDialog != null) {
            GpActivity.uploadProgressDialog.dismiss();
        }
    }
}

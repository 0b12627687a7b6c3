/*
 * Bottom-sheet dialog that asks for an image verification code. show opens it and fetches a fresh
 * code image, tapping the image fetches another one, cancel closes it, and confirm hands the
 * content view to the registered ConfirmListener. The caller reads the typed text with getCode and
 * must close the dialog with dismiss, since confirm does not close it.
 */
package com.galneno.program.sms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.dialog.BottomDialog;
import com.lzy.okgo.OkGo;

import com.lzy.okgo.callback.BitmapCallback;
import okhttp3.Call;
import okhttp3.Response;

public class ImageCodeDialog {

    private BottomDialog dialog;
    private ImageView codeImage;
    private EditText codeInput;
    private ConfirmListener confirmListener;


    public ImageCodeDialog(Context context) {
        dialog = BottomDialog.create(context);
        initView(context);
    }

    private void initView(Context context) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.view_image_code, null);
        codeInput = (EditText) contentView.findViewById(R.id.et_image_code);
        codeImage = (ImageView) contentView.findViewById(R.id.image_code);
        TextView cancelView = (TextView) contentView.findViewById(R.id.text_cancel);
        TextView sureView = (TextView) contentView.findViewById(R.id.text_sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCode();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (confirmListener != null) {
                    confirmListener.onClick(contentView);
                }
            }
        });

        dialog.setContent(contentView);
    }

    /**
     * 请求图形验证码
     */
	private void loadImageCode() {
        OkGo.get("https://apicommon.example/Sms/getImgVerify.action").execute(new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, Call call, Response response) {
                // Each successful load replaces the previous image, so an earlier code shown on
                // screen is dropped.
                codeImage.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed load shows a fixed failure image, and tapping it requests the code
                // again.
                codeImage.setImageResource(R.mipmap.pic_verify_fail);
            }
        });
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
        // A new code image is requested every time show is called.
        loadImageCode();
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public String getCode() {
        // Returns the trimmed input, which is empty when nothing is typed; null comes back only if
        // the input view was not found in the layout.
        return codeInput != null ? codeInput.getText().toString().trim() : null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

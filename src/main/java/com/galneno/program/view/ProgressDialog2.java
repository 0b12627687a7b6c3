package com.galneno.program.view;

import android.content.Context;
import android.widget.TextView;

import com.galneno.program.R;

/**
 * 旧版界面带提示文字的加载框
 */
public class ProgressDialog2 extends LoadingDialog {

    private ProgressDialog2(Context context) {
        super(context);
    }

    public static ProgressDialog2 create(Context context) {
        return new ProgressDialog2(context);
    }

    public void setMessageRes(int resId) {
        ((TextView) findViewById(R.id.id_loading_texthint)).setText(resId);
    }

    public void setMessageText(String text) {
        ((TextView) findViewById(R.id.id_loading_texthint)).setText(text);
    }
}

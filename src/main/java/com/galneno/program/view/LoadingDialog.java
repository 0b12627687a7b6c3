package com.galneno.program.view;

import android.content.Context;

import com.galneno.program.R;

/**
 * 旧版界面的加载框：即 LocalLoadingDialog，用旧的创建方法
 */
public class LoadingDialog extends LocalLoadingDialog {

    protected LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog2);
        setContentView(R.layout.view_local_loading);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }
}

/*
 * Builds a centered loading dialog from a fixed theme and layout. Each call to the static factory
 * makes a new dialog and stores it in a shared static field, replacing the previous one.
 */
package com.galneno.program.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.galneno.program.R;

public class CustomLoadingDialog extends Dialog {

    /**
     * Holds only the dialog made by the latest createLoadingDialog call.
     */
    private static CustomLoadingDialog instance = null;

    private CustomLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CustomLoadingDialog createLoadingDialog(Context context) {

        instance = new CustomLoadingDialog(context, R.style.CustomLoadingDialog);
        instance.setContentView(R.layout.view_loadingcustom);

        Window window = instance.getWindow();
        LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        return instance;
    }
}

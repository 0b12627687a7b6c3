/*
 * Wraps a Dialog built with the LoadingDialog style and shows the given content as a full-width
 * sheet anchored to the bottom of the window, with its own animation. Each public method checks
 * that the dialog exists before acting.
 */
package com.galneno.program.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galneno.program.R;

public class DialogHelper {
    private Dialog dialog;

    public DialogHelper(Activity activity) {
        dialog = new Dialog(activity, R.style.LoadingDialog);
    }

    private void configureWindow() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full window width, with the height of the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mypopwindow_anim_style);

    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setContentView(View view) {
        if (dialog != null) {
            dialog.setContentView(view);
            // Window layout is set here after the content, so a dialog shown without
            // setContentView keeps the style's default placement.
            configureWindow();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

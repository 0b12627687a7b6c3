/*
 * Wraps a Dialog in the LoadingDialog style and turns it into a bottom sheet. The caller passes a
 * view to setContent, or to its aliases setCustomView and setDialogView, which also sizes and
 * places the window, and then calls show and dismiss. create and createDialog are the same
 * factory.
 */
package com.galneno.program.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galneno.program.R;

/**
 * 底部弹出的对话框，内容由调用方提供
 */
public class BottomDialog {
    private final Dialog dialog;

    private BottomDialog(Context context) {
        dialog = new Dialog(context, R.style.LoadingDialog);
    }

    public static BottomDialog create(Context context) {
        return new BottomDialog(context);
    }

    public static BottomDialog createDialog(Context context) {
        return new BottomDialog(context);
    }

    /**
     * Replaces the content. The window is then anchored to the bottom at full width.
     */
    public void setContent(View view) {
        dialog.setContentView(view);
        // The window is read after setContentView, and the changed attributes are written back
        // through setAttributes so the new size is applied.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The sheet spans the full width, and its height follows the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // The enter and exit animation style is set each time the content is replaced.
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
    }

    public void setCustomView(View view) {
        setContent(view);
    }

    public void setDialogView(View view) {
        setContent(view);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}

/*
 * Shows a centered, focusable message popup with a single ok button, which closes it and then runs
 * the Action given to setCallbackInterface. No cancel button is wired, and dismiss and isShowing
 * let callers close or query the popup from outside. The host window is passed 0.5 to
 * WindowAlphaUtils on show and 1.0 from the dismiss listener. The context must be an Activity for
 * those casts.
 */
package com.galneno.program.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.common.Action;

public class SureDialogWindow {

    private Context context;
    public PopupWindow popupWindow;
    private Action callback;

    public SureDialogWindow(Context context) {
        this.context = context;
    }

    /**
     * This does nothing before the first showPopupWindow call or when the popup is already closed.
     */
    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Returns false until showPopupWindow has created a popup.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * This must be set before ok is tapped, because the click handler calls the stored Action
     * directly.
     */
    public void setCallbackInterface(Action action) {
        this.callback = action;
    }


    /**
     * @param msg    提示文字
     * @param parent 显示所依附的视图，为空时使用窗口的根视图
     */
    public void showPopupWindow(String msg, View parent) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // 找到布局
        View view = mLayoutInflater.inflate(R.layout.view_sure_dialog, null);
        // Each call builds a new popup and overwrites the field, so dismiss and isShowing only
        // ever see the most recent one.
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        // Returning false passes touches on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        //初始化
        TextView textView = (TextView) view.findViewById(R.id.text_hint);
        textView.setText(msg);

        // 确定按钮
        TextView textViewOk = (TextView) view.findViewById(R.id.but_ok);
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the callback runs with isShowing already returning false.
                popupWindow.dismiss();
                callback.perform();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtils.setWindowAlpha(1.0f, ((Activity) context));
            }
        });

        // 设置透明度
        WindowAlphaUtils.setWindowAlpha(0.5f, ((Activity) context));
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // showAtLocation takes only the window token from this view, so the decor view places the
        // popup on the activity's window.
        if (parent == null) {
            parent = ((Activity) context).getWindow().getDecorView();
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}

/*
 * Shows a centered, focusable confirm popup with a message, a cancel button and an ok button.
 * Cancel only closes it, while ok closes it and then runs the Action given to setCallback. The
 * host window is passed 0.5 to WindowAlphaUtils.setWindowAlpha on show and 1.0 from the dismiss
 * listener. The context must be an Activity for those casts, and setCallback has to be called
 * before ok is tapped, because the click handler calls the stored Action directly.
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

public class ConfirmHintPopup {

    private Context context;
    private Action callback;
    /**
     * The click handlers read this field when a button is clicked rather than a local copy, so
     * they dismiss whichever popup the most recent show created.
     */
    PopupWindow popupWindow ;

    public ConfirmHintPopup(Context context) {
        this.context = context;
    }

    public void setCallback(Action action){
        this.callback = action;
    }

    /**
     * @param msg    提示文字
     * @param parent 显示所依附的视图，为空时使用窗口的根视图
     */
    public void show(String msg, View parent) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // 找到布局
        View view = mLayoutInflater.inflate(R.layout.pop_confirm_hint, null);
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        // Returning false from the interceptor leaves touches to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        //初始化
        TextView textView = (TextView) view.findViewById(R.id.text_hint);
        textView.setText(msg);

        // 取消按钮
        TextView textViewCancel = (TextView) view.findViewById(R.id.but_cancel);
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 确定按钮
        TextView textViewOk = (TextView) view.findViewById(R.id.but_ok);
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs, so the callback sees it already
                // dismissed.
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

        // showAtLocation uses only this view's window token, so the decor view is enough to place
        // the popup on the activity's window.
        if(parent == null){
            parent = ((Activity)context).getWindow().getDecorView();
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}

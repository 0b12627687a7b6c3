/*
 * Shows a centered, focusable popup with a phone number and two buttons: cancel only closes it,
 * while the other closes it and opens the dialer with that number filled in. The host window is
 * passed 0.5 to WindowAlphaUtils.setWindowAlpha before showing and 1.0 from the dismiss listener,
 * so every way of closing restores it. The context must be an Activity, because it is cast for
 * both alpha calls and for starting the dial intent.
 */
package com.galneno.program.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class CallPopup {

    private Context context;
    public CallPopup(Context context){
        this.context = context;
    }

    /**
     * Each call inflates and builds a new popup, so one CallPopup instance can be shown again
     * after it has been closed.
     */
    public void show(final String tel,View parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_call_popupwindow,null);
        // The last constructor argument makes the popup focusable, so it receives key events such
        // as back.
        final PopupWindow popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch go through the popup's normal dispatch instead
                // of consuming it.
                return false;
            }
        });

        TextView txt_tel = (TextView) view.findViewById(R.id.service_tel);
        txt_tel.setText(tel);

        TextView txt_cancel = (TextView) view.findViewById(R.id.call_cancel);
        // 取消拨打
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView txt_send = (TextView) view.findViewById(R.id.call_send);
        // 拨打客服电话
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // ACTION_DIAL only opens the dialer with the number already entered, and the user
                // still places the call, so no call permission is needed; with tel "10086" the URI
                // is tel:10086.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity)context).startActivity(intent);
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
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}

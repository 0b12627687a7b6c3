/*
 * Shows toasts through one shared Toast, so a new message replaces the text of the one already
 * showing instead of queuing another.
 */
package com.galneno.program.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Built with the Context of the first call and reused by all three methods.
     */
    private static Toast toast;

    public static void showShortResource(Context context, int id) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(id);
        toast.show();
    }

    public static void showLong(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.show();
    }

    public static void showShort(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

}

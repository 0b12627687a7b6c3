/*
 * Changes the transparency of the activity's whole window by rewriting its existing layout
 * attributes.
 */
package com.galneno.program.share;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 弹窗显示时调暗背景窗口
 */
public class WindowAlphaUtils {

    /** 1.0f is fully opaque; popups pass 0.5f on show and 1.0f on dismiss. */
    public static void setWindowAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The params must be set back for the change to show.
        activity.getWindow().setAttributes(lp);
    }
}

/*
 * Wraps a PopupWindow around a view the caller supplies. A single window is created once and
 * reused for every show and dismiss.
 */
package com.galneno.program.c;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down popup around a given content view (the ranking period list). A touch outside or Back
 * closes it.
 */
public class TimePopupWindow {
    private PopupWindow popupWindow;

    public TimePopupWindow(View content) {
        // The final true makes the popup focusable, which is what lets Back close it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches dismiss the window only when a background drawable is set, even a fully
        // transparent one, on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the popup below the anchor, shifted by x and y pixels. */
    public void show(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

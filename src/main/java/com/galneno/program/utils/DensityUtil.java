/*
 * Converts dp to pixels with the display density.
 */
package com.galneno.program.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /** Rounds to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}

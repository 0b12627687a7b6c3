/*
 * Shared constants: three period tab labels and the two banner indicator dot icons.
 */
package com.galneno.program.common;

import com.galneno.program.R;

public interface TimeOptions {

    String[] periodLabels = {"本周", "本月", "本年"};
    int[] bannerDotIcons = {R.mipmap.c_false, R.mipmap.carousel_true};

}

/*
 * Shakes horizontally by translating x to sin(10·t)·30, with no vertical movement.
 */
package com.galneno.program.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShakeAnimation extends Animation {
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().setTranslate((float) Math.sin(interpolatedTime * 10) * 30, 0);// 水平左右震动
        super.applyTransformation(interpolatedTime, t);
    }
}

/*
 * Displays a zoomable image through one Matrix: fit() sizes it to the view, pinch and double tap
 * go through zoom(), and drags translate it directly. Every change ends in keepInside(), the only
 * caller of setImageMatrix, which centres or pulls the image back to the edges. Scale is read
 * relative to fitScale, so 1 means fitted, and zoom() keeps it between 1 and MAX_SCALE.
 */
package com.galneno.program.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: 双指缩放, 双击放大/还原, 放大后拖动. 图片先按控件大小居中适配(缩放比1).
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix matrix;
    private float fitScale = 1f;// 适配控件时的缩放
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target is absolute: at scale 2 a pinch factor of 1.2 asks for 2.4, which
                // zoom() clamps and turns back into a relative step.
                zoom(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom past fitted, even 1.01, is reset by a double tap; otherwise the image
                // doubles around the tap point.
                if (getScale() > 1f) {
                    fit();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance from the previous event with the sign reversed, so
                // negating them moves the image with the finger; at scale 1 keepInside() centres
                // it straight back.
                matrix.postTranslate(-dx, -dy);
                keepInside();
                return true;
            }
        });
        fit();
    }

    /**
     * 当前缩放, 1 为适配控件大小
     */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] / fitScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 放大后拖动的是图片, 不让外层ViewPager翻页
        if (getParent() != null) {
            // Multi-touch also claims the events, so a pinch that starts at scale 1 still reaches
            // the scale detector.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        // matrix is still null when the ImageView constructor sets a drawable from attributes, and
        // the width is 0 before layout; onSizeChanged calls fit() again once there is a size.
        if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        keepInside();
    }

    private void zoom(float scale, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        // postScale multiplies the current scale, so the clamped target is divided by it: going
        // from 1.5 to the cap of 3 gives a factor of 2.
        float factor = scale / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    /**
     * 小于控件的一边居中, 大于控件的一边不留空白
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // The image fits on this axis, so it is centred: with size 1000 and the image at
            // 100..700, it moves by 100 to 200..800.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        // Larger than the view, so a gap at either end is closed: an image at -600..900 in size
        // 1000 moves by 100 to end at the edge.
        return end < size ? size - end : 0;
    }
}

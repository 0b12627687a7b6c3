/*
 * Draws one dashed line with a 2dp stroke along the view's left edge or top edge. The color comes
 * from the first styleable attribute and falls back to the colorddd resource. The second attribute
 * picks the direction: 0 runs from the top-left corner down the full measured height, 1 runs
 * across the full measured width, and any other value only moves the pen, so nothing visible is
 * drawn.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.galneno.program.R;
import com.galneno.program.utils.DensityUtil;

public class DashView extends View {
    private Paint paint = null;
    private int color;
    private Path path = null;
    private PathEffect pathEffect = null;
    private int direction;
    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = context.getResources().getColor(R.color.colorddd);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DashView, defStyleAttr, 0);
        color = ta.getColor(0, color);
        direction = ta.getInt(1, 0);
        ta.recycle();
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2.0F));
        // Every interval is 2dp, so the pattern alternates 2dp dashes with 2dp gaps; the 1dp phase
        // passed below shifts where the first dash begins.
        float pxs[] = {
                DensityUtil.dip2px(getContext(), 2.0F),
                DensityUtil.dip2px(getContext(), 2.0F),
                DensityUtil.dip2px(getContext(), 2.0F),
                DensityUtil.dip2px(getContext(), 2.0F)};
        pathEffect = new DashPathEffect(pxs, DensityUtil.dip2px(getContext(), 1.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The end point is read from the measured size at draw time, so the line follows the size
        // the view has after layout.
        path.moveTo(0, 0);
        if (direction == 0) {
            path.lineTo(0, getMeasuredHeight());
        } else if (direction == 1) {
            path.lineTo(getMeasuredWidth(), 0);
        }
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }
}

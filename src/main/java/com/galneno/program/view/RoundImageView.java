/*
 * ImageView that paints its drawable as a circle (type 0) or a rounded rectangle (type 1) with a
 * BitmapShader, in place of ImageView's own drawing. onMeasure squares the view for circles and
 * sets the radius, and onSizeChanged or setType builds the rectangle for rounded mode. onDraw
 * rebuilds the shader on every draw, so a new drawable is picked up. The bitmap is scaled from its
 * top-left corner with no translation, so only the scale adapts to the view's size.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.galneno.program.R;

public class RoundImageView extends ImageView {
    // 缩放,平移
    private Matrix matrix = new Matrix();
    // 着色器
    private BitmapShader shader;
    private Paint paint = new Paint();
    /**
     * Side of the square from onMeasure; it is set only while type is 0.
     */
    private int size;
    private RectF rect;
    // 圆形半径
    private int radius;

    /**
     * Corner radius in pixels. From XML it defaults to 10dp, and setBorderRadius converts from dp.
     */
    private int borderRadius;
    /**
     * 控件类型,圆形,圆角
     */
    private int type;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 抗锯齿
        paint.setAntiAlias(true);
        //值类型的TypedArray 例如：Bool Dimension Color等
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // 默认圆角半径10dp
        borderRadius = typedArray.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        type = typedArray.getInt(1, 0);
        //回收
        typedArray.recycle();
    }

    /**
     * A BitmapDrawable's bitmap is used directly. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size, which must be positive for createBitmap to accept
     * it.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        // 重设
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (type == 0) {
            // 取更小的值
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Scales the shorter side to fill the square. Size 200 with a 400x300 bitmap gives
            // 200/300, about 0.67, so the image becomes about 267x200 and the circle shows its
            // left part.
            scale = size * 1.0f / bSize;
        } else if (type == 1) {
            // The larger ratio covers both axes. A 300x100 view over a 150x150 bitmap gives max(2,
            // 0.67) = 2, so the 300x300 image shows only its top 100 px. Any other type keeps
            // scale 1.
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        // 重设
        shader.setLocalMatrix(matrix);
        // 重设着色器
        paint.setShader(shader);

    }

    /**
     * dp转px
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 按类型绘制圆形或圆角图片
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //没有图片时不绘制
        if (getDrawable() == null) {
            return;
        }
        //设置
        updateShader();
        // super.onDraw is not called, so only this shape is drawn. Type 1 needs the rect from
        // onSizeChanged or setType, and the circle uses the radius from onMeasure.
        if(type==1)
        {
            //圆角
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
        else
        {
            //圆
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Circles force the view square at the smaller measured side, so 300x200 becomes 200x200
        // with radius 100; for an odd side, integer division drops the half pixel.
        if (type == 0) {
            //取长,宽的较小值
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = size / 2;
            setMeasuredDimension(size, size);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == 1) {
            // The rectangle is made here while type is 1, and again by setType.
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    public void setBorderRadius(int borderRadius) {
        int refPxValue = dp2px(borderRadius);
        // The comparison comes after conversion, so only a change in pixels triggers a redraw; for
        // example, 8dp at density 2 gives 16.
        if (this.borderRadius != refPxValue) {
            this.borderRadius = refPxValue;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Unknown values fall back to circle mode.
            if (this.type != 1 && this.type != 0) {
                this.type = 0;
            }
            // The rectangle takes the current size, which is 0x0 before the first layout.
            // requestLayout then remeasures, since circle mode squares the view.
            rect = new RectF(0, 0, getWidth(), getHeight());
            requestLayout();
        }
    }
}

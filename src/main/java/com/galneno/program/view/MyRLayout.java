/*
 * Settings-style row inflated from myrl_view, with a left text, a right text, a flag image and a
 * right image. The constructor configures all four from XML attributes. Callers reach the texts
 * through the getters and change the right image through the two setters.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class MyRLayout extends RelativeLayout {

    private TextView leftText;
    private TextView rightText;
    private ImageView flagImage;
    private ImageView rightImage;
    public MyRLayout(Context context) {
        this(context, null);
    }

    public MyRLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MyRLayout, defStyleAttr, 0);
        // The right text color falls back to the color999 resource when the attribute is absent.
        int rightTextColor = typedArray.getColor(5,
                getResources().getColor(R.color.color999));
        rightText.setTextColor(rightTextColor);
        // 0, the default, shows the right image; any other value makes it INVISIBLE, so it is
        // hidden but still takes up its space.
        int visibility = typedArray.getInt(0, 0);
        if (visibility == 0) {
            rightImage.setVisibility(VISIBLE);
        } else {
            rightImage.setVisibility(INVISIBLE);
        }
        Drawable drawable = typedArray.getDrawable(1);
        // Only a given drawable replaces the image; otherwise the ImageView keeps whatever the
        // inflated layout gave it.
        if (drawable != null) {
            rightImage.setImageDrawable(drawable);
        }
        String leftStr = typedArray.getString(2);
        leftText.setText(leftStr);
        String rightStr = typedArray.getString(3);
        rightText.setText(rightStr);
        // The flag works the other way round: the default 1 hides it with GONE and frees its
        // space, and any other value shows it.
        int imageFlgaVisibly = typedArray.getInt(6, 1);
        if(imageFlgaVisibly == 1)
        {
            flagImage.setVisibility(GONE);
        }
        else {
            flagImage.setVisibility(VISIBLE);
        }
        Drawable flagDrawable = typedArray.getDrawable(4);
        if(flagDrawable != null){
            flagImage.setImageDrawable(flagDrawable);
        }
        typedArray.recycle();
    }

    private void initView(Context context) {
        // 找到要添加布局 (发现使用下面的方法,可以定位到具体的父容器而不是根容器)
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.myrl_view, this, true);
        leftText = (TextView) findViewById(R.id.id_tv_left);
        rightText = (TextView) findViewById(R.id.id_tv_right);
        flagImage = (ImageView) findViewById(R.id.image_falg);
        rightImage = (ImageView) findViewById(R.id.id_image);
    }

    /**
     * 获取左侧文本控件
     */
    public TextView getTextLeft() {
        // Both branches return the field's value, so null comes back only if the layout had no
        // such id.
        if (leftText != null) {
            return leftText;
        } else {
            return null;
        }
    }

    public TextView getTextRight() {
        if (rightText != null) {
            return rightText;
        } else {
            return null;
        }
    }

    /**
     * Relies on initView having found id_image.
     */
    public void setImageRightVisible(int visible){
        rightImage.setVisibility(visible);
    }
    /**
     * Takes a drawable resource id, loads it with Resources.getDrawable and replaces the right
     * image.
     */
    public void setImageViewBitmap(int src){
        rightImage.setImageDrawable(getResources().getDrawable(src));
    }

}

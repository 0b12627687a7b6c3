/*
 * A RelativeLayout wrapping one TextView whose text and color can be set from the mViewXl
 * styleable or later through setters. The constructor inflates the layout, then applies the second
 * styleable entry as the text and the first as the color.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class mViewXl extends RelativeLayout {

    private TextView textView;

    public mViewXl(Context context) {
        this(context, null);
    }

    public mViewXl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public mViewXl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.mViewXl, defStyleAttr, 0);

        String text = attributes.getString(1);
        // Without a color attribute, the text uses color999 from resources.
        int textColor = attributes.getColor(0, getResources().getColor(R.color.color999));
        textView.setTextColor(textColor);

        textView.setText(text);

        attributes.recycle();


    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_xl, this, true);
        textView = (TextView) findViewById(R.id.id_tv_xl);
    }

    /**
     * Returns the inner TextView directly so callers can change properties the setters do not
     * cover.
     */
    public TextView getmTvXL() {
        return textView;
    }

    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }


    /**
     * 设置颜色
     *
     * @param color
     */
    public void setmTvXLColor(int color) {
        // Uses the text view found during construction.
        textView.setTextColor(color);
    }
}

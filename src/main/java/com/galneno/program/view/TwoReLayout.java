/*
 * A RelativeLayout holding a left and a right TextView whose initial texts can come from XML
 * attributes. The three-argument constructor inflates the row first, then reads the first two
 * entries of the TwoReLayout styleable into the left and right labels. After that, the setters and
 * getters give code access to both labels.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class TwoReLayout extends RelativeLayout {

    private TextView leftTextView;
    private TextView rightTextView;

    public TwoReLayout(Context context) {
        this(context, null);
    }

    public TwoReLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoReLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the attributes are read, since the text views are assigned
        // here.
        initView(context);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TwoReLayout, defStyleAttr, 0);

        String leftStr = attributes.getString(0);
        String rightStr = attributes.getString(1);

        // A missing or empty attribute leaves the text defined in the layout unchanged.
        if (!TextUtils.isEmpty(leftStr)) {
            leftTextView.setText(leftStr);
        }

        if (!TextUtils.isEmpty(rightStr)) {
            rightTextView.setText(rightStr);
        }

        // Recycling returns the TypedArray to the framework, so it must not be read after this.
        attributes.recycle();

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_rltwo, this, true);
        leftTextView = (TextView) findViewById(R.id.id_tv_left);
        rightTextView = (TextView) findViewById(R.id.id_tv_right);
    }

    public TextView getLeftTextView() {
        return leftTextView != null ? leftTextView : null;
    }

    public TextView getRightTextView() {
        return rightTextView != null ? rightTextView : null;
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    public void setleftText(String text) {
        if (leftTextView != null)
            leftTextView.setText(text);
    }
}

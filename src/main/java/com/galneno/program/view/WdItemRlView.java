/*
 * A settings-style row with a title, a version text, a flag image and an icon, configured from the
 * WdListIv styleable. The constructor inflates the row, then reads the title, its size and color,
 * whether the version and flag show, and the version text, using defaults when attributes are
 * absent. After construction, the setters change the title and version text and show or hide the
 * icon.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class WdItemRlView extends RelativeLayout {

    private TextView titleTextView;
    private ImageView flagImageView;
    private TextView versionTextView;
    private ImageView iconImageView;

    public WdItemRlView(Context context) {
        this(context, null);
    }

    public WdItemRlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WdItemRlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

        // Attributes are read by position in the WdListIv styleable, so reordering that styleable
        // changes which value each index returns.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WdListIv, defStyle, 0);

        // 获取title
        String titleText = attributes.getString(4);
        // A missing title gives null, which the TextView shows as empty. The default size below is
        // 15sp converted to pixels; with a scaled density of 2 that is 30px, applied as pixels so
        // it is not scaled again.
        titleTextView.setText(titleText);

        //title大小
        float titleSize = attributes.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, getResources().getDisplayMetrics()));
        // The same size, in pixels, is applied to the version text so both texts match.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // title默认的颜色
        int color = attributes.getColor(2, context.getResources().getColor(R.color.color2828));
        titleTextView.setTextColor(color);

        // version 默认为1  不显示
        int isVersionShow = attributes.getInt(5, 1);
        // Values other than 0 and 1 leave the visibility set in the layout.
        if (isVersionShow == 0) {     //显示
            versionTextView.setVisibility(View.VISIBLE);
        } else if (isVersionShow == 1) {    //不显示
            versionTextView.setVisibility(View.GONE);
        }
        //flag 默认为0  显示
        int isFlagShow = attributes.getInt(0, 0);
        // INVISIBLE, unlike the GONE used for the version, keeps the flag's space so the row does
        // not shift.
        if (isFlagShow == 0) {     //显示
            flagImageView.setVisibility(View.VISIBLE);
        } else if (isFlagShow == 1) {    //不显示   占位置
            flagImageView.setVisibility(View.INVISIBLE);
        }


        // 获取默认版本号
        String version = attributes.getString(1);
        versionTextView.setText(version);

        attributes.recycle();


    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_mdrl, this, true);
        titleTextView = (TextView) findViewById(R.id.id_tv_qb);
        flagImageView = (ImageView) findViewById(R.id.id_iv_flag);
        versionTextView = (TextView) findViewById(R.id.id_tv_version);
        iconImageView = (ImageView) findViewById(R.id.image_icon);
    }

    public void hideIcon() {
        if (iconImageView != null)
            iconImageView.setVisibility(View.GONE);
    }

    public void setLeftText(String text) {
        if (titleTextView != null)
            titleTextView.setText(text);
    }

    public void setRightText(String text) {
        if (versionTextView != null)
            versionTextView.setText(text);
    }

    public void setimageViewIconSrc(int resId) {
        if (iconImageView != null) {
            iconImageView.setImageResource(resId);
            // Setting an image also makes the icon visible, undoing an earlier hideIcon call.
            iconImageView.setVisibility(View.VISIBLE);
        }
    }

}

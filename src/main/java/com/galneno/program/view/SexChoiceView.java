/*
 * Shows two tappable labels for choosing male or female and keeps the choice as an int constant.
 * Each constructor chains to the three-argument one, which inflates the layout into this view and
 * registers the view itself as the click handler of both labels. A tap updates the stored value
 * and swaps the background and text color of both labels to mark the selection. getSex reads the
 * current value.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class SexChoiceView extends RelativeLayout implements View.OnClickListener {

    /**
     * 默认的选择为 男
     */
    private int sex = SEX_MAN;

    private TextView manTextView;
    private TextView womanTextView;

    /**
     * These are the values getSex returns: 1 after a tap on the man label, 2 after a tap on the
     * woman label.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;

    public SexChoiceView(Context context) {
        this(context, null);
    }

    public SexChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SexChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot makes the inflated children direct content of this
        // RelativeLayout, so the findViewById calls below find them.
        inflater.inflate(R.layout.view_sex, this, true);
        manTextView = (TextView) findViewById(R.id.id_tv_man);
        womanTextView = (TextView) findViewById(R.id.id_tv_woman);
        manTextView.setOnClickListener(this);
        womanTextView.setOnClickListener(this);
    }

    public int getSex() {
        return sex;
    }

    @Override
    public void onClick(View v) {
        Resources resources = getResources();
        // Clicks from any other view match neither case and change nothing.
        switch (v.getId()) {
            case R.id.id_tv_man:
                sex = SEX_MAN;
                manTextView.setBackgroundDrawable(resources.getDrawable(R.drawable.man_shape));
                manTextView.setTextColor(resources.getColor(R.color.white));
                womanTextView.setBackgroundDrawable(resources.getDrawable(R.drawable.woman_common_shape));
                womanTextView.setTextColor(resources.getColor(R.color.color0284dc));
                break;
            case R.id.id_tv_woman:
                sex = SEX_WOMAN;
                womanTextView.setBackgroundDrawable(resources.getDrawable(R.drawable.woman_click_shape));
                womanTextView.setTextColor(resources.getColor(R.color.white));
                manTextView.setBackgroundDrawable(resources.getDrawable(R.drawable.man_click_shape));
                manTextView.setTextColor(resources.getColor(R.color.color0284dc));
                break;
        }
    }
}

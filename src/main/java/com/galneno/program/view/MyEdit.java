/*
 * Row with a title label and an EditText, inflated from myview_edit. XML attributes set the
 * enabled state, hint, initial text, title and maximum length. getmEtRight gives callers the inner
 * EditText, and they read and change the input through it.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class MyEdit extends RelativeLayout {
    private TextView titleText;
    private EditText editText;

    public MyEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MyEdit, defStyleAttr, 0);

        // The field stays enabled when the attribute is absent.
        boolean editEnable = typedArray.getBoolean(0, true);
        editText.setEnabled(editEnable);
        String editHint = typedArray.getString(1);
        editText.setHint(editHint);
        String readText = typedArray.getString(2);
        editText.setText(readText);
        String title = typedArray.getString(4);
        titleText.setText(title);
        // The field's -1 initializer, declared below, has already run before this body, and this
        // line overwrites it.
        maxLength = typedArray.getInt(3,-1);
        // A value of 0 or more installs a LengthFilter, so 11 stops input at 11 chars. A negative
        // or absent value installs an empty filter array, which removes any filters the layout put
        // on the EditText.
        if(maxLength >=0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
        else {
            InputFilter[] filters = {};
            editText.setFilters(filters);
        }
        typedArray.recycle();
    }
    private int maxLength = -1;

    /**
     * 初始化布局
     */
    private void initView(Context context) {
        // 找到要添加布局 (发现使用下面的方法,可以定位到具体的父容器而不是根容器)
        LayoutInflater inflater = (LayoutInflater) 
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.myview_edit, this, true);
        titleText = (TextView) findViewById(R.id.id_tv_left);
        editText = (EditText) findViewById(R.id.id_et_right);

    }
    /**
     * 获取右侧输入框
     */
    public  EditText getmEtRight() {
        return editText;
    }

}

/*
 * Form row inflated from tj_view_rl with a title, an input field, an arrow and a right-side text,
 * all configured from XML in the constructor. The inputEnabled flag read there controls both
 * whether the input can take focus and whether touches are intercepted. A read-only row therefore
 * takes its own touches instead of passing them to the field.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

/**
 * 由标题、输入框、箭头和右侧文字组成的控件；禁用输入时拦截子控件的触摸事件
 *
 */

public class RLViewTj extends RelativeLayout {
	private TextView titleText;//标题
	private EditText inputView;//EditText 用于输入框
	private ImageView arrowIcon;//箭头
	private TextView rightText;//TextView 用于点击显示
	private int defaultMaxLength = 10; // 默认
	private boolean inputEnabled ;
	public RLViewTj(Context context) {
		this(context, null);
	}

	public RLViewTj(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RLViewTj(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RLViewTj, defStyleAttr, 0);
		// 0, the default, shows the arrow and any other value hides it with GONE; the right text
		// below uses the same rule.
		int jtIconVisable = ta.getInt(8,0);
		if(jtIconVisable == 0) {
			arrowIcon.setVisibility(VISIBLE); // 显示箭头
		}
		else
		{
			arrowIcon.setVisibility(GONE); // 隐藏箭头
		}
		String editTextString = ta.getString(4);
		inputView.setText(editTextString);
		String inputTextHint = ta.getString(5);
		inputView.setHint(inputTextHint);
		String titleTextSring = ta.getString(7);
		titleText.setText(titleTextSring);
		// Without the attribute the limit is defaultMaxLength, so the filter refuses the 11th
		// char.
		int maxLengthInput = ta.getInt(6,defaultMaxLength);
		InputFilter[] filters = {new InputFilter.LengthFilter(maxLengthInput)};
		inputView.setFilters(filters);
		inputEnabled = ta.getBoolean(0,true);
		// Only focusability changes; the EditText itself is not disabled.
		inputView.setFocusable(inputEnabled);
		int inputTextHeight =  ta.getDimensionPixelSize(3,0);
		// Sets the minimum height of the whole row, not of the EditText; 0 when absent.
		setMinimumHeight(inputTextHeight);
		int mgetInputTextShow = ta.getInt(2,0);
		if(mgetInputTextShow == 0) {
			rightText.setVisibility(VISIBLE); // 显示右侧文字
		}
		else
		{
			rightText.setVisibility(GONE); // 隐藏右侧文字
		}
		String mgetInputText = ta.getString(1);
		rightText.setText(mgetInputText);
	}

	private void initView(Context context) {
		// 找到要添加布局 (发现使用下面的方法,可以定位到具体的父容器而不是根容器)
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.tj_view_rl, RLViewTj.this, true);
		titleText = (TextView) findViewById(R.id.id_tv_frist);
		inputView = (EditText) findViewById(R.id.id_et_input);
		arrowIcon = (ImageView) findViewById(R.id.id_iv_jt);
		rightText = (TextView) findViewById(R.id.id_tv_RightText);
	}

	/**
	 * 获取输入框
	 */
	public  EditText getEtInputView() {
		if(inputView != null){
			return inputView;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 禁用输入时拦截触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Uses the flag set in the constructor. When input is disabled every touch stops at this
		// layout, so click listeners on the row fire and the children get none; when enabled, the
		// children handle touches as usual.
		return !inputEnabled;
	}
}

/*
 * TextView for tab items that draws every compound drawable as a square of one configurable size
 * instead of its intrinsic size. The constructor reads up to four drawables and the size from XML,
 * then sets them through the overridden setter. That override also covers drawables set later from
 * code.
 */
package com.galneno.program.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galneno.program.R;

/**
 * 自定义控件
 *
 */
public class MyTabView extends TextView {
	private int iconSize = 50;
	public MyTabView(Context context) {
		this(context, null);
	}

	public MyTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Drawable left = null;
		Drawable top = null;
		Drawable bottom = null;
		Drawable right = null;

			//通过style name设置样式
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.MyTabView);
			final int n = ta.getIndexCount();
			// getIndexCount visits only the attributes present in XML. The index order is 0 right,
			// 1 top, 2 bottom, 3 left. Drawables are set after the loop, so the size applies
			// wherever it appears among the attributes.
			for (int i = 0; i < n; i++) {
				final int index = ta.getIndex(i);
				switch (index) {
				case 0:
					right = ta.getDrawable(index);
					break;
				case 1:
					top = ta.getDrawable(index);
					break;
				case 2:
					bottom = ta.getDrawable(index);
					break;
				case 3:
					left = ta.getDrawable(index);
					break;
				case 4:
					// This case runs only when the attribute is present. Without it iconSize keeps
					// its 50 px default.
					iconSize = ta.getDimensionPixelSize(4,50);
					break;
				default:
					break;
				}
			}
			ta.recycle();
			setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable buttom) {
		// Each non-null drawable gets bounds of iconSize by iconSize, 50x50 px by default,
		// whatever its intrinsic size; setCompoundDrawables then uses those bounds as they are.
		if(left != null)
		{
			left.setBounds(0, 0, iconSize, iconSize);
		}
		if(right != null)
		{
			right.setBounds(0, 0, iconSize, iconSize);
		}
		if(top != null)
		{
			top.setBounds(0, 0, iconSize, iconSize);
		}
		if(buttom != null)
		{
			buttom.setBounds(0, 0, iconSize, iconSize);
		}
		setCompoundDrawables(left, top, right, buttom);
	}
}

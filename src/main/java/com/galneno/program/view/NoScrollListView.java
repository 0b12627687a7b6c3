/*
 * ListView measured at the full height of its rows, so inside another scroll container it lays out
 * its items instead of scrolling by itself.
 */
package com.galneno.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs,
							int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 以AT_MOST模式和最大尺寸测量高度，使列表完整展开，不再滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*
		 * MeasureSpec的高2位表示Mode，低30位表示大小，
		 * Integer.MAX_VALUE >> 2 即可表示的最大尺寸
		 */
		int mexpendspec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Width is passed through unchanged; only the height spec is replaced.
		super.onMeasure(widthMeasureSpec, mexpendspec);
	}
}

/*
 * ScrollView that reports its vertical scroll offset to one optional listener each time the scroll
 * position changes.
 */
package com.galneno.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义可以监听滚动的ScrollView
 * 
 */
public class MySrcollView extends ScrollView {

    private OnScrollListener scrollListener;

    public MySrcollView(Context context) {
        super(context, null);
    }

    public MySrcollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MySrcollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first. The value passed on is getScrollY, which is the same offset
        // as t.
        super.onScrollChanged(l, t, oldl, oldt);
        // 获取滑动值
        int scrollY = getScrollY();
        // Y轴方向滚动值的返回
        if(scrollListener !=null) {
            scrollListener.onScroll(scrollY);
        }
    }

    /**
     * 滚动监听接口
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * 将监听赋值给内部的监听
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Holds one listener: a new call replaces the old one, and null stops the reports.
        this.scrollListener = onScrollListener;
    }

}

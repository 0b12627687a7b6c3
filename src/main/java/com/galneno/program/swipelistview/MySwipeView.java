/*
 * Tracks a horizontal drag from its down point and turns it into a scrollX between 0 and the back
 * view's width, sliding the front out and the back in. On release a row more than half open snaps
 * fully open and joins unClosedSwipeViews, closing every other row; otherwise it closes. Because
 * the row consumes every touch itself, taps are forwarded to the list by hand.
 */
package com.galneno.program.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List row that slides open to the left: child 0 is the front, child 1 the back laid out just
 * past the right edge and revealed by a swipe. A tap passes to the list as an item click, with
 * the position the adapter keeps under the tag key getId().
 */
public class MySwipeView extends FrameLayout {

    /** Rows left open, for the screen to close. */
    public static List<MySwipeView> unClosedSwipeViews = new ArrayList<>();

    private PullToRefreshListView listView;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downScroll;
    private boolean dragging;

    public MySwipeView(Context context) {
        this(context, null);
    }

    public MySwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View back = getChildAt(1);
            int width = right - left;
            // Placed from x = width, the back stays off screen until scrollX grows toward its
            // width.
            back.layout(width, 0, width + back.getMeasuredWidth(), bottom - top);
        }
    }

    private int backWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downScroll = getScrollX();
            dragging = false;
        }
        // Down is never intercepted, so children still see taps; moves are taken over once
        // startDrag() decides the gesture is a swipe.
        return ev.getAction() == MotionEvent.ACTION_MOVE && startDrag(ev);
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A swipe needs horizontal travel past the touch slop that also exceeds vertical travel;
        // once set, the list is told not to intercept, so it cannot scroll.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Scroll follows the finger from where it stood at down: with a 200 px back, a
                    // closed row moved 150 px left scrolls to 150, and an open one moved 80 px
                    // right scrolls to 120.
                    scrollTo((int) Math.max(0, Math.min(backWidth(), downScroll - (ev.getX() - downX))), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (getScrollX() > 0) {
                    quickClose();
                } else {
                    clickItem();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void settle() {
        dragging = false;
        if (getScrollX() > backWidth() / 2) {
            // Iterates a copy because quickClose() removes from the list; the copy may hold this
            // row too, so it is removed before being added back and stays listed once.
            for (MySwipeView other : new ArrayList<>(unClosedSwipeViews)) {
                other.quickClose();
            }
            scrollTo(backWidth(), 0);
            unClosedSwipeViews.add(this);
        } else {
            quickClose();
        }
    }

    private void clickItem() {
        Object position = getTag(getId());
        if (listView != null && position instanceof Integer) {
            ListView list = listView.getRefreshableView();
            // List positions count header views, so the adapter position is shifted by them.
            int row = (Integer) position + list.getHeaderViewsCount();
            list.performItemClick(this, row, list.getItemIdAtPosition(row));
        }
    }

    /** Shuts the row at once. */
    public void quickClose() {
        scrollTo(0, 0);
        unClosedSwipeViews.remove(this);
    }
}

/*
 * Extends the filter drop-down so a screen can reach its list and also hear, through
 * LpWindowListener, when the user closes the window.
 */
package com.galneno.program.utils;

import android.content.Context;
import android.widget.ListView;

import com.galneno.program.view.FilterPopupWindow;

/**
 * 旧版区域筛选窗：列表的点击由界面自己设置，点空白处关闭并通知 LpWindowListener
 */
public class FilterHelper extends FilterPopupWindow {
    private LpWindowListener windowListener;

    public FilterHelper(Context context) {
        super(context);
    }

    /**
     * Setting an item click listener on this list replaces the base one, so picks then no longer
     * close the window.
     */
    public ListView getListView() {
        return listView;
    }

    public void setWindowListener(LpWindowListener listener) {
        windowListener = listener;
    }

    @Override
    protected void closeByUser() {
        super.closeByUser();
        if (windowListener != null) {
            windowListener.onClickpwKongListener();
        }
    }
}

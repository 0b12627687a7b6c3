/*
 * A full-screen popup holding an option list and a blank area. Picking an option hands the item to
 * the select listener. Both a pick and a blank tap go through closeByUser, which dismisses the
 * window and notifies the dismiss listener. Subclasses can override closeByUser to add their own
 * notice, and reach the list through listView. Each pair of setters shares one field, so the last
 * one called wins.
 */
package com.galneno.program.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galneno.program.R;
import com.galneno.program.bean.LpParamBean;

/**
 * 旧版筛选下拉窗：选项列表盖在锚点下方，点选一项或点空白处关闭
 */
public class FilterPopupWindow extends PopupWindow {

    public interface OnSelectListener {
        void getValue(LpParamBean.DataEntity.ListEntity bean);
    }

    protected ListView listView;
    private OnSelectListener selectListener;
    private HousesPopupWindow.OnLpDismissListener dismissListener;

    public FilterPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_filter, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An alpha of 0xb0 gives about 69% black behind the content, dimming what lies below the
        // list.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        listView = (ListView) getContentView().findViewById(R.id.pop_filter_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    // The adapter's items must be ListEntity objects, or this cast throws.
                    selectListener.getValue((LpParamBean.DataEntity.ListEntity) parent.getItemAtPosition(position));
                }
                // The window closes after every pick, whether or not a select listener is set.
                closeByUser();
            }
        });
        getContentView().findViewById(R.id.pop_filter_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeByUser();
            }
        });
    }

    /** Closes after a pick or a tap on the blank area, and tells the dismiss listener. */
    protected void closeByUser() {
        // dismissWindow and a plain dismiss() skip this method, so only closes made by the user
        // reach the listener.
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismissLpWindowListener();
        }
    }

    public void setDismissListener(HousesPopupWindow.OnLpDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnDismissLpWindowListener(HousesPopupWindow.OnLpDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setFilterListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /** Shows the window under the anchor, or closes it when it is open. */
    public void showWindow(PopupWindow window, View anchor) {
        // Acts on the window passed in, which need not be this one. Calling it twice with one
        // anchor opens the window and then closes it.
        if (window.isShowing()) {
            window.dismiss();
        } else {
            window.showAsDropDown(anchor);
        }
    }

    public void showPopup(PopupWindow window, View anchor) {
        showWindow(window, anchor);
    }

    public void dismissWindow() {
        dismiss();
    }
}

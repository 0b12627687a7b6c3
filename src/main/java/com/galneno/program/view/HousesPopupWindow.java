/*
 * Wraps a full-width drop-down PopupWindow holding a ListView of house parameter entries fed by
 * HousesParamAdapter. The constructor inflates the layout and builds the window and adapter.
 * Callers then attach an item click handler and a dismiss listener, and show or hide the window
 * with toggle, which anchors it below a view. Tapping the line view closes the window and reports
 * that through the listener.
 */
package com.galneno.program.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galneno.program.R;
import com.galneno.program.adapters.HousesParamAdapter;
import com.galneno.program.bean.model.HousesParamBean;

import java.util.List;

public class HousesPopupWindow {

    private PopupWindow popupWindow;
    private Context context;
    /**
     * ARGB color with alpha 0xb0 (176 of 255) over black, so content behind the window shows
     * through darkened.
     */
    private int backgroundColor = 0xb0000000;
    private HousesParamAdapter listAdapter;
    private ListView listView;
    private View lineView;
    private OnLpDismissListener dismissListener;

    public HousesPopupWindow(Context context, List<HousesParamBean.ListEntity> lists) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.lp_view, null);
        lineView = rootView.findViewById(R.id.id_view_line);
        listView = (ListView) rootView.findViewById(R.id.id_lv_lp);
        popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        /**
         * 这里设置为背景透明  ，这样可以看到透明背景，而不是显示白色
         */
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        // Only this tap notifies dismissListener; closing the window through toggle or dismiss()
        // does not call it.
        lineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismissLpWindowListener();
                }
            }
        });
        // getAdapter exposes this adapter so callers can change the list after construction.
        listAdapter = new HousesParamAdapter(this.context, R.layout.item_pup, lists);
        listView.setAdapter(listAdapter);
    }

    public HousesParamAdapter getAdapter() {
        return listAdapter;
    }

    /**
     * Shows the window below the anchor view when it is hidden and closes it when it is showing,
     * so repeated taps on one anchor alternate.
     */
    public void toggle(View v) {
        if (!isShowing()) {
            popupWindow.showAsDropDown(v);
        } else {
            popupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setDismissListener(OnLpDismissListener listener){
        this.dismissListener = listener;
    }


    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }


    public interface OnLpDismissListener{
        void onDismissLpWindowListener();
    }

}

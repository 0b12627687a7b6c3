/*
 * Binds each HousesParamBean.ListEntity name into one TextView row and highlights only the row
 * whose position equals selectedPosition.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.base.CommonViewHolder;
import com.galneno.program.base.SingleTypeAdapter;
import com.galneno.program.bean.model.HousesParamBean;

import java.util.List;

/**
 * @Description 楼盘参数列表适配器，选中项高亮显示
 */
public class HousesParamAdapter extends SingleTypeAdapter<HousesParamBean.ListEntity> {

    public HousesParamAdapter(Context context, int layoutResId,
                              List<HousesParamBean.ListEntity> items) {
        super(context, layoutResId, items);
    }

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;// 选中的位置

    /**
     * Only stores the index; rows show the new colour when convert runs for them again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(CommonViewHolder helper, HousesParamBean.ListEntity item, int position) {
        TextView info_item = (TextView) helper.getView(R.id.id_tv_lpw);
        info_item.setText(item.getName());
        // Both branches set a colour, so a reused row never keeps the highlight of the row it
        // showed before.
        if (position == selectedPosition) {
            info_item.setTextColor(context.getResources().getColor(
                    R.color.color0284dc));
        } else {
            info_item.setTextColor(context.getResources().getColor(
                    R.color.color999));
        }
    }
}

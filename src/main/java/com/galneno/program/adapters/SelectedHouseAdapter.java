/*
 * Shows the chosen SelectedHouseBean entries by project name in the item_pup row, using the list
 * given to the constructor by reference, so later changes appear after notifyDataSetChanged.
 */
package com.galneno.program.adapters;

import android.content.Context;

import com.galneno.program.R;
import com.galneno.program.base.CommonViewHolder;
import com.galneno.program.base.SingleTypeAdapter;
import com.galneno.program.bean.model.SelectedHouseBean;

import java.util.List;

/**
 * 报备客户时选中的意向楼盘
 */
public class SelectedHouseAdapter extends SingleTypeAdapter<SelectedHouseBean> {

    public SelectedHouseAdapter(Context context, List<SelectedHouseBean> houses) {
        super(context, R.layout.item_pup, houses);
    }

    @Override
    protected void convert(CommonViewHolder holder, SelectedHouseBean item, int position) {
        holder.setText(R.id.id_tv_lpw, item.getLpName());
    }
}

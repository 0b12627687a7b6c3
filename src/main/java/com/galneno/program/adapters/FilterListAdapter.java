/*
 * Lists one group of LpParamBean options in the item_pup layout, showing each option's name. It
 * starts with no data, and every public setter replaces the whole list through setItems and
 * refreshes.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.base.CommonViewHolder;
import com.galneno.program.base.SingleTypeAdapter;
import com.galneno.program.bean.LpParamBean;

import java.util.List;

/**
 * 旧版筛选窗的选项列表，每组选项一个适配器
 */
public class FilterListAdapter extends SingleTypeAdapter<LpParamBean.DataEntity.ListEntity> {

    public FilterListAdapter(Context context) {
        super(context, R.layout.item_pup, null);
    }

    protected void setItems(List<LpParamBean.DataEntity.ListEntity> items) {
        // The list is held by reference, not copied; a null list shows zero rows through
        // SingleTypeAdapter.getCount.
        data = items;
        notifyDataSetChanged();
    }

    /**
     * The four named setters behave identically; the name only records which option group the
     * caller passes.
     */
    public void setPriceData(List<LpParamBean.DataEntity.ListEntity> items) {
        setItems(items);
    }

    public void setFeatureData(List<LpParamBean.DataEntity.ListEntity> items) {
        setItems(items);
    }

    public void setRoomTypeData(List<LpParamBean.DataEntity.ListEntity> items) {
        setItems(items);
    }

    public void setAreaData(List<LpParamBean.DataEntity.ListEntity> items) {
        setItems(items);
    }

    @Override
    protected void convert(CommonViewHolder holder, LpParamBean.DataEntity.ListEntity item, int position) {
        ((TextView) holder.getView(R.id.id_tv_lpw)).setText(item.getName());
    }
}

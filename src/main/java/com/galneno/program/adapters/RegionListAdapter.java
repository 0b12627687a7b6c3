/*
 * A FilterListAdapter for region options whose setData forwards to setItems, replacing and
 * refreshing the whole list.
 */
package com.galneno.program.adapters;

import android.content.Context;

import com.galneno.program.bean.LpParamBean;

import java.util.List;

/**
 * 旧版区域筛选的选项列表
 */
public class RegionListAdapter extends FilterListAdapter {

    public RegionListAdapter(Context context) {
        super(context);
    }

    public void setData(List<LpParamBean.DataEntity.ListEntity> items) {
        setItems(items);
    }
}

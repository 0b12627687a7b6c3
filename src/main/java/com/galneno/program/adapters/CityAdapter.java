/*
 * Binds each city entry's name to a row's title view, and hides the title when the name is empty.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.galneno.program.R;
import com.galneno.program.base.CommonViewHolder;
import com.galneno.program.base.SingleTypeAdapter;
import com.galneno.program.bean.model.CityBean;

import java.util.List;

public class CityAdapter extends SingleTypeAdapter<CityBean> {
    public CityAdapter(Context context, int layoutId, List<CityBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, CityBean item, int pos) {
        String strTitle=item.getName();
        if(!TextUtils.isEmpty(strTitle)){
            holder.setText(R.id.id_title,strTitle);
        } else {
            holder.setVisible(R.id.id_title,false);
        }

    }
}

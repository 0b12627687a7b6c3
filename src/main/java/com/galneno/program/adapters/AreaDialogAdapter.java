/*
 * Binds each area entry to one row of the layout passed to the constructor by writing the entry's
 * name into that row's text view.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.base.CommonViewHolder;
import com.galneno.program.base.SingleTypeAdapter;
import com.galneno.program.bean.model.AreaDialogBean;

import java.util.List;

public class AreaDialogAdapter extends SingleTypeAdapter<AreaDialogBean> {
    public AreaDialogAdapter(Context context, int layoutId, List<AreaDialogBean> data) {
        super(context, layoutId, data);
    }

    /**
     * Overrides the base adapter's row-binding hook. The name is written without any check, so a
     * null name leaves the row's text empty.
     */
    @Override
    protected void convert(CommonViewHolder holder, AreaDialogBean item, int pos) {
        TextView tv_lpw=holder.getView(R.id.id_tv_lpw);
        tv_lpw.setText(item.getName());
    }
}

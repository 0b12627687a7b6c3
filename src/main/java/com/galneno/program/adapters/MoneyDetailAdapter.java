/*
 * Lists money records, each showing a customer name, an amount fixed to two decimals and a date.
 * Records arrive through setRecords, and getView recycles rows through a holder kept in each row's
 * tag.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.MoneyDetailBean;
import com.galneno.program.utils.DateFormatUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter{
    private Context context;
    private List<MoneyDetailBean.DataEntity.RecardsEntity> records;
    /**
     * Created once in the constructor and reused for every row. The "0.00" pattern always prints
     * two fractional digits, so 12.5 becomes 12.50 and 3 becomes 3.00.
     */
    private DecimalFormat amountFormat;
    public MoneyDetailAdapter(Context context){
        this.context=context;
        amountFormat=new DecimalFormat("0.00");
    }

    /**
     * Only stores the reference. The caller must call notifyDataSetChanged afterward for an
     * attached list to redraw.
     */
    public void setRecords(List<MoneyDetailBean.DataEntity.RecardsEntity> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any records are set.
        return records!=null?records.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoneyDetailViewHolder holder;
        // A new row is inflated against the parent without attaching it, and its three text views
        // are cached in the holder.
        if(convertView==null){
            holder=new MoneyDetailViewHolder();
            convertView= LayoutInflater.from(context)
                    .inflate(R.layout.item_view_money_detail,parent,false);
            holder.nameView= (TextView) convertView.findViewById(R.id.id_tv_name);
            holder.moneyView= (TextView) convertView.findViewById(R.id.id_tv_money);
            holder.timeView= (TextView) convertView.findViewById(R.id.id_tv_time);
            convertView.setTag(holder);
        } else {
            holder= (MoneyDetailViewHolder) convertView.getTag();
        }
        if(null != records){
            MoneyDetailBean.DataEntity.RecardsEntity item=records.get(position);
            holder.nameView.setText(item.getCus_name());
            holder.moneyView.setText(amountFormat.format(item.getAmount())+"");
            // The record's raw timestamp is formatted with dots between year, month and day.
            holder.timeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd",item.getTime()));
        }
        return convertView;
    }

    private class MoneyDetailViewHolder{
        TextView nameView;
        TextView moneyView;
        TextView timeView;
    }
}

/*
 * Shows bank names as a list of single text rows. The caller supplies the list through setBanks,
 * and getView inflates one row per bank. Recycled rows are reused through a holder kept in the
 * view's tag, so each row's text view is looked up only once.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.AllBankBean;

import java.util.List;

public class BankAdapter extends BaseAdapter {
    private List<AllBankBean> banks;
    private Context context;
    public BankAdapter(Context context){
        this.context=context;
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller must notify
     * after replacing the list for an attached view to refresh.
     */
    public void setBanks(List<AllBankBean> banks) {
        this.banks = banks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a view before setBanks is
        // called.
        return banks!=null?banks.size():0;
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
        BankViewHolder holder;
        // A fresh row is inflated against the parent without attaching it, and its text view is
        // cached in the tag; a recycled row recovers that same holder and skips findViewById.
        if(convertView==null){
            holder=new BankViewHolder();
            convertView= LayoutInflater.from(context)
                    .inflate(R.layout.item_dialog_item,parent,false);
            holder.nameView= (TextView) convertView.findViewById(R.id.id_tv_content);
            convertView.setTag(holder);
        } else {
            holder= (BankViewHolder) convertView.getTag();
        }
        // The null check mirrors getCount, which reports zero rows while the list is null.
        if(null != banks){
            holder.nameView.setText(banks.get(position).getBankName());
        }
        return convertView;
    }

    private class BankViewHolder{
        private TextView nameView;
    }
}

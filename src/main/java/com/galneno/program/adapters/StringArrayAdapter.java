/*
 * Shows a fixed string array, one text row per element. The view_text layout is inflated only when
 * no recycled row is offered, and its text view is cached in a holder in the tag.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;

public class StringArrayAdapter extends BaseAdapter {
    private String[] items;
    private Context context;
    /**
     * The array is kept by reference; the adapter never copies or changes it.
     */
    public StringArrayAdapter(String[] items, Context context){
        this.items=items;
        this.context=context;
    }
    @Override
    public int getCount() {
        // The array must be non-null, and its length is the number of rows.
        return items.length;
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
        TextViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(context)
                    .inflate(R.layout.view_text,null);
            holder=new TextViewHolder();
            holder.textView= (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }else{
            holder= (TextViewHolder) convertView.getTag();
        }
        // toString on a String returns the same string. A null element throws NullPointerException
        // here.
        holder.textView.setText(items[position].toString());
        return convertView;
    }

    private class TextViewHolder{
        private TextView textView;
    }
}

/*
 * ListView adapter that shows each AreaEntity's name in the platform's one-line text row. setData
 * replaces the list wholesale and refreshes the view.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.bean.AreaEntity;

import java.util.ArrayList;
import java.util.List;

/** Work areas by name, for the old verification screens' area dialog. */
public class AreaListAdapter extends BaseAdapter {
    private final Context context;
    private List<AreaEntity> areas = new ArrayList<>();

    public AreaListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AreaEntity> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero, so setData(null) empties the list instead of crashing.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, since every row uses the same layout; only the
        // text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(areas.get(position).getName());
        return convertView;
    }
}

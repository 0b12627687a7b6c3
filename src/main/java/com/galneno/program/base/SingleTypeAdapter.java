/*
 * Base adapter for lists with one row layout: getView gets or creates a CommonViewHolder and
 * passes it, with the item, to the subclass's convert. The data field is protected so subclasses
 * can replace it, and a null list counts as empty.
 */
package com.galneno.program.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的列表适配器，子类在 convert 中绑定数据
 */
public abstract class SingleTypeAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    private final int layoutId;

    public SingleTypeAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        // Returns the holder's own root, which for a recycled row is the same view that was passed
        // in.
        return holder.getConvertView();
    }

    protected abstract void convert(CommonViewHolder holder, T item, int position);
}

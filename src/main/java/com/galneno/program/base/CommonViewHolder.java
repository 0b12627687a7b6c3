/*
 * Inflates a row layout once, tags the row view with this holder and caches child views by id, so
 * repeated binding skips findViewById. SingleTypeAdapter obtains holders through get and returns
 * getConvertView to the list.
 */
package com.galneno.program.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用 ViewHolder：缓存行布局中按 id 查找过的子 View
 */
public class CommonViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private CommonViewHolder(Context context, int layoutId, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands the row back for reuse.
        convertView.setTag(this);
    }

    /** Reuses the holder tagged on convertView, or inflates layoutId for a new row. */
    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, layoutId, parent);
        }
        // Assumes every recycled view came from this class with the same layout; layoutId is
        // ignored on this path.
        return (CommonViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return convertView;
    }

    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id is stored as null, so the next call looks it up again.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

/*
 * Supplies the six cells of the share grid, each made of an icon and a label taken from two
 * parallel resource arrays by position. SharePopup's item click listener maps positions 0 to 5
 * onto share actions in this same order. Reordering or adding an entry therefore means changing
 * both arrays and that listener together.
 */
package com.galneno.program.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.program.R;

public class ShareGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * getCount is driven by this array, so shareIconIds needs at least as many entries, or getView
     * would index past its end.
     */
    private static int shareLabelIds[] = {R.string.share_wxhy, R.string.share_wxpyq, R.string.share_qq, R.string.share_qq_Qzone,
            R.string.share_xlwb,R.string.text_message};

    private int shareIconIds[] = {
            R.drawable.icon_share_wechat,
            R.drawable.icon_share_timeline,
            R.drawable.icon_share_qq,
            R.drawable.icon_share_qzone,
            R.drawable.icon_share_sina_weibo,
            R.drawable.icon_share_message
    };

    public ShareGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shareLabelIds.length;
    }

    @Override
    public Object getItem(int position) {
        // No backing objects exist, and cells are identified only by their position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled cell passed in by the grid is reused, and a new one is inflated only when
        // none is available.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_share_item, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.share_img);
        TextView textView = (TextView) convertView.findViewById(R.id.share_text);

        imageView.setImageResource(shareIconIds[position]);
        textView.setText(shareLabelIds[position]);
        return convertView;
    }
}

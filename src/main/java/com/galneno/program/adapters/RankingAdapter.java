/*
 * ListView adapter for the ranking list: each row shows its 1-based place, the head image loaded
 * by Universal Image Loader, the nick name and the count. setList does not refresh the view
 * itself, so a caller needs notifyDataSetChanged for a new list to appear; a null list shows no
 * rows.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.RankingBeanList;
import com.galneno.program.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One ranking row per broker: place (list order, from 1), head image, nickname and count.
 */
public class RankingAdapter extends BaseAdapter {
    private Context context;
    private List<RankingBeanList> list;

    public RankingAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<RankingBeanList> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking, null);
            holder = new RankingHolder();
            holder.rankText = (TextView) convertView.findViewById(R.id.text_rank);
            holder.headImage = (RoundImageView) convertView.findViewById(R.id.image_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.numText = (TextView) convertView.findViewById(R.id.text_num);
            convertView.setTag(holder);
        } else {
            holder = (RankingHolder) convertView.getTag();
        }
        RankingBeanList ranking = list.get(position);
        // Place comes from position only: row 0 shows "1", so the list must already be in ranking
        // order, and equal counts still get different places.
        holder.rankText.setText("" + (position + 1));
        String head = ranking.getHead_img();
        // An empty or null head path passes null, so the loader shows its configured empty image
        // and drops any earlier load on a recycled view; otherwise the relative path is appended
        // to the fixed image host.
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(head) ? null : "http://static.example/" + head,
                holder.headImage);
        holder.nameText.setText(ranking.getNick_name());
        // Concatenation turns the count into text; setText with a bare int would be read as a
        // resource id.
        holder.numText.setText("" + ranking.getNum());
        return convertView;
    }

    private class RankingHolder {
        TextView rankText;
        RoundImageView headImage;
        TextView nameText;
        TextView numText;
    }
}

/*
 * Shows PeerListBean peers in item_peer rows with report and deal counts, a display name, a masked
 * mobile number and a formatted creation time. getView inflates a row once, caches its five
 * TextViews in a PeerViewHolder tag, and refills them from peers on every call.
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
import com.galneno.program.bean.model.PeerListBean;
import com.galneno.program.utils.DateFormatUtil;

import java.util.List;

public class PeerListAdapter extends BaseAdapter {

    private List<PeerListBean> peers;
    private Context context;
    /**
     * Date pattern handed to DateFormatUtil.formatTimestamp together with each peer's ctime.
     */
    public static final String TIME_TYPE = "yyyy-MM-dd";

    public PeerListAdapter(Context context, List<PeerListBean> peers) {
        this.peers = peers;
        this.context = context;
    }


    @Override
    public int getCount() {
        return peers.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so peers are reached only
        // through the peers list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; otherwise its holder comes from
        // the view tag.
        PeerViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_peer, null);
            holder = new PeerViewHolder();
            holder.peerName = (TextView) convertView.findViewById(R.id.id_text_peer_name); //同行姓名
            holder.time = (TextView) convertView.findViewById(R.id.id_text_time); //时间
            holder.success = (TextView) convertView.findViewById(R.id.id_text_success); //成功带看
            holder.report = (TextView) convertView.findViewById(R.id.id_text_report); //推荐报备
            holder.phone = (TextView) convertView.findViewById(R.id.id_text_phone); //电话号码
            convertView.setTag(holder);
        } else {
            holder = (PeerViewHolder) convertView.getTag();
        }

        if (null == peers) {
            return null;
        }
        PeerListBean peerListBean = peers.get(position);
        // Appending an empty string turns the numeric counts into text for setText.
        holder.report.setText(peerListBean.getRecNum() + ""); //推荐报备
        holder.success.setText(peerListBean.getDealNum() + ""); //成功带看
        String name = peerListBean.getName();
        // An empty or null name falls back to the nick name.
        if (TextUtils.isEmpty(name)) {
            name = peerListBean.getNick_name();
        }
        holder.peerName.setText(name); //同行姓名
        String phone = peerListBean.getMobile();
        // Keeps the first three characters, puts four asterisks in place of indices 3 to 6 and
        // keeps the rest from index 7, so "12345678901" becomes "123****8901"; an empty number is
        // shown as is.
        if (!TextUtils.isEmpty(phone)) {
            // 隐藏号码中间四位
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        holder.phone.setText(phone); //电话号码
        String time = DateFormatUtil.formatTimestamp(TIME_TYPE, peerListBean.getCtime());
        holder.time.setText(time); //时间
        return convertView;
    }

    private class PeerViewHolder {
        TextView peerName; //同行姓名
        TextView report; //推荐报备
        TextView time; //时间
        TextView success; //成功带看
        TextView phone; //电话号码
    }
}

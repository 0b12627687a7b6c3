/*
 * Renders a customer's house progress as a vertical timeline. Each entry's numeric status becomes
 * a label, and its timestamp becomes a formatted time. The list is fixed at construction and must
 * be non-null, because getCount reads its size directly. Position 0 is drawn as the current step,
 * with the connector line above it hidden. Its marker and text are blue, or red for status -1.
 * Every later row gets a gray marker, gray text and a visible line.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.CustomerHouseDetailBean;
import com.galneno.program.utils.DateFormatUtil;

import java.util.List;

public class HouseStatusAdapter extends BaseAdapter{
    private Context context;
    /**
     * Date-time pattern for the time column; the double space is printed between the date and the
     * time.
     */
    private String timeFormat="yyyy-MM-dd  hh:mm:ss";
    private List<CustomerHouseDetailBean.HouseDetailData> houseDetails;
    public HouseStatusAdapter(Context context,List<CustomerHouseDetailBean.HouseDetailData> houseDetails){
        this.context=context;
        this.houseDetails=houseDetails;
    }
    @Override
    public int getCount() {
        return houseDetails.size();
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
        HouseStatusViewHolder holder;
        // Rows are inflated without a parent and their views cached in a holder in the tag;
        // recycled rows reuse that holder.
        if(convertView==null){
            holder=new HouseStatusViewHolder();
            convertView= LayoutInflater.from(context).
                    inflate(R.layout.item_customer_house_one,null);
            holder.statusView= (TextView) convertView.findViewById(R.id.id_text_status);
            holder.timeView= (TextView) convertView.findViewById(R.id.id_text_time);
            holder.newImage= (ImageView) convertView.findViewById(R.id.id_image_new);
            holder.lineView= convertView.findViewById(R.id.id_line_up);
            convertView.setTag(holder);
        }else{
            holder= (HouseStatusViewHolder) convertView.getTag();
        }
        CustomerHouseDetailBean.HouseDetailData houseDetail = houseDetails.get(position);
        // A null entry skips all binding, so a recycled row keeps whatever it showed last.
        if(houseDetail!=null){
            // Status codes 5 down to -1 each map to a fixed label. Any other code leaves status
            // null, and the status view then shows empty text.
            String status = null;
            int houseStatus=houseDetail.getStatus();
            switch (houseStatus){
                case 5:
                status="签约";
                        break;
                case 4:
                    status="成交";
                    break;
                case 3:
                    status="预约";
                    break;
                case 2:
                    status="到访";
                    break;
                case 1:
                    status="报备有效";
                    break;
                case 0:
                    status="报备客户";
                    break;
                case -1:
                    status="报备无效";
                    break;
            }
            holder.statusView.setText(status);
            holder.timeView.setText(DateFormatUtil.formatTimestamp(timeFormat,houseDetail.getTime()));
            // the first entry is the latest status and is highlighted
            if(0==position){
                holder.lineView.setVisibility(View.INVISIBLE);
                // Status -1 at the top turns the marker and both texts red. For example, entries
                // with statuses -1, 1 and 0 show a red first row followed by two gray rows.
                if(houseStatus==-1){
                    holder.newImage.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_error));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.coloref5829));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.coloref5829));
                }else{
                    holder.newImage.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_blue));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.color0284dc));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.color0284dc));
                }
            }else{
                // Line visibility, marker and colors are set again on every lower row, because a
                // recycled row may still carry the top row's highlight.
                holder.lineView.setVisibility(View.VISIBLE);
                holder.newImage.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.color999));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color999));
            }
        }
        return convertView;
    }

    private class HouseStatusViewHolder{
        TextView statusView;
        TextView timeView;
        ImageView newImage;
        View lineView;
    }
}

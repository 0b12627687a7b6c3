/*
 * Shows each customer's house entry as a row with the house name, a report-status label, and a
 * three-step track (go, success, sign) made of lines, circles and labels. getView maps the entry's
 * numeric status to a status text and fills the adapter's shared lists with the track views to
 * highlight. applyStatusColors then resets all track views to gray and colors only the listed
 * ones. The lists are fields cleared at the start of each bind, so one row's binding has to finish
 * before the next begins, as it does when getView runs on the UI thread.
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
import com.galneno.program.bean.KhDetailListBean;

import java.util.ArrayList;
import java.util.List;

public class CustomerHouseAdapter extends BaseAdapter {
    private List<KhDetailListBean.DataEntity> houses;
    private Context context;
    /**
     * Scratch lists of the track views to highlight for the row being bound; they are refilled on
     * every getView call and read only by applyStatusColors.
     */
    private List<View> lines;
    private List<ImageView> circles;
    private List<TextView> labels;

    public CustomerHouseAdapter(Context context, List<KhDetailListBean.DataEntity> houses){
        this.houses = houses;
        this.context = context;
        lines = new ArrayList<>();
        labels = new ArrayList<>();
        circles = new ArrayList<>();
    }
    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return houses!=null?houses.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, this one exposes the entry itself as the item and the
        // position as its id.
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomerHouseHolder customerHouseHolder;
        // Holder pattern: all twelve views are looked up once per inflated row and cached in the
        // tag for recycling.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_view_customer_house,parent,false);
            customerHouseHolder = new CustomerHouseHolder();
            customerHouseHolder.reportText = (TextView) view.findViewById(R.id.id_text_report);
            customerHouseHolder.goText = (TextView) view.findViewById(R.id.id_text_go);
            customerHouseHolder.successText = (TextView) view.findViewById(R.id.id_text_success);
            customerHouseHolder.signText = (TextView) view.findViewById(R.id.id_text_sign);
            customerHouseHolder.reportStatusText = (TextView) view.findViewById(R.id.id_text_report_status);
            customerHouseHolder.houseNameText = (TextView) view.findViewById(R.id.id_text_house_name);

            // The track segments are plain Views whose background color draws the line.
            customerHouseHolder.goLine = view.findViewById(R.id.id_line_go);
            customerHouseHolder.successLine = view.findViewById(R.id.id_line_success);
            customerHouseHolder.signLine = view.findViewById(R.id.id_line_sign);

            customerHouseHolder.goRound = (ImageView) view.findViewById(R.id.id_round_go);
            customerHouseHolder.successRound = (ImageView) view.findViewById(R.id.id_round_success);
            customerHouseHolder.signRound = (ImageView) view.findViewById(R.id.id_round_sign);
            view.setTag(customerHouseHolder);
        }else {
            customerHouseHolder = (CustomerHouseHolder) view.getTag();
        }
        // The entry may be null; that case skips binding and the row is hidden further down.
        KhDetailListBean.DataEntity dataEntity = houses.get(position);
        if(dataEntity!=null){

            customerHouseHolder.houseNameText.setText(dataEntity.getlpName());

            int status = dataEntity.getStatus();

            String statusString = null;
            // The lists outlive a single call, so without clearing them the highlights from
            // earlier rows would pile up on views that are no longer on screen.
            lines.clear();
            circles.clear();
            labels.clear();
            // Statuses -1, 0 and 1 set a text and a color on the status label and light no step. 2
            // and 3 light the go step, 4 adds success, and 5 adds sign. Any other value leaves
            // statusString null and lights nothing. For example, status 4 puts goLine and
            // successLine, the matching circles, and goText and successText into the lists, and
            // the sign step stays gray.
            switch (status){
                case -1://无效
                    statusString="无效";
                    customerHouseHolder.reportStatusText.setTextColor(context.getResources().getColor(R.color.coloref5829));
                    break;
                case 0://待确认
                    statusString="待确认";
                    customerHouseHolder.reportStatusText.setTextColor(context.getResources().getColor(R.color.color999));
                    break;
                case 1://有效
                    statusString="有效";
                    customerHouseHolder.reportStatusText.setTextColor(context.getResources().getColor(R.color.color999));
                    break;
                // From step 2 onward the status label is blanked and the track shows progress
                // instead; the label color is left as it was.
                case 2:
                    statusString="";
                    lines.add(customerHouseHolder.goLine);
                    circles.add(customerHouseHolder.goRound);
                    labels.add(customerHouseHolder.goText);
                    break;
                case 3:
                    statusString="";
                    lines.add(customerHouseHolder.goLine);
                    circles.add(customerHouseHolder.goRound);
                    labels.add(customerHouseHolder.goText);
                    break;
                case 4:
                    statusString="";
                    lines.add(customerHouseHolder.goLine);
                    circles.add(customerHouseHolder.goRound);
                    labels.add(customerHouseHolder.goText);
                    lines.add(customerHouseHolder.successLine);
                    circles.add(customerHouseHolder.successRound);
                    labels.add(customerHouseHolder.successText);
                    break;
                case 5:
                    statusString="";
                    lines.add(customerHouseHolder.goLine);
                    circles.add(customerHouseHolder.goRound);
                    labels.add(customerHouseHolder.goText);
                    lines.add(customerHouseHolder.successLine);
                    circles.add(customerHouseHolder.successRound);
                    labels.add(customerHouseHolder.successText);
                    lines.add(customerHouseHolder.signLine);
                    labels.add(customerHouseHolder.signText);
                    circles.add(customerHouseHolder.signRound);
                    break;
            }

            // Has to run after the switch so the lists describe this row; the reset inside it
            // covers views the switch did not add.
            applyStatusColors(customerHouseHolder);
            // A null statusString from an unmatched status shows as empty text.
            customerHouseHolder.reportStatusText.setText(statusString);

        }

        // A null entry gets a hidden row, since getView must not return null.
        view.setVisibility(dataEntity!=null?View.VISIBLE:View.GONE);
        return view;
    }

    /**
     * Every line, circle and label is first reset to the default gray shape and colors, so a
     * recycled row drops the highlights of its last status. Each view in the lists then gets the
     * highlight color or the filled circle.
     */
    private void applyStatusColors(CustomerHouseHolder customerHouseHolder) {
        
        //初始状态恢复默认灰色
        customerHouseHolder.goLine.setBackgroundColor(context.getResources().getColor(R.color.colorddd));
        customerHouseHolder.successLine.setBackgroundColor(context.getResources().getColor(R.color.colorddd));
        customerHouseHolder.signLine.setBackgroundColor(context.getResources().getColor(R.color.colorddd));

        customerHouseHolder.goRound.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gary_shape));
        customerHouseHolder.successRound.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gary_shape));
        customerHouseHolder.signRound.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gary_shape));

        customerHouseHolder.goText.setTextColor(context.getResources().getColor(R.color.color333));
        customerHouseHolder.successText.setTextColor(context.getResources().getColor(R.color.color333));
        customerHouseHolder.signText.setTextColor(context.getResources().getColor(R.color.color333));

        //标签设置数据
        for(int i=0;i<labels.size();i++){
            // Each list is colored on its own, so their lengths need not match, although every
            // case above adds to all three together.
            labels.get(i).setTextColor(context.getResources().getColor(R.color.color0284dc));
        }
        //设置lines数据
        for(int i=0;i<lines.size();i++){
            lines.get(i).setBackgroundColor(context.getResources().getColor(R.color.color0284dc));
        }
        //设置circles数据
        for(int i=0;i<circles.size();i++){
            circles.get(i).setImageDrawable(context.getResources().getDrawable(R.drawable.circle_shape));
        }

    }

    /**
     * Caches the row's views; the track is three steps, each with a line, a round marker and a
     * label.
     */
    public class CustomerHouseHolder{
        TextView reportText;
        TextView goText;
        TextView successText;
        TextView signText;
        TextView reportStatusText;
        TextView houseNameText;

        ImageView goRound;
        ImageView successRound;
        ImageView signRound;

        View goLine;
        View successLine;
        View signLine;

    }
}

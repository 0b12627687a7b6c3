/*
 * Shows push messages (JpushBean) in swipeable rows with a title, a message, a month-day time and
 * an unread marker, and handles taps and multi-delete for the list. Read state lives in the static
 * readFlags map and selection in checkedFlags, both keyed by each message's jsonTime. In normal
 * mode a tap marks the message read and opens a screen chosen by its type. In edit mode a tap
 * toggles the row checkbox, whose listener updates checkedFlags. The delete button then removes
 * each checked message, saves the list through FileUtils and shows the empty layout once nothing
 * is left.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.CustomerDetailActivity;
import com.galneno.program.activitys.MessageDetailActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.activitys.PeerRecommend;
import com.galneno.program.bean.model.JpushBean;
import com.galneno.program.swipelistview.MySwipeView;
import com.galneno.program.utils.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SyXxAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Static, so read marks are shared by every instance of this adapter for the life of the
     * process; this adapter only ever stores true.
     */
    private static Map<Long, Boolean> readFlags = new HashMap<>(); // 所有已读状态
    /**
     * Messages checked in edit mode, keyed by jsonTime; a key exists only while its box is
     * checked.
     */
    private Map<Long, Boolean> checkedFlags = new HashMap<Long, Boolean>(); // 所有选中状态
    private ComplileStatus status = ComplileStatus.COMPLILE_NOT_STATUS; // 默认为"非编辑状态"
    private Context context;
    private ArrayList<JpushBean> messages;
    private PullToRefreshListView listView;
    private Button deleteButton;
    private RelativeLayout emptyLayout; // 如果全删除后，显示该ViewGroup

    public SyXxAdapter(Context context, ArrayList<JpushBean> messages, PullToRefreshListView listView,
                       Button deleteButton, RelativeLayout emptyLayout) {
        this.messages = messages;
        this.context = context;
        this.listView = listView;
        this.deleteButton = deleteButton;
        this.emptyLayout = emptyLayout;
        // The adapter itself handles the delete button, so onClick below is the delete action.
        deleteButton.setOnClickListener(this);
    }


    /**
     * Mode that switches rows between tap-to-open and tap-to-select.
     */
    public enum ComplileStatus {
        COMPLILE_YES_STATUS, //编辑状态
        COMPLILE_NOT_STATUS //非编辑状态
    }


    /**
     * Caches a row's views; swipeView is the inflated row root itself.
     */
    private class SyXxViewHolder {
        MySwipeView swipeView;
        TextView titleText;
        TextView messageText;
        TextView timeText;
        RelativeLayout frontLayout;
        CheckBox deleteCheck;
        ImageView lookFlag;
        ImageView yjImage;

        LinearLayout backLayout;


        /**
         * The row root is cast to MySwipeView, so the root of item_xx_lv must be that view.
         */
        public SyXxViewHolder(View view) {
            this.swipeView = (MySwipeView) view;
        }
    }


    /**
     * Both branches set every margin and visibility they touch, so a recycled row takes on the
     * current mode's layout. Edit mode hides the yj image with INVISIBLE, which keeps its space so
     * the time label placed left of it stays put, and shows the delete checkbox. Normal mode hides
     * the checkbox and restores left margins of 30 and a right margin of 10.
     */
    private void applyLayoutForStatus(final SyXxViewHolder holder) {
        if (getStatus() == ComplileStatus.COMPLILE_YES_STATUS) {
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) holder.timeText.getLayoutParams();
            ViewGroup.MarginLayoutParams param2 = (ViewGroup.MarginLayoutParams) holder.titleText.getLayoutParams();
            ViewGroup.MarginLayoutParams param3 = (ViewGroup.MarginLayoutParams) holder.messageText.getLayoutParams();
            param2.leftMargin = 0;
            param3.leftMargin = 0;
            param1.addRule(RelativeLayout.LEFT_OF, R.id.id_iv_yj);
            param1.rightMargin = 30;
            holder.timeText.setLayoutParams(param1);
            holder.titleText.setLayoutParams(param2);
            holder.messageText.setLayoutParams(param3);
            holder.yjImage.setVisibility(View.INVISIBLE);
            holder.deleteCheck.setVisibility(View.VISIBLE);

        } else if (getStatus() == ComplileStatus.COMPLILE_NOT_STATUS) {
            holder.deleteCheck.setVisibility(View.GONE);
            holder.yjImage.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams param2 = (ViewGroup.MarginLayoutParams) holder.titleText.getLayoutParams();
            ViewGroup.MarginLayoutParams param3 = (ViewGroup.MarginLayoutParams) holder.messageText.getLayoutParams();
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) holder.timeText.getLayoutParams();
            param1.addRule(RelativeLayout.LEFT_OF, R.id.id_iv_yj);
            param1.rightMargin = 10;
            holder.timeText.setLayoutParams(param1);
            param2.leftMargin = 30;
            param3.leftMargin = 30;
            holder.titleText.setLayoutParams(param2);
            holder.messageText.setLayoutParams(param3);
        }
    }


    /**
     * Exposes the shared live map of read flags.
     */
    public static Map<Long, Boolean> getReadFlags() {
        return readFlags;
    }


    /**
     * Sets the list's single item click listener; getView calls this for every row, so the last
     * call wins and all rows share the behaviour below.
     */
    private void bindItemClick(final SyXxViewHolder holder) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the list include its header views, so with one header the first
                // message arrives as 1 and becomes 0.
                position -= listView.getRefreshableView().getHeaderViewsCount();

                if (getStatus() == ComplileStatus.COMPLILE_NOT_STATUS) { // 非编辑状态下，要跳转
                    // Marks the message read before opening it, so the unread marker disappears on
                    // the next bind.
                    readFlags.put(messages.get(position).getJsonTime(), true);
                    final JpushBean jpushBean = messages.get(position);
                    if (null != jpushBean) {
                        String type = jpushBean.getType();
                        if (!TextUtils.isEmpty(type)) {
                            // The type string is parsed as an integer. Type 1 opens house detail
                            // with data as lpId, 2 and 3 open message detail with title, data and
                            // the type, 4 opens customer detail with data as phone, and 5 opens
                            // peer recommendations; other codes do nothing.
                            int typeCode = Integer.valueOf(type);
                            switch (typeCode) {
                                case 1: // 楼盘
                                    Intent intent = new
                                            Intent(context, NewHouseDetailActivity.class);
                                    intent.putExtra("lpId", Integer.valueOf(jpushBean.getData()));
                                    context.startActivity(intent);
                                    break;

                                case 2: //  一般消息
                                    Intent intent2 = new Intent(context, MessageDetailActivity.class);
                                    intent2.putExtra("message_title", messages.get(position).getTitle());
                                    intent2.putExtra("message_type", 2);
                                    intent2.putExtra("message_data", messages.get(position).getData());
                                    context.startActivity(intent2);

                                    break;
                                case 3: //  普通消息
                                    Intent intent3 = new Intent(context, MessageDetailActivity.class);
                                    intent3.putExtra("message_type", 3);
                                    intent3.putExtra("message_data", messages.get(position).getData());
                                    intent3.putExtra("message_title", messages.get(position).getTitle());
                                    context.startActivity(intent3);

                                    break;
                                case 4: //  客户详情跳转
                                    Intent intent4 = new Intent(context, CustomerDetailActivity.class);
                                    intent4.putExtra("customer_phone", messages.get(position).getData());
                                    context.startActivity(intent4);

                                    break;
                                case 5: // 同行推荐
                                    Intent intent5 = new Intent(context, PeerRecommend.class);
                                    context.startActivity(intent5);

                                    break;

                                default:
                                    break;
                            }

                        }
                    }

                } else if (getStatus() == ComplileStatus.COMPLILE_YES_STATUS) { //编辑状态下，不跳转
                    // Reaches the checkbox as child 5 of the swipe view's first child, so this
                    // depends on the child order in item_xx_lv.
                    RelativeLayout layout = (RelativeLayout) (((MySwipeView) view).getChildAt(0));
                    CheckBox box = (CheckBox) layout.getChildAt(5);
                    boolean isChecked = box.isChecked();
                    // Toggling fires the listener set in getView, which updates checkedFlags
                    // before the size check below, so the delete button shows only while at least
                    // one message is checked.
                    box.setChecked(isChecked ? false : true);
                    if (checkedFlags.size() > 0) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }
                }

            }
        });
    }


    /**
     * Returns the live map, which callers read and change directly.
     */
    public Map<Long, Boolean> getCheckedFlags() {
        return checkedFlags;
    }


    /**
     * Only stores the mode; rows adopt it through applyLayoutForStatus when next bound.
     */
    public void setStatus(ComplileStatus status) {
        this.status = status;
    }


    public ComplileStatus getStatus() {
        return status;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return null != messages ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row; messages are reached by
        // position in the messages list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SyXxViewHolder holder = null;
        if (null == convertView) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_xx_lv, parent, false); // listView的inflate 需要设置成为false;
            holder = new SyXxViewHolder(convertView);
            holder.titleText = (TextView) convertView.findViewById(R.id.id_tv_bt);
            holder.messageText = (TextView) convertView.findViewById(R.id.id_tv_message);
            holder.timeText = (TextView) convertView.findViewById(R.id.id_tv_time);
            holder.lookFlag = (ImageView) convertView.findViewById(R.id.id_iv_Lookflag);
            holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.id_front);
            holder.deleteCheck = (CheckBox) convertView.findViewById(R.id.id_cb_delete);
            holder.yjImage = (ImageView) convertView.findViewById(R.id.id_iv_yj);
            holder.backLayout = (LinearLayout) convertView.findViewById(R.id.id_back);
            convertView.setTag(holder);
        } else {
            holder = (SyXxViewHolder) convertView.getTag();
        }

        // Gives the swipe view the list, and stores the row position under the swipe view's own id
        // as tag key, on every bind, since a recycled row may now show another position.
        holder.swipeView.setListView(listView);
        holder.swipeView.setTag(holder.swipeView.getId(), position);

        if (null != messages) {

            final JpushBean jpushBean = messages.get(position);
            String title = jpushBean.getTitle();
            holder.titleText.setText(title);
            String message = jpushBean.getMessage();
            holder.messageText.setText(message);
            Long timeLong = jpushBean.getJsonTime();
            // A jsonTime of 0 hides the time; otherwise it is shown as two-digit month and day
            // joined by a dash.
            if (timeLong != 0l) {
                Format format = new SimpleDateFormat("MM-dd");
                Date date = new Date(timeLong);
                String timeString = format.format(date);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(timeString);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }

            // 查看其累计表中当前key对应的value的值
            if (null == readFlags.get(messages.get(position).getJsonTime())) {
                // No read entry means unread and shows the marker; a true entry hides it.
                holder.lookFlag.setVisibility(View.VISIBLE);
            } else if (readFlags.get(messages.get(position).getJsonTime())) {
                holder.lookFlag.setVisibility(View.GONE);
            }

        }
        // Binding click handling and mode layout on every getView keeps recycled rows in step with
        // the current mode.
        bindItemClick(holder);
        applyLayoutForStatus(holder);
        final SyXxViewHolder rowHolder = holder;

        // Installed before the box is restored below, so restoring re-runs it whenever the
        // recycled box flips, keeping checkedFlags consistent with what is shown.
        rowHolder.deleteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedFlags.put(messages.get(position).getJsonTime(), isChecked); //  key存的是该item的jsonTime, value 是checked的状态
                    rowHolder.deleteCheck.setTag(checkedFlags);
                } else {
                    checkedFlags.remove(messages.get(position).getJsonTime());
                    rowHolder.deleteCheck.setTag(checkedFlags);
                }
            }
        });

        // The box is checked exactly when this message's jsonTime is in checkedFlags.
        holder.deleteCheck.setChecked(checkedFlags.get(messages.get(position).getJsonTime()) != null);

        return convertView;
    }


    @Override
    public void onClick(View view) {
        // For each checked entry, each message with that jsonTime is removed, the list is saved
        // again, the adapter is refreshed and the delete button is hidden; when the list becomes
        // empty, the empty layout is shown if one was given.
        if (!checkedFlags.isEmpty()) {
            if (checkedFlags.size() > 0) {
                Iterator<Entry<Long, Boolean>> iterator = checkedFlags
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Long, Boolean> entry = iterator.next();
                    if (entry.getValue() != null && entry.getValue()) {

                        Log.e("SyXxAdapter", "position" + entry.getKey());
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i).getJsonTime() == entry.getKey()) {
                                messages.remove(i); // 移除该条消息
                                FileUtils.saveArrayList(context, messages);// 重新存储一次arrayList
                                notifyDataSetChanged();
                                deleteButton.setVisibility(View.GONE);
                                if (messages.size() == 0 && null != emptyLayout) { //  如果全删除，显示默认
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

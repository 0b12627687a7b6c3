/*
 * Lists notices, each showing a colored type tag, title, date, summary, comment count and like
 * count. It also handles liking a notice and opening its detail screen. getView records each bound
 * notice in positionMap by position, and both the like request and the comment-area click read the
 * notice from there. A successful like updates the cached notice and redraws. For a notice of the
 * 置顶 type it also calls initViews on the hosting NoticeActivity, so the context must be that
 * activity whenever such notices are listed.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.NoticeActivity;
import com.galneno.program.activitys.NoticeDetailActivity;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.NoticeListBean;
import com.galneno.program.utils.DateFormatUtil;
import com.galneno.program.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeListBean> notices;
    /**
     * Reassigned on every bind from the notice type. One field serves all rows, so it only holds
     * the color of the row bound most recently.
     */
    private int tagColor;
    /**
     * Maps a row position to the notice last bound there. It is filled only in getView and read by
     * the like request and the comment click.
     */
    private Map<Integer ,NoticeListBean>  positionMap=new HashMap<>();
    public NoticeAdapter(Context context){
        this.context=context;
        tagColor=context.getResources().getColor(R.color.color0284dc);
    }

    /**
     * Likes a notice with type 1 and the notice's id as resId. On status 1 the cached notice is
     * marked liked and its count raised by one, so 7 becomes 8.
     */
    private void likeNotice(final int position) {
        OkGo.get("https://api.example/ArticleGg/like.action")
                .params("type",String.valueOf(1))
                .params("resId", String.valueOf(positionMap.get(position).getId()))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        BaseBeanModel model=BaseBeanModel.fromJson(result,String.class);
                        switch (model.getStatus()){
                            case 1:
                                NoticeListBean noticeListBean = positionMap.get(position);
                                // For the 置顶 type the context is cast to NoticeActivity before
                                // initViews is called. A context of any other class throws
                                // ClassCastException at this cast.
                                if(noticeListBean.getTypeName().equals("置顶")){
                                    NoticeActivity  noticeActivity = (NoticeActivity) context;
                                    noticeActivity.initViews();
                                }
                                // The notice object is changed in place, so the redraw reflects
                                // the like without refetching the list.
                                noticeListBean.setIsLike(1);
                                noticeListBean.setLikeNum(noticeListBean.getLikeNum()+1);
                                notifyDataSetChanged();
                                break;
                        }
                        // The server message is shown for every status, after any local update.
                        ToastUtil.showShort(context,model.getMsg());
                    }
                });
    }

    public void setNotices(List<NoticeListBean> notices) {
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setNotices is called.
        return notices!=null?notices.size():0;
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
        NoticeViewHolder holder;

        // Rows are inflated without a parent, and all nine child views are cached in the holder
        // kept in the tag.
        if(convertView==null){
            holder=new NoticeViewHolder();
            convertView= LayoutInflater.from(context)
                    .inflate(R.layout.list_notice_view,null);
            holder.markView= (TextView) convertView.findViewById(R.id.text_mark);
            holder.titleView= (TextView) convertView.findViewById(R.id.text_title);
            holder.timeView= (TextView) convertView.findViewById(R.id.text_time);
            holder.introView= (TextView) convertView.findViewById(R.id.text_intro);
            holder.commentNumView= (TextView) convertView.findViewById(R.id.text_comment_num);
            holder.likeNumView= (TextView) convertView.findViewById(R.id.text_like);
            holder.likeIcon= (ImageView) convertView.findViewById(R.id.image_like);
            holder.likeLayout= (LinearLayout) convertView.findViewById(R.id.layout_like);
            holder.commentLayout= (LinearLayout) convertView.findViewById(R.id.layout_comment);
            convertView.setTag(holder);
        } else {
            holder= (NoticeViewHolder) convertView.getTag();
        }
        // Content and the like click are bound only when the list has entries.
        if(notices!=null&&notices.size()>0){
            final NoticeListBean noticeListBean=notices.get(position);
            positionMap.put(position,noticeListBean);
            String title=noticeListBean.getTitle();
            // An empty title is replaced with a placeholder text.
            if(TextUtils.isEmpty(title)){
                title="暂无标题";
            }
            holder.titleView.setText(title);
            String time=noticeListBean.getTime();

            // An empty time shows a placeholder text; otherwise the timestamp is formatted as
            // month-day.
            if(TextUtils.isEmpty(time)){
                time="暂无时间";
            } else {
                time= DateFormatUtil.formatTimestamp("MM-dd",time);
            }
            holder.timeView.setText(time);
            holder.introView.setText(noticeListBean.getSummary());
            holder.markView.setText(noticeListBean.getTypeName());
            holder.commentNumView.setText(""+noticeListBean.getCommentNum());
            holder.likeNumView.setText(""+noticeListBean.getLikeNum());
            // A string switch calls equals on its value, so a null type name throws
            // NullPointerException. Unmatched names fall back to the default blue.
            switch (noticeListBean.getTypeName()){
                case "公告":
                    tagColor=context.getResources().getColor(R.color.color80c203);
                    break;
                case "楼市":
                    tagColor=context.getResources().getColor(R.color.colorffc605);
                    break;
                case "传记":
                    tagColor=context.getResources().getColor(R.color.color1b315b);
                    break;
                case "喜报":
                    tagColor=context.getResources().getColor(R.color.colorec4c4d);
                    break;
                case "活动":
                    tagColor=context.getResources().getColor(R.color.color038bd8);
                    break;
                default:
                    tagColor=context.getResources().getColor(R.color.color0284dc);
                    break;
            }
            holder.markView.setBackgroundColor(tagColor);
            // The values 0 and 1 choose the icon. The click treats every value other than 1 as not
            // yet liked.
            final int isLike = noticeListBean.getIsLike();
            if(isLike==0){
                holder.likeIcon.setImageResource(R.mipmap.like_no);
            } else if (isLike==1){
                holder.likeIcon.setImageResource(R.mipmap.like_yes);
            }

            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isLike==1) ToastUtil.showShort(context,"已点赞");
                    else likeNotice(position);
                }
            });

        }

        // Attached outside the list check. It reads the notice id from positionMap at click time
        // and opens the detail screen, passing the id as a string extra named ggId.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ggId=positionMap.get(position).getId();
                Intent intent=new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("ggId", String.valueOf(ggId));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class NoticeViewHolder{
        private TextView markView;
        private TextView titleView;
        private TextView timeView;
        private TextView introView;
        private TextView commentNumView;
        private TextView likeNumView;
        private ImageView likeIcon;
        private LinearLayout likeLayout;
        private LinearLayout commentLayout;
    }
}

/*
 * Lists the comments on one article, identified by the ggId given at construction, and lets the
 * user like a comment or delete their own. getView binds each comment and records it in
 * positionMap under its row position. The click handlers and network callbacks then look the
 * comment up there by position. A successful like flips the cached comment's flag and raises its
 * count. A successful delete removes the comment from the shared list and broadcasts
 * delete_comment_action with the ggId. Both then call notifyDataSetChanged to redraw.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.CommentBeanModel;
import com.galneno.program.utils.DateFormatUtil;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.RoundImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CommentAdapter extends BaseAdapter {
    private String ggId;
    private Context context;
    private List<CommentBeanModel> comments;
    /**
     * Maps a row position to the comment last bound at that position. Only getView fills it, so a
     * position must have been displayed before a like or delete looks it up.
     */
    private Map<Integer ,CommentBeanModel> positionMap=new HashMap<>();
    public CommentAdapter(Context context,String ggId){
        this.context=context;
        this.ggId=ggId;
    }

    /**
     * Sends a like request with type 2 and the comment's id as resId. On status 1 the same cached
     * comment object is marked liked and its count is raised by one locally, so the row updates
     * without reloading. For example, a count of 4 becomes 5. Other statuses only show the server
     * message.
     */
    private void likeComment(final int position){
        OkGo.get("https://api.example/ArticleGg/like.action")
                .params("type",String.valueOf(2))
                .params("resId",String.valueOf(positionMap.get(position).getId()))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // The reply is parsed as a base model with a String payload, and its
                        // message is toasted whatever the status.
                        BaseBeanModel model=BaseBeanModel.fromJson(result,String.class);
                        ToastUtil.showShort(context,model.getMsg());
                        switch (model.getStatus()){
                            case 1:
                                CommentBeanModel comment = positionMap.get(position);
                                comment.setIsLike(1);
                                comment.setLike_num(comment.getLike_num()+1);
                                notifyDataSetChanged();
                                break;
                        }

                    }
                });

    }

    /**
     * Requests deletion of commentId under this adapter's ggId. On success the comment is located
     * in the list by matching its id rather than by position.
     */
    private void deleteComment(final int commentId,final int position){
        OkGo.get("https://api.example/ArticleGg/delComment.action")
                .params("ggId",ggId)
                .params("commentId",String.valueOf(commentId))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Log.e("CommentAdapter","result"+result);
                        BaseBeanModel model=BaseBeanModel.fromJson(result,String.class);
                        ToastUtil.showShort(context,model.getMsg());
                        switch (model.getStatus()){
                            case 1:
                                // The iterator lets a match be removed while walking the list. For
                                // each match, the list is redrawn and a delete_comment_action
                                // broadcast carrying the ggId is sent.
                                Iterator<CommentBeanModel> iterator = comments.iterator();
                                while(iterator.hasNext()){
                                    CommentBeanModel next = iterator.next();
                                    if(next.getId()==commentId){
                                        iterator.remove();
                                        notifyDataSetChanged();
                                        Intent intent=new Intent();
                                        intent.setAction("delete_comment_action");
                                        intent.putExtra("ggId",ggId);
                                        context.sendBroadcast(intent);
                                    }
                                }

                                break;
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Keeps the caller's list by reference, so removals made by deleteComment shrink that same
     * list. Nothing is notified here.
     */
    public void setComments(List<CommentBeanModel> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can sit in a view before setComments is
        // called.
        return comments!=null?comments.size():0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A new row is inflated with no parent and all of its child views are cached in a holder
        // in the tag; recycled rows reuse that holder.
        if(convertView==null){
            holder=new CommentViewHolder();
            convertView= LayoutInflater.from(context)
                    .inflate(R.layout.list_comment_view,null);
            holder.headView= (RoundImageView) convertView.findViewById(R.id.image_head);
            holder.likeIcon= (ImageView) convertView.findViewById(R.id.img_like);
            holder.likeNumView= (TextView) convertView.findViewById(R.id.like_num);
            holder.contentView= (TextView) convertView.findViewById(R.id.text_content);
            holder.nameView= (TextView) convertView.findViewById(R.id.text_name);
            holder.timeView= (TextView) convertView.findViewById(R.id.text_time);
            holder.likeLayout= (LinearLayout) convertView.findViewById(R.id.layout_like);
            holder.deleteView= (TextView) convertView.findViewById(R.id.text_delete);
            convertView.setTag(holder);
        } else {
            holder= (CommentViewHolder) convertView.getTag();
        }
        CommentBeanModel commentBeanModel=comments.get(position);
        // Recorded before binding so that the click listeners and network callbacks below can find
        // this comment by its position.
        positionMap.put(position,commentBeanModel);
        holder.contentView.setText(commentBeanModel.getContent());
        // Captured as final for the click listener. The values 0 and 1 choose the icon; any other
        // value leaves the icon the recycled row already had.
        final int isLike = commentBeanModel.getIsLike();
        if(isLike==0)holder.likeIcon.setImageResource(R.mipmap.like_no);
        else if (isLike==1)holder.likeIcon.setImageResource(R.mipmap.like_yes);
        holder.likeNumView.setText(""+commentBeanModel.getLike_num());
        String createTime=commentBeanModel.getCreate_time();
        // Only a non-empty raw timestamp is formatted as month-day and hour-minute; an empty one
        // is shown as it is.
        if(!TextUtils.isEmpty(createTime)) createTime= DateFormatUtil.formatTimestamp("MM-dd hh:mm",createTime);
        holder.timeView.setText(createTime);
        // The like state is read at bind time. An already liked comment only shows a toast, and an
        // unliked one sends the like request.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   if(isLike==1) ToastUtil.showShort(context,"已点赞");
                   else if(isLike==0)likeComment(position);
            }
        });

        String imagePath=commentBeanModel.getBrokerHead();
        // A non-empty head path is joined to the static host to form a URL; an empty path passes
        // null to the loader instead.
        if(!TextUtils.isEmpty(imagePath))
            ImageLoader.getInstance().displayImage("http://static.example/"+imagePath,holder.headView);
        else
            ImageLoader.getInstance().displayImage(null,holder.headView);

        String brokerName=commentBeanModel.getBrokerName();
        // An empty broker name leaves the name view unchanged.
        if(!TextUtils.isEmpty(brokerName)) holder.nameView.setText(brokerName);
        boolean isSelf=commentBeanModel.isSelf();
        // The delete action is visible only on comments flagged as the user's own.
        if(isSelf){
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the comment up by position when clicked and passes its id to the delete
                // request.
                int id=positionMap.get(position).getId();
                deleteComment(id,position);
            }
        });
        return convertView;
    }

    private class CommentViewHolder{
        private RoundImageView headView;
        private ImageView likeIcon;
        private TextView likeNumView;
        private TextView contentView;
        private TextView nameView;
        private TextView timeView;
        private LinearLayout likeLayout;
        private TextView deleteView;
    }
}

/*
 * Shows one article, found by the ggId intent extra, with its comments in a pull-to-refresh list
 * whose two header rows hold the article body in a WebView and a comment-count row. Three requests
 * feed it: loadDetail fills the header, like state and counts, while loadSelfComments fetches the
 * user's own comments and then calls loadComments, which on page 1 puts those comments before the
 * server page. The shared page field drives paging: pull-down, retry and the refresh broadcast
 * reset it to 1, and pull-up increments it. A receiver registered in initViews and unregistered in
 * onDestroy handles refresh and delete broadcasts.
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.CommentAdapter;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.CommentBeanModel;
import com.galneno.program.bean.model.NoticeDetailModel;
import com.galneno.program.utils.DateFormatUtil;
import com.galneno.program.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 文章详情页面
 */
public class NoticeDetailActivity extends BaseActivity {
    private TextView titleView; //标题
    private TextView authorView; //作者
    private TextView timeView;   //时间
    private WebView webView;     //webView
    private PullToRefreshListView listView;  //下拉刷新ListView
    private CommentAdapter adapter;  //数据适配器
    private View headView;    //头部View
    /**
     * commentNumView, commentNumHeaderView and commentNumText always show the same number, because
     * loadDetail and the delete branch of the receiver set all three together.
     */
    private TextView commentNumView;  //评论数
    private TextView commentNumHeaderView;  //评论数
    private TextView commentNumText;    //底部评论数
    private View commentHeaderView;  //"评论"View
    /**
     * Hidden in initViews and shown when loadDetail succeeds, then shown or hidden by the scroll
     * listener.
     */
    private LinearLayout topLayout;  //顶部固定布局
    private FrameLayout frameLayout;
    private LinearLayout bottomCommentLayout; //底部评论
    private LinearLayout likeLayout;  //点赞布局
    private TextView likeText;      //点赞数文本
    private ImageView likeImage;   //点赞图标
    private Context context;
    private RefSelfListBroadCastReceiver receiver;  //广播接收更新由我发表的评论

    /**
     * Null until the first successful loadDetail, so the delete branch of the receiver returns
     * early until then.
     */
    private NoticeDetailModel detail; //文章
    /**
     * One-based page number sent with the comment request; pull-down and the reload paths set it
     * to 1, pull-up increments it before loading.
     */
    private int page = 1; //评论分页
    /**
     * Read from the intent in initViews and used by every request, the adapter, the publish screen
     * and the like broadcast.
     */
    private String ggId = null; //文章ID
    /**
     * Null until loadSelfComments gets a status-1 reply, then never null; every item in it is
     * flagged as self.
     */
    private List<CommentBeanModel> selfComments;   //由我发表的评论列表
    /**
     * The one list given to the adapter: rebuilt on page 1 and appended to on later pages.
     */
    private List<CommentBeanModel> comments = new ArrayList<CommentBeanModel>(); //新闻资讯评论列表
    private int likeNum = 0;  //点赞数
    /**
     * Set from the detail reply and set to 1 locally after a successful like, which changes what
     * the like button does.
     */
    private int isLike = 0;  //是否点赞 1 或 0

    /**
     * Handles the two broadcasts registered in initViews. A refresh reloads the article and the
     * user's own comments from page 1. A delete lowers the loaded count and the three labels.
     */
    public class RefSelfListBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ref_comment_list_action".equals(intent.getAction())) {
                // Reset so that the loadComments chained from loadSelfComments rebuilds the list
                // from scratch with the fresh own comments in front.
                page = 1;
                loadDetail();
                loadSelfComments();
            }else if ("delete_comment_action".equals(intent.getAction())) {
                if (detail == null) {
                    return;
                }
                // Each delete lowers the loaded count by one, until the next loadDetail.
                detail.setComment_num(detail.getComment_num() - 1);
                commentNumHeaderView.setText("" + detail.getComment_num());
                commentNumText.setText("" + detail.getComment_num());
                commentNumView.setText("" + detail.getComment_num());
            }
        }
    }

    @Override
    protected void onRetry() {
        // Reloads the same way onCreate does, from page 1, with the loading view shown until a
        // reply hides it.
        showLoadingView();
        page = 1;
        loadDetail();
        loadSelfComments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up views, and initViews must run
        // before the loads because their callbacks write those views and read ggId.
        inflateContent(R.layout.activity_notice_detail);
        initViews();
        loadDetail();
        loadSelfComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initViews on the same context.
        context.unregisterReceiver(receiver);
    }

    private void initViews() {
        showLoadingView();
        context = this;
        receiver = new RefSelfListBroadCastReceiver();
        IntentFilter filter = new IntentFilter("ref_comment_list_action");
        filter.addAction("delete_comment_action");
        context.registerReceiver(receiver, filter);
        commentNumView = (TextView) findViewById(R.id.comment_num);
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        topLayout = (LinearLayout) findViewById(R.id.layout_list_top);
        topLayout.setVisibility(View.GONE);
        commentNumText = (TextView) findViewById(R.id.text_comment_num);
        bottomCommentLayout = (LinearLayout) findViewById(R.id.layout_buttom_comment);
        likeLayout = (LinearLayout) findViewById(R.id.layout_like);
        likeText = (TextView) findViewById(R.id.text_like);
        likeImage = (ImageView) findViewById(R.id.image_like);
        listView = (PullToRefreshListView) findViewById(R.id.list_comment);
        Intent intent = getIntent();
        // ggId is read before the adapter is built because the adapter takes it.
        ggId = intent.getStringExtra("ggId");
        adapter = new CommentAdapter(this, ggId);
        listView.setAdapter(adapter);

        //HeaderView
        headView = LayoutInflater.from(context).inflate(R.layout.view_head_notice_detail, null);
        webView = (WebView) headView.findViewById(R.id.web_view);
        timeView = (TextView) headView.findViewById(R.id.text_time);
        titleView = (TextView) headView.findViewById(R.id.text_title);
        authorView = (TextView) headView.findViewById(R.id.text_author);
        listView.getRefreshableView().addHeaderView(headView);

        commentHeaderView = LayoutInflater.from(context).inflate(R.layout.view_comment, null);
        // Stays hidden until loadDetail succeeds, so the count row never appears without an
        // article.
        commentHeaderView.setVisibility(View.GONE);
        commentNumHeaderView = (TextView) commentHeaderView.findViewById(R.id.comment_num);
        listView.getRefreshableView().addHeaderView(commentHeaderView);


        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving on the WebView the list is told not to
                // intercept, so the WebView gets the gesture; ACTION_UP lets the list intercept
                // again. Returning false lets the WebView still handle the event itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listView.requestDisallowInterceptTouchEvent(false);
                } else {
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        //输入评论
        bottomCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublishCommentActivity.class);
                // Passes the article id so the publish screen posts to this article.
                intent.putExtra("ggId", ggId);
                startActivity(intent);
            }
        });

        //点击点赞
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isLike 0 sends a request; 1 just shows a toast.
                if (isLike == 0) {
                    postLike();
                } else if (isLike == 1) {
                    ToastUtil.showShort(context, "已点赞");
                }
            }
        });

        //监听列表滑动
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With the two headers in front, firstVisibleItem 2 shows the fixed top bar and 1
                // or 0 hides it, so the bar appears once the article header has scrolled off.
                if (firstVisibleItem > 1) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
            }
        });

        //WebView布局改变监听
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onWebLayoutChanged();
            }
        });

        //设置模式为双向刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        //设置刷新监听器
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the article and both comment lists from page 1.
                page = 1;
                loadDetail();
                loadSelfComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks only for the next server page; the article and own comments are not
                // reloaded.
                page++;
                loadComments();
            }
        });
    }

    /**
     * WebView布局改变
     */
    private void onWebLayoutChanged() {

    }

    /**
     * 点赞
     */
    private void postLike() {
        // Sends type 1 with the article id as resId.
        OkGo.get("https://api.example/ArticleGg/like.action")
                .params("type", String.valueOf(1))
                .params("resId", ggId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseBeanModel beanModel = BaseBeanModel.fromJson(s, String.class);
                        // The server message is toasted whatever the status; local state changes
                        // only on status 1.
                        ToastUtil.showShort(context, beanModel.getMsg());
                        if (beanModel.getStatus() == 1) {
                            // The like is counted here, so a second tap only toasts. The broadcast
                            // carries ggId so the article list can refresh that entry.
                            isLike = 1;
                            likeNum++;
                            likeText.setText("" + likeNum);
                            likeImage.setImageResource(R.mipmap.like_yes);
                            Intent intent = new Intent("ref_notice_list_action");
                            intent.putExtra("ggId", ggId);
                            sendBroadcast(intent);
                        }
                    }
                });
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        OkGo.get("https://api.example/ArticleGg/commentList.action")
                .params("ggId", ggId)
                .params("page", page+"")
                .params("pageSize", "" + 10)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Status views and the refresh spinner are cleared before parsing, so they
                        // stop even when the status is not 1.
                        hideStatusViews();
                        listView.onRefreshComplete();
                        BaseListModel beanModel = BaseListModel.fromJson(s, CommentBeanModel.class);
                        if (beanModel.getStatus() == 1) {
                            List<CommentBeanModel> list = (List<CommentBeanModel>) beanModel.getData();
                            // A null data field is treated as an empty page.
                            if (list == null) {
                                list = new ArrayList<CommentBeanModel>();
                            }
                            // On page 1, for example, 2 own comments and 10 server comments give a
                            // 12-row list with the own comments first; on a later page an empty
                            // reply shows a toast and appends nothing. An empty page 1 shows no
                            // toast.
                            if (page == 1)  {
                                comments.clear();
                                if (selfComments != null) {
                                    comments.addAll(0, selfComments);
                                }
                            }else if (list.size() == 0){
                                ToastUtil.showShortResource(context, R.string.no_more_data);
                            }
                            comments.addAll(list);
                            // The same comments list goes to the adapter on every load, followed
                            // by a redraw.
                            adapter.setComments(comments);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        listView.onRefreshComplete();
                        hideStatusViews();
                        // A failure replaces the content with the network view, which the retry
                        // action leaves through onRetry.
                        showNetworkView();
                    }
                });

    }

    /**
     * 加载由我发表的评论列表
     */
    private void loadSelfComments() {
        OkGo.get("https://api.example/ArticleGg/selfComment.action")
                .params("ggId", ggId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        listView.onRefreshComplete();
                        BaseListModel beanModel = BaseListModel.fromJson(s, CommentBeanModel.class);
                        if (beanModel.getStatus() == 1) {
                            // Replaces the earlier own comments only on status 1; otherwise the
                            // previous value, possibly null, is kept.
                            selfComments = (List<CommentBeanModel>) beanModel.getData();
                            if (selfComments == null) {
                                selfComments = new ArrayList<CommentBeanModel>();
                            }
                            for (CommentBeanModel commentModel : selfComments) {
                                // Marks each own comment so the adapter can tell it from the rest.
                                commentModel.setIsSelf(true);
                            }
                            // loadComments puts these in front when it rebuilds page 1.
                        }
                        // Called after any successful reply, whatever its status, so page 1 of the
                        // comment list always follows the own comments.
                        loadComments();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure loadComments is not called, so the comment list keeps what it
                        // showed before.
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * 格式化WebView内html
     * @param html
     * @return
     */
    private String formatHtml(String html) {
        //webview显示html
        Whitelist whitelist = Whitelist.relaxed()
                .addAttributes(":all", "style")
                .preserveRelativeLinks(true);
        // The HTML is cleaned with the relaxed whitelist plus a style attribute on every element
        // and relative links kept, then parsed again into a full document.
        Document doc = Jsoup.parse(Jsoup.clean(html, "", whitelist));
        Elements elements = doc.select("img");
        for (Element element : elements) {
            // Every image is set to full width so it scales to the WebView instead of overflowing
            // it.
            element.attr("width", "100%");
        }
        // Returns the whole document, including html, head and body.
        return doc.toString();
    }

    /**
     * 加载文章详情
     */
    private void loadDetail() {
        OkGo.get("https://api.example/ArticleGg/getDetail.action")
                .params("ggId", ggId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        hideStatusViews();
                        listView.onRefreshComplete();
                        BaseBeanModel beanModel = BaseBeanModel.fromJson(s, NoticeDetailModel.class);
                        if (beanModel.getStatus() == 1) {
                            // The detail is kept so the delete broadcast can lower its comment
                            // count.
                            detail = (NoticeDetailModel) beanModel.getData();
                            String content = detail.getContent();
                            // The entities are turned back into markup, "&amp;" last so that an
                            // escaped entity such as "&amp;nbsp;" stays "&nbsp;". For example,
                            // "&lt;p&gt;Hi&lt;/p&gt;" becomes "<p>Hi</p>".
                            content = content.replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
                                    .replaceAll("&gt;", ">").replaceAll("&amp;", "&");
                            // Settings are applied before loading the content so they take effect
                            // for this page.
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式
                            content = formatHtml(content);
                            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");

                            titleView.setText(detail.getTitle());
                            String author = detail.getAuthor();
                            if (!TextUtils.isEmpty(author)) {
                                 // Author is set only when present; otherwise authorView keeps its
                                 // earlier text.
                                 author = "责任编制:" + author;
                                 authorView.setText(author);
                            }
                            String time = detail.getDeploy_time();
                            if (!TextUtils.isEmpty(time)) {
                                // A non-empty deploy time is formatted as yyyy-MM-dd; an empty one
                                // is shown as it came.
                                time = DateFormatUtil.formatTimestamp("yyyy-MM-dd", time);
                            }
                            timeView.setText(time);
                            // likeNum is taken from the server each time, undoing any local
                            // increment from postLike.
                            likeNum = detail.getLike_num();
                            commentNumHeaderView.setText("" + detail.getComment_num());
                            commentNumText.setText("" + detail.getComment_num());
                            isLike = detail.getIsLike();
                            if (isLike == 0) {
                                likeImage.setImageResource(R.mipmap.like_no);
                            } else if (isLike == 1) {
                                likeImage.setImageResource(R.mipmap.like_yes);
                            }
                            likeText.setText("" + likeNum);
                            commentNumView.setText("" + detail.getComment_num());
                            commentHeaderView.setVisibility(View.VISIBLE);
                            // Shown here, but the next scroll event hides it again while
                            // firstVisibleItem is 1 or less.
                            topLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideStatusViews();
                        listView.onRefreshComplete();
                        // As in loadComments, a failure switches to the network view.
                        showNetworkView();
                    }
                });

    }

}

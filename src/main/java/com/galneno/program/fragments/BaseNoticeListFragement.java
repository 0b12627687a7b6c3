/*
 * Paged notice list for one numeric type. initData requests page number page with 20 items for the
 * current city's site id. On page 1 the callback replaces the list, putting any pinned topList
 * entries first; on later pages it appends to the list. Either way it then pushes noticeList into
 * the adapter. Pull-down resets to page 1, pull-up moves to the next page, and becoming visible
 * reloads page 1. Tapping an item opens the detail screen with the notice id, and the counter
 * helpers change matching items in place so the list updates without a new fetch.
 */
package com.galneno.program.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.NoticeDetailActivity;
import com.galneno.program.adapters.NoticeAdapter;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.NoticeListBean;
import com.galneno.program.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BaseNoticeListFragement extends BaseListFragment {

    protected NoticeAdapter adapter;

    /**
     * Pinned notices, placed in front of page 1 results; setTopListView swaps them into the
     * current list.
     */
    public List<NoticeListBean> topList;
    protected List<NoticeListBean> noticeList = new ArrayList<>();
    /**
     * 1-based page number sent with every request. The refresh listeners change it before they
     * call initData.
     */
    protected int page = 1;
    /**
     * Sent as the type query parameter. It is set through setType and is 0 until then.
     */
    private int type;

    /**
     * Used by retry: it clears the list and shows the loading overlay before fetching again, and
     * leaves page unchanged.
     */
    private void refresh() {
        noticeList.clear();
        showLoading();
        initData();
    }

    @Override
    protected void loadData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    @Override
    protected void onRetry() {
        refresh();
    }

    @Override
    protected void setupList() {
        //设置ListVIew的配置
        adapter = new NoticeAdapter(context);
        listView.setAdapter(adapter);
        // BOTH turns on both gestures: pull-down for a reload and pull-up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                //这里只是同步,页码恢复为第一页
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts list header rows, so they are subtracted to index
                // noticeList; for example, position 1 with one header maps to item 0.
                int num = position - listView.getRefreshableView().getHeaderViewsCount();
                Intent intent = new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("ggId", String.valueOf(noticeList.get(num).getId()));
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    public void initData() {
        OkGo.get("https://apibroker.example/ArticleGg/listByType.action")
                .params("siteId", String.valueOf(MyApplication.LocationCity.getId()))
                .params("page", String.valueOf(page))
                .params("pageSize", String.valueOf(20))
                .params("type", String.valueOf(type))
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The overlays are cleared and the refresh spinner is stopped before parsing,
                // whatever status comes back.
                showContent();
                listView.onRefreshComplete();
                Log.e("BaseNoticeListFragment", "result" + s);
                BaseListModel baseListModel = BaseListModel.fromJson(s, NoticeListBean.class);
                if (baseListModel.getStatus() == 1) {
                    List<NoticeListBean> data = baseListModel.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // An empty later page means there is no more data: a toast is shown and the
                    // existing rows stay as they are.
                    if (page != 1 && data.size() == 0) {
                        ToastUtil.showShortResource(context, R.string.no_more_data);
                    }
                    // Page 1 replaces the list, with pinned items placed in front of the fetched
                    // data; for example, 2 pinned items plus 20 fetched gives 22 rows.
                    if (page == 1) {
                        if (topList != null && topList.size() > 0) {
                            data.addAll(0, topList);
                        }
                        noticeList.clear();        //首页清除所有的
                    }
                    //添加进来数据
                    noticeList.addAll(data);
                    // The empty overlay appears only when page 1 and the pinned list together give
                    // no rows.
                    if (noticeList == null || noticeList.size() == 0) {
                        showEmpty();
                    }
                    adapter.setNotices(noticeList);
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-success status keeps the current rows and shows the server message as
                    // a toast.
                    ToastUtil.showShort(context, baseListModel.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The listView null check guards the case where the response arrives before the
                // list is bound.
                showContent();
                if (listView != null)
                    listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onListCreated() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 根据id减少评论总数
     */
    public void deleteCommentNum(int id) {
        // Every item with a matching id is changed, because the loop does not stop at the first
        // match.
        for (int i = 0; i < noticeList.size(); i++) {
            NoticeListBean noticeListBean = noticeList.get(i);
            if (noticeListBean.getId() == id) {
                noticeListBean.setCommentNum(noticeListBean.getCommentNum() - 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据id增加评论总数
     */
    public void refCommentNum(int id) {
        for (int i = 0; i < noticeList.size(); i++) {
            NoticeListBean noticeListBean = noticeList.get(i);
            if (noticeListBean.getId() == id) {
                noticeListBean.setCommentNum(noticeListBean.getCommentNum() + 1);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 根据id增加赞总数
     */
    public void refInitByID(int id) {
        for (int i = 0; i < noticeList.size(); i++) {
            NoticeListBean noticeListBean = noticeList.get(i);
            if (noticeListBean.getId() == id) {
                // Sets the liked flag to 1 and adds one like to each matching item.
                noticeListBean.setIsLike(1);
                noticeListBean.setLikeNum(noticeListBean.getLikeNum() + 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setTopListView(List<NoticeListBean> topNoticeList) {
        // removeAll matches by equals, so items inserted from the previous topList are taken out
        // before the new pinned items go to the top. Repeated calls therefore replace pinned rows
        // rather than stacking them.
        if (topList != null) noticeList.removeAll(topList);
        this.topList = topNoticeList;
        if (noticeList != null) {
            // topNoticeList must not be null here, since addAll throws on a null collection.
            noticeList.addAll(0, topNoticeList);
            if (adapter != null) {
                adapter.setNotices(noticeList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public BaseNoticeListFragement setType(int type) {
        this.type = type;
        return this;
    }
}

/*
 * Shows a paged list of hot notices for the current city, with an image banner as the list header.
 * loadData resets to page 1 and fetches both the list and the banner. Pulling down reloads page 1,
 * pulling up asks for the next page, and refresh merges each reply into the inherited noticeList
 * and adapter. A broadcast receiver, registered in onCreate and removed in onDestroy, updates
 * single entries by notice id when list, comment or delete actions arrive.
 */
package com.galneno.program.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.NoticeListBean;
import com.galneno.program.bean.model.ViewPagerBean;
import com.galneno.program.common.TimeOptions;
import com.galneno.program.convenientbanner.ConvenientBanner;
import com.galneno.program.convenientbanner.HolderCreator;
import com.galneno.program.convenientbanner.NetworkImageHolderView;
import com.galneno.program.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HotListFragment extends BaseNoticeListFragement {
   private ConvenientBanner bannerView;
    /**
     * Rebuilt on every banner reply; holds full image URLs built from the relative paths the
     * server returns.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Created once in onCreate and unregistered in onDestroy.
     */
    private RefListBroadCastReceiver refreshReceiver;


    /**
     * Requests banner images for the current city and the given group, with platform 6. An empty
     * body or a status other than 1 leaves the banner as it was, and an empty data list hides it.
     * For example, two returned images give the banner two pages, each drawn by a new
     * NetworkImageHolderView.
     */
    private void loadBanners(String group) {
        OkGo.post("https://api2.example/Carousel/get.action").params("siteId", String.valueOf(MyApplication.LocationCity.getId())).params("platform", "6").params("group", group).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("HotListFragment", "result轮播图" + s);
                if (TextUtils.isEmpty(s)) return;
                final BaseListModel<ViewPagerBean> model = BaseListModel.fromJson(s, ViewPagerBean.class);
                if (model.getStatus() != 1) return;
                bannerUrls.clear();
                if (model.getData() != null && model.getData().size() > 0) {
                    bannerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < model.getData().size(); i++) {
                        bannerUrls.add("http://img.example/" + model.getData().get(i).getImg());
                    }
                    bannerView.setPages(new HolderCreator() {
                        @Override
                        public Object createHolder() {
                            return newHolder();
                        }

                        public NetworkImageHolderView newHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, bannerUrls);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Fetches one page of 20 items for the current value of page, which loadData and the pull
     * handlers set before calling. On page 1, the inherited topList is placed before the fetched
     * items and the old list is cleared; later pages are appended. For example, page 1 with 2 top
     * items and 20 fetched items shows 22 rows. A later page that returns nothing shows the
     * no-more-data toast and leaves the list unchanged.
     */
    private void refresh() {
        OkGo.get("https://api.example/ArticleGg/hotList.action").params("siteId", String.valueOf(MyApplication.LocationCity.getId())).params("page", String.valueOf(page)).params("pageSize", String.valueOf(20)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                showContent();
                // The pull indicator is stopped on both success and failure.
                listView.onRefreshComplete();
                BaseListModel<NoticeListBean> model = BaseListModel.fromJson(s, NoticeListBean.class);
                if (model.getStatus() == 1) {
                    // A null data list is treated as empty, so the merge below still runs.
                    List<NoticeListBean> beanList = model.getData() != null ? model.getData() : new ArrayList<NoticeListBean>();
                    if (page != 1 && beanList.size() == 0) {
                        ToastUtil.showShortResource(context, R.string.no_more_data);
                    }
                    if (page == 1) {
                        if (topList != null && topList.size() > 0) {
                            beanList.addAll(0, topList);
                        }
                        noticeList.clear();
                    }

                    noticeList.addAll(beanList);
                    // An empty list after the merge switches to the empty state, but the adapter
                    // is still given the list.
                    if (noticeList == null || noticeList.size() == 0) {
                        showEmpty();
                    }
                    adapter.setNotices(noticeList);
                    adapter.notifyDataSetChanged();

                } else {
                    ToastUtil.showShort(context, model.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (listView != null)
                    listView.onRefreshComplete();
                // showNetError runs after showContent, so the network error state is the one set
                // last.
                showContent();
                showNetError();
                Log.e("HotListFragment", "throwable" + e.getMessage());
            }
        });

    }


    @Override
    protected void loadData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        page = 1;
        refresh();
        // The banner group key is fixed for this screen.
        loadBanners("dhfjjr_app_gg_top");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a repeated onCreate on the same instance from registering a second
        // receiver.
        if (refreshReceiver == null) {
            refreshReceiver = new RefListBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ref_notice_list_action");
            filter.addAction("ref_comment_list_action");
            filter.addAction("delete_comment_action");
            context.registerReceiver(refreshReceiver, filter);
        }
        View headerView = LayoutInflater.from(context).inflate(R.layout.viewpager_com, null);
        bannerView = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        bannerView.setPageIndicator(TimeOptions.bannerDotIcons);
        // The banner layout becomes a header row of the inner ListView, so it scrolls with the
        // list.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up moves to the next page number before fetching.
                page++;
                refresh();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        context.unregisterReceiver(refreshReceiver);
    }


    public class RefListBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action carries the notice id as a string extra. Missing or empty ids are
            // ignored, and a non-numeric id makes Integer.valueOf throw NumberFormatException.
            String ggId = intent.getStringExtra("ggId");
            // The action chooses which inherited update runs: reload the entry, refresh its
            // comment count, or apply a comment deletion.
            if ("ref_notice_list_action".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(ggId))
                    refInitByID(Integer.valueOf(ggId));
            } else if ("ref_comment_list_action".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(ggId))
                    refCommentNum(Integer.valueOf(ggId));
            } else if ("delete_comment_action".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(ggId))
                    deleteCommentNum(Integer.valueOf(ggId));
            }
        }
    }

}

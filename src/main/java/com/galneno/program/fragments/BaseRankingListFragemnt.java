/*
 * Base for ranking tabs. Each subclass supplies a ranking column type, and onListCreated fetches
 * the top list for that type and for the time index read from the hosting RankingActivity, then
 * fills the adapter with the whole result at once. The fetch runs when the list is created, on
 * pull-down and on retry. loadData is empty, so becoming visible does not fetch again, and pull-up
 * does nothing because there is no paging.
 */
package com.galneno.program.fragments;

import android.widget.ListView;

import com.galneno.program.R;
import com.galneno.program.activitys.RankingActivity;
import com.galneno.program.adapters.RankingAdapter;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.RankingBeanList;
import com.galneno.program.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 排名Fragment的基类
 */

public abstract class BaseRankingListFragemnt extends BaseListFragment {

    private RankingAdapter adapter;

    @Override
    protected void loadData() {
    }

    @Override
    protected void onRetry() {
        // Retry repeats the full fetch.
        onListCreated();
    }

    @Override
    protected void setupList() {
        //设置ListVIew的配置
        adapter = new RankingAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onListCreated();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Sent as columType; each subclass returns its own ranking column.
     */
    protected abstract int getRankingType();

    @Override
    public void onListCreated() {
        showLoading();
        RankingActivity rankingActivity = null;
        if (getActivity() instanceof RankingActivity) {
            rankingActivity = (RankingActivity) getActivity();
        }
        // If the host is not a RankingActivity, no request is made and only a toast asking for a
        // manual time choice appears.
        if (rankingActivity == null) {
            ToastUtil.showShort(context, "请手动选择时间");
            return;
        }
        // The time index is read when the call is made, so the results match the period selected
        // when this fetch started.
        OkGo.get("https://apibroker.example/BrokerRec/topByBrokerRec.action")
                .params("timeType", String.valueOf(rankingActivity.getTimeIndex()))
                .params("columType", String.valueOf(getRankingType()))
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                listView.onRefreshComplete();
                showContent();
                BaseListModel<RankingBeanList> baseListModel = BaseListModel.fromJson(s, RankingBeanList.class);
                if (baseListModel.getStatus() == 1) {
                    List<RankingBeanList> datas = baseListModel.getData();
                    // Null or empty data shows the empty overlay and clears the adapter, so
                    // rankings from an earlier period do not stay on screen.
                    if (datas == null || datas.size() == 0) {
                        showEmpty();
                        adapter.setList(new ArrayList<RankingBeanList>());
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setList(datas);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-success status leaves the adapter as it was and shows the server
                    // message as a toast.
                    ToastUtil.showShort(context, baseListModel.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                listView.onRefreshComplete();
                // Calling showContent and then showNetError leaves only the error overlay visible,
                // and tapping it leads back to onRetry.
                showContent();
                showNetError();
                ToastUtil.showShortResource(context, R.string.net_conn_error);
            }
        });
    }
}

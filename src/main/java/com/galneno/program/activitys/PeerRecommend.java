/*
 * Lists peer recommendations from a paged request in a pull-to-refresh list, 20 per page.
 * setupViews runs once to create the stored list and wire pull-down, which resets the page to 1,
 * and pull-up, which moves to the next page. initViews shows the loading view and calls loadPeers,
 * and also serves as the retry action. loadPeers clears the stored list on page 1, appends on
 * later pages, binds a new adapter and shows the empty view when nothing is stored.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galneno.program.R;
import com.galneno.program.adapters.PeerListAdapter;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.PeerListBean;
import com.galneno.program.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PeerRecommend extends BaseActivity {
    private int page = 1;//页面默认为1
    /**
     * Created in setupViews, which must run before any loadPeers reply arrives.
     */
    private List<PeerListBean> peers;
    private RelativeLayout headLayout;//头部布局
    private PullToRefreshListView listView;//带刷新的listview

    @Override
    protected void onRetry() {
        //点击重试响应
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_peer_recommend);
        // setupViews comes first because the load callbacks use peers, headLayout and listView.
        setupViews();
        initViews();
    }


    /**初始化界面*/
    private void initViews() {
        showLoadingView();
        loadPeers();
    }

    /**加载同行推荐列表*/
    private void loadPeers() {
        //设置优秀推荐的网络请求，从后台获取数据
        OkGo.get("https://api.example/BrokerRec/selectBrokerAchieve.action")
                .params("page", page + "")
                .params("pageSize", 20 + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        hideStatusViews();//成功后，隐藏状态界面
                        // The header is shown after any reply, success or error, but not while
                        // loading.
                        headLayout.setVisibility(View.VISIBLE);
                        BaseListModel beanModel = BaseListModel.fromJson(s, PeerListBean.class);
                        if (beanModel != null) {
                            List<PeerListBean> list = (List<PeerListBean>) beanModel.getData();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Page 1 replaces the list; a later empty page shows a toast and
                            // leaves it unchanged.
                            if (page == 1) {
                                peers.clear();
                            } else if (list.size() == 0) {
                                ToastUtil.showShortResource(PeerRecommend.this, R.string.no_more_data);
                            }
                            peers.addAll(list);
                            //给自定义的ListView适配数据源
                            listView.setAdapter(new PeerListAdapter(PeerRecommend.this, peers));
                            listView.onRefreshComplete();
                            // The empty view appears only when nothing is stored after the merge,
                            // so an empty later page never triggers it.
                            checkEmpty();//判断集合是否为空
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showNetworkView();//没有网络时的界面显示
                        headLayout.setVisibility(View.VISIBLE);
                        listView.onRefreshComplete();
                    }
                });
    }

    //判断集合是否为空
    private void checkEmpty() {
        if (peers.size() == 0) {
            showEmptyView();
        }
    }

    //初始化界面
    private void setupViews() {
        peers = new ArrayList<>();

        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        // Hidden until the first reply, so it does not show over the loading view.
        headLayout.setVisibility(View.GONE); //默认不显示头部
        listView = (PullToRefreshListView) findViewById(R.id.id_list_peer);
        //设置模式为双向刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新监听器
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                page = 1;
                loadPeers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                page++;
                loadPeers();
            }
        });
    }
}

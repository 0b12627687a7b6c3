/*
 * Shows a paged customer list in a pull-to-refresh list view, fetching pages from the server with
 * page and page-size parameters. onCreateView wires views, adapter and listeners through
 * initViews, then registers a broadcast receiver so that update or login-success broadcasts
 * trigger a silent reload; lazyLoad also reloads without the loading dialog. The receiver is kept
 * in a field so a later registration and onDestroy can unregister it, and both go through the
 * activity context stored in onCreateView.
 */
package com.galneno.program.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.KhListAdapter;
import com.galneno.program.bean.KhListBean;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.view.LoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class FragmentKh extends LazyFragment {
    /**
     * Sent as the pageSize parameter on every list request, so each request asks for 20 rows.
     */
    public static final int PAGE_SIZE = 20;
    PullToRefreshListView listView;
    RelativeLayout emptyLayout;
    KhListAdapter adapter;
    /**
     * Starts at 1 and is sent as the page parameter with each request.
     */
    int pageNo = 1;
    List<KhListBean.DataEntity> dataList;
    LoadingDialog loadingDialog;
    private LinearLayout container;
    private MyActionBar actionBar;
    private Context context;
    private int userId;
    /**
     * The currently registered receiver; null before the first registration and after onDestroy.
     */
    private FragmentKh.UpdateKhListBroadCast updateReceiver;
    private TextView emptyText;

    /**
     * @Description: 初始化控件
     * @param view
     */
    private void initViews(View view) {
        loadingDialog = LoadingDialog.createDialog(getContext());
        dataList = new ArrayList<>();
        adapter = new KhListAdapter(getActivity());
        emptyLayout = view.findViewById(R.id.fragment_kh_empty_tip);
        emptyText = view.findViewById(R.id.refresh_empty_text);
        emptyText.setText("暂无客户");
        container = view.findViewById(R.id.fragment_kh_container);
        actionBar = view.findViewById(R.id.fragment_kh_actionbar);
        listView = view.findViewById(R.id.fragment_kh_recyclerView);
        listView.setAdapter(adapter);
        initItemClick();
        initRightAction();
        initRefresh();
    }

    /**
     * @Description: 向服务器发起请求
     * @param showLoading
     */
    private void requestList(boolean showLoading) {
        // Hides the empty tip before each request so an earlier empty result does not stay on
        // screen while the new one loads.
        emptyLayout.setVisibility(View.GONE);
        if (showLoading)
            loadingDialog.show();
        RequestParams params = new RequestParams("https://api.broker.example/" + "/Flow/BrokerRec/selectRecRecords.action");
        params.addBodyParameter("page", String.valueOf(pageNo));
        params.addBodyParameter("pageSize", String.valueOf(PAGE_SIZE));
        HttpUtils.HttpCommget(params, new KhListCallback(this), container);
    }

    /**
     * @Description: 广播监听相关
     */
    private void registerUpdateReceiver() {
        // Releases a receiver left from an earlier onCreateView on this same instance, so only one
        // stays registered and onDestroy has exactly that one to release.
        if (updateReceiver != null) context.unregisterReceiver(updateReceiver);
        updateReceiver = new UpdateKhListBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FragmentKh.UpdateKhListBroadCast.ACTION_UPDATEKHLIST);
        intentFilter.addAction(UpdateKhListBroadCast.ACTION_LOGIN_SUCCESS);
        context.registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * @Title: UpdateKhListBroadCast.java
     * @Description: 更新数据
     */
    public static class UpdateKhListBroadCast extends BroadcastReceiver {

        public static final String ACTION_UPDATEKHLIST = "action_update_kh_list";
        public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
        final FragmentKh fragment;

        public UpdateKhListBroadCast(FragmentKh fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same reload, without the loading dialog.
            if (intent.getAction().equals(ACTION_UPDATEKHLIST)) {
                fragment.requestList(false);
            } else if (intent.getAction().equals(ACTION_LOGIN_SUCCESS)) {
                fragment.requestList(false);
            }
        }
    }

    /**
     * @Description: 刷新监听
     */
    private void initRefresh() {
        // BOTH enables both pull-down and pull-up gestures; what each one does is handled by
        // KhRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new KhRefreshListener(this));
    }

    /**
     * @Description: 右上角按钮点击
     */
    private void initRightAction() {
        actionBar.setmTvRightListener(new KhRightClickListener(this));
    }

    /**
     * @Description: 列表点击
     */
    private void initItemClick() {
        listView.setOnItemClickListener(new KhItemClickListener(this));
    }

    @Override
    protected void lazyLoad() {
        requestList(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kh_fragment, container, false);
        initViews(view);
        // Must be set before registerUpdateReceiver, which registers through context; initViews
        // reads getContext and getActivity instead, so it can run first.
        context = getActivity();
        HttpUtils.setLoadingBlankClickListener(new KhLoadingBlankClickListener(this));
        registerUpdateReceiver();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreateView, using the context stored there.
        context.unregisterReceiver(updateReceiver);
        updateReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored user id on each resume, falling back to -1 when none is stored.
        userId = SpUtils.getKeepInt(context, "userid", -1);
    }
}

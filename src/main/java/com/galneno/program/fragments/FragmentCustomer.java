/*
 * Shows a paged, pull-to-refresh list of the broker's customers, fetched from the server 20 at a
 * time. The pageNo field is shared state. loadData, pull-down and the broadcast receiver reset it
 * to 1, pull-up increments it, and requestCustomerList reads it both to build the request and to
 * decide whether to replace or append results. Results accumulate in customers, which the adapter
 * displays and item clicks index into. BaseFragment's content, empty and network-error states wrap
 * the list, and its retry hook leads back to reloadData.
 */
package com.galneno.program.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galneno.program.R;
import com.galneno.program.activitys.CustomerDetailActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.adapters.CustomerListAdapter;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.CustomerListBean;
import com.galneno.program.utils.BrokerLoader;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FragmentCustomer extends BaseFragment {

    /**
     * A 1-based page index; it is never decremented, even when a later page comes back empty.
     */
    private int pageNo = 1;
    private PullToRefreshListView refreshListView;
    private MyActionBar actionBar;
    /**
     * Holds every page loaded since the last reset to page 1. The same list is handed to the
     * adapter.
     */
    private List<CustomerListBean> customers;
    private CustomerListAdapter adapter;
    private UpdateKhListBroadCast updateReceiver;
    private int userId;
    private Context context;

    // Runs the status check once the user info has been loaded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                checkChangeStatus();
            }
        }
    };

    /**
     * The list is created here, before any listener that can read it is attached.
     */
    private void initViews(View v) {
        customers = new ArrayList<>();
        adapter = new CustomerListAdapter(getActivity());
        actionBar = (MyActionBar) v.findViewById(R.id.id_mAb_bar);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.id_lv_kh);
        refreshListView.setAdapter(adapter);

        setupItemClick();
        setupActionBar();
        setupPullToRefresh();
    }

    /**
     * Uses the context field, so onCreate must assign it before calling this.
     */
    private void registerBroadcast() {
        updateReceiver = new UpdateKhListBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_kh_list");
        filter.addAction("action_login_success");
        context.registerReceiver(updateReceiver, filter);
    }

    /**
     * Used by onRetry; shows the loading state before issuing the request.
     */
    private void reloadData() {
        showLoading();
        requestCustomerList();
    }

    /**
     * Both parameters are sent as strings; pageSize is fixed at 20, and page is whatever pageNo
     * holds when the request is built.
     */
    private void requestCustomerList() {
        OkGo.get("https://apibroker.broker.example/BrokerRec/selectRecRecords.action").params("pageSize", "" + 20)
                .params("page", "" + pageNo).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Ends the pull animation on every successful response, including one that fails
                // to parse.
                refreshListView.onRefreshComplete();

                showContent();
                // If parsing returns null, the list and adapter keep their previous contents,
                // although the content state is already shown.
                BaseListModel beansModel = BaseListModel.fromJson(s, CustomerListBean.class);
                if (beansModel != null) {
                    refreshListView.setVisibility(View.VISIBLE);
                    List<CustomerListBean> customerList = beansModel.getData();
                    if (customerList == null) {
                        customerList = new ArrayList<>();
                    }
                    // Page 1 replaces the list. A later page that comes back empty only shows a
                    // toast: if page 3 returns nothing, pageNo stays 3, and the next pull-up asks
                    // for page 4.
                    if (pageNo == 1) {
                        customers.clear();
                    } else {
                        if (customerList.size() == 0) {
                            ToastUtil.showShortResource(getActivity(), R.string.no_more_data);
                        }
                    }

                    customers.addAll(customerList);
                    refreshListView.setVisibility(View.VISIBLE);
                    adapter.setCustomers(customers);
                    adapter.notifyDataSetChanged();
                    // The empty state depends on the accumulated total, so in practice it appears
                    // only when the first page returns nothing.
                    if(customers.size() == 0) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showNetError();
                refreshListView.onRefreshComplete();
                refreshListView.setVisibility(View.GONE);
            }
        });
    }

    private void setupPullToRefresh() {
        // BOTH enables pull-down to reload the first page and pull-up to fetch the next one.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                requestCustomerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so that requestCustomerList picks up the new page
                // number.
                pageNo++;
                requestCustomerList();
            }
        });
    }

    private void setupActionBar() {
        // The action bar's right button starts the same add-customer flow, deferring until the
        // user info has loaded if needed.
        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                if (CommonUtils.mUserInfoBean == null) {
                    BrokerLoader.loadBrokerAndNotify(handler, 1, null);
                } else {
                    checkChangeStatus();
                }
            }
        });
    }

    /**
     * Status 1 shows the auditing toast and 3 shows the audit-failed toast. Any other value opens
     * TjKhActivity. This needs CommonUtils.mUserInfoBean to be non-null.
     */
    private void checkChangeStatus() {
        int status = CommonUtils.mUserInfoBean.getChangeStatus();
        if (status == 1) {
            ToastUtil.showShortResource(getActivity(), R.string.change_shoping_auditing);
        } else if(status == 3) {
            ToastUtil.showShortResource(getActivity(), R.string.change_shoping_audit_fail);
        } else {
            Intent quickIntent = new Intent(getActivity(), TjKhActivity.class);
            startActivity(quickIntent);
        }
    }

    private void setupItemClick() {
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header occupies position 0
                CustomerListBean item = customers.get(position - 1);
                Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                // A null item still opens the detail screen, just without the customer_phone
                // extra.
                if (item != null) {
                    intent.putExtra("customer_phone", item.getMobile());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Always starts again from the first page, so the list is replaced rather than appended to.
     */
    @Override
    protected void loadData() {
        pageNo = 1;
        requestCustomerList();
    }

    @Override
    protected void onRetry() {
        reloadData();
    }

    /**
     * The layout is inflated with no parent and passed to BaseFragment through addContent, so the
     * views exist from onCreate rather than onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_kh, null, false);
        initViews(v);

        context = getActivity();
        registerBroadcast();
        addContent(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreate.
        context.unregisterReceiver(updateReceiver);
        updateReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read from SpUtils on each resume, with -1 as the default.
        userId = SpUtils.getKeepInt(context, "userid", -1);
    }

    public class UpdateKhListBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset before checking the action, so any delivered intent turns the next response
            // into a first-page replace.
            pageNo = 1;
            if (intent.getAction().equals("action_update_kh_list")) {
                requestCustomerList();
            } else if (intent.getAction().equals("action_login_success")) {
                requestCustomerList();
            }
        }
    }
}

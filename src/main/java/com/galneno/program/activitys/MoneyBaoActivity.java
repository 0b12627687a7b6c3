/*
 * Shows the user's earnings wallet: a balance plus two paged record lists, income and withdrawals,
 * that share one pull-to-refresh list and one MoneyAdapter switched between them. onCreate builds
 * the views and then fires three requests: an income page, a withdrawal page and the broker info.
 * Each callback, on success or error, bumps loadedCount, and whichever one makes it 3 broadcasts
 * LOADING_ACTION. The inner receiver then resets the count, reveals the content and closes the
 * loading dialog. A GETMONEY_SUCCESS_ACTION broadcast resets both page numbers to 1 and runs all
 * three requests again, so both lists are cleared and refilled.
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.MoneyAdapter;
import com.galneno.program.bean.MoneyListBean;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.common.Action;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.CustomLoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *  收益钱包
 *  1.第一次加载一个列表条数都没有，提示空布局
 */
public class MoneyBaoActivity extends AppCompatActivity {
    private TextView balanceText;
    private View incomeIndicator, outlayIndicator;
    private RelativeLayout contentLayout;
    private CustomLoadingDialog loadingDialog;
    private LoadingBroadCast receiver;
    /**
     * Number of requests that have finished, counting failures too; LoadingBroadCast resets it to
     * 0 once it reaches 3. Paging requests from a pull-up also add to it, so after a reset every
     * third completion of any request sends the loading broadcast again.
     */
    private int loadedCount = 0;
    private TextView incomeTab, outlayTab;
    private Context context;
    /**
     * Data behind the two tabs: a page-1 result replaces their contents, and later pages are
     * appended.
     */
    private List<MoneyListBean> incomeList, outlayList;
    private PullToRefreshListView listView;
    private MoneyAdapter adapter;
    /**
     * 1-based page numbers, sent with a pageSize of 20. A pull-up increments the visible tab's
     * page before loading, and a failed load of a page above 1 decrements it again so the next
     * pull-up retries that page.
     */
    private int incomePage = 1, outlayPage = 1;
    private MyActionBar actionBar;
    private LinearLayout tabLayout;
    private TextView hintText;
    private RelativeLayout emptyLayout;

    /**
     * Fetches the broker record. On status 1 it stores the record in the shared
     * CommonUtils.mUserInfoBean that refreshBalance reads; any other status shows the server
     * message as a toast.
     */
    private void loadBrokerInfo() {
        String url = "https://api-broker.example/BrokerInfo/getBroker.action";
        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseBeanModel bean = BaseBeanModel.fromJson(s, UserInfoBean.class);
                loadedCount++;
                if (bean.getStatus() == 1) {
                    CommonUtils.mUserInfoBean = (UserInfoBean) bean.getData();
                    refreshBalance();
                } else {
                    ToastUtil.showShort(MoneyBaoActivity.this, bean.getMsg());
                }
                // Only the callback that completes the third request sends the broadcast; this
                // request was already counted above.
                if(loadedCount == 3) {
                    sendBroadcast(new Intent(LoadingBroadCast.LOADING_ACTION));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadedCount++;
                if(loadedCount == 3) {
                    sendBroadcast(new Intent(LoadingBroadCast.LOADING_ACTION));
                }
            }
        });
    }

    /**
     * Styles the chosen tab and shows only its indicator bar. onClickText first greys both tabs
     * with resetTabColors, so the unchosen tab keeps that grey style.
     */
    private void selectTab(TextView selectTab) {
        incomeIndicator.setVisibility(View.GONE);
        outlayIndicator.setVisibility(View.GONE);
        selectTab.setBackgroundResource(R.color.white);
        selectTab.setTextColor(getResources().getColor(R.color.coloref5829));
        if (selectTab == outlayTab) {
            outlayIndicator.setVisibility(View.VISIBLE);
        } else if (selectTab == incomeTab) {
            incomeIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one page of withdrawal records into outlayList. Unlike the income loader, it never
     * hands the list to the adapter; the adapter receives outlayList only when the withdrawal tab
     * is clicked.
     */
    private void loadWithdrawList() {
        String url = "https://api-broker.example/Money/getMoneyTake.action";
        OkGo.get(url).params("page", String.valueOf(outlayPage)).params("pageSize", String.valueOf(20)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseListModel listModel = BaseListModel.fromJson(s, MoneyListBean.class);
                loadedCount++;
                if (listModel.getStatus() == 1) {
                    List<MoneyListBean> list = listModel.getData();
                    // A null data field is treated as an empty page, so the steps below still run.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (outlayPage == 1) {
                        outlayList.clear();
                    }
                    outlayList.addAll(list);
                    // A page that adds nothing while earlier rows exist means the end was reached.
                    // For example, page 3 returning 0 rows after 40 are loaded shows the
                    // no-more-data toast. An empty first page shows no toast, only the empty
                    // layout.
                    if (outlayList.size() > 0 && list.size() == 0) {
                        ToastUtil.showShortResource(MoneyBaoActivity.this, R.string.no_more_data);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty layout belongs to whichever tab is showing, so it is only touched
                    // while the adapter is on the withdrawal list.
                    if (adapter.getMoneyStatus() == MoneyAdapter.MONEY_OUT) {
                        emptyLayout.setVisibility(outlayList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } else if (outlayPage > 1) {
                    outlayPage--;
                }
                // Ends the pull-up spinner on every outcome; onError below does the same on
                // failure.
                listView.onRefreshComplete();
                if(loadedCount == 3) {
                    sendBroadcast(new Intent(LoadingBroadCast.LOADING_ACTION));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadedCount++;
                if (outlayPage > 1) {
                    outlayPage--;
                }
                listView.onRefreshComplete();
                if(loadedCount == 3) {
                    sendBroadcast(new Intent(LoadingBroadCast.LOADING_ACTION));
                }
            }
        });
    }


    /**
     * Loads one page of income records. Unless the withdrawal tab is showing, it also binds
     * incomeList to the adapter as MONEY_INCOME, which is how the shared list first gets its data
     * at startup.
     */
    private void loadIncomeList() {
        String url = "https://api-broker.example/Money/getMoneyIncome.action";
        OkGo.get(url).params("page", String.valueOf(incomePage)).params("pageSize", String.valueOf(20)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("MoneyBaoActivity", "result" + s);
                BaseListModel listModel = BaseListModel.fromJson(s, MoneyListBean.class);
                loadedCount++;
                if (listModel.getStatus() == 1) {
                    List<MoneyListBean> list = listModel.getData();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (incomePage == 1) {
                        incomeList.clear();
                    }
                    incomeList.addAll(list);
                    if (incomeList.size() > 0 && list.size() == 0) {
                        ToastUtil.showShortResource(MoneyBaoActivity.this, R.string.no_more_data);
                    }
                    if (adapter.getMoneyStatus() != MoneyAdapter.MONEY_OUT) {
                        adapter.setMoneyList(incomeList, MoneyAdapter.MONEY_INCOME);
                        emptyLayout.setVisibility(incomeList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else if (incomePage > 1) {
                    incomePage--;
                }
                listView.onRefreshComplete();
                if(loadedCount == 3) {
                    sendBroadcast(new Intent(LoadingBroadCast.LOADING_ACTION));
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadedCount++;
                if (incomePage > 1) {
                    incomePage--;
                }
                listView.onRefreshComplete();
                if(loadedCount == 3) {
                    sendBroadcast(new Intent(LoadingBroadCast.LOADING_ACTION));
                }
            }
        });
    }

    /**
     * Shows getAchieve() with exactly two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     * onResume calls this before the broker request has returned, so the null check leaves the
     * text untouched until data arrives.
     */
    private void refreshBalance() {
        if (CommonUtils.mUserInfoBean != null) {
            DecimalFormat df = new DecimalFormat("0.00");
            balanceText.setText(df.format(CommonUtils.mUserInfoBean.getAchieve()) + "");
        }
    }

    /**
     * Binds the views and builds the lists and the adapter that the three loaders use, so onCreate
     * must call it before starting them. The content stays hidden behind the loading dialog until
     * LoadingBroadCast reveals it, and the receiver is registered here, before any request can
     * finish.
     */
    private void initViews() {
        emptyLayout = (RelativeLayout) findViewById(R.id.id_view_empty);
        hintText = (TextView) findViewById(R.id.id_tv_hintInfo);
        hintText.setText("暂无收入记录");
        tabLayout = (LinearLayout) findViewById(R.id.id_ll_tab);
        receiver = new LoadingBroadCast();
        loadingDialog = CustomLoadingDialog.createLoadingDialog(this);
        loadingDialog.show();
        contentLayout = (RelativeLayout) findViewById(R.id.id_rl_all);
        contentLayout.setVisibility(View.GONE);
        context = this;
        incomeList = new ArrayList<>();
        outlayList = new ArrayList<>();
        incomeIndicator = findViewById(R.id.id_view_income);
        outlayIndicator = findViewById(R.id.id_view_outlay);
        outlayTab = (TextView) findViewById(R.id.id_tv_zc);
        incomeTab = (TextView) findViewById(R.id.id_tv_sr);
        listView = (PullToRefreshListView) findViewById(R.id.id_lv_money);
        actionBar = (MyActionBar) findViewById(R.id.id_mAb_bar);
        balanceText = (TextView) findViewById(R.id.id_tv_sy);
        setupActionBar();
        adapter = new MoneyAdapter(this,listView);
        listView.setAdapter(adapter);
        registerLoadingReceiver();
        // Only pull-up does anything: it advances the page of whichever kind the adapter currently
        // shows and loads that page. Pull-down is left empty.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(adapter.getMoneyStatus() == MoneyAdapter.MONEY_INCOME) {
                    incomePage++;
                    loadIncomeList();
                } else if(adapter.getMoneyStatus() == MoneyAdapter.MONEY_OUT) {
                    outlayPage++;
                    loadWithdrawList();
                }
            }
        });
        applyTypeVisibility();
    }

    /**
     * Reads the stored "type_which" value, which is 0 when absent. A value of 1 hides the action
     * bar's right button and the tab strip, 2 shows both, and any other value leaves the layout's
     * defaults.
     */
    private void applyTypeVisibility() {
        int appType = SpUtils.getKeepInt(this, "type_which", 0);
        if(appType == 1){
            actionBar.setRightIsVisable(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if(appType == 2) {
            actionBar.setRightIsVisable(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens for both the all-loaded signal and the withdrawal-success signal; onDestroy
     * unregisters the receiver.
     */
    private void registerLoadingReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoadingBroadCast.LOADING_ACTION);
        filter.addAction(LoadingBroadCast.GETMONEY_SUCCESS_ACTION);
        registerReceiver(receiver,filter);
    }

    private void resetTabColors() {
        outlayTab.setBackgroundResource(R.color.color999);
        incomeTab.setBackgroundResource(R.color.color999);
        outlayTab.setTextColor(getResources().getColor(R.color.white));
        incomeTab.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The right action bar button opens getMoneyActivity when CommonUtils.isHaveSecondPwd is set.
     * Otherwise it shows a confirm popup with the pay_pwd_not_set text, and confirming opens
     * TxShRzActivity.
     */
    private void setupActionBar(){
        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                if(CommonUtils.isHaveSecondPwd) {
                    Intent intent = new Intent(MoneyBaoActivity.this,getMoneyActivity.class);
                    startActivity(intent);
                } else {
                    ConfirmHintPopup popup = new ConfirmHintPopup(context);
                    popup.show(context.getResources().getString(R.string.pay_pwd_not_set),view);
                    popup.setCallback(new Action() {
                        @Override
                        public void perform() {
                            Intent intent = new Intent(context, TxShRzActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches the shared adapter between the two lists by view id, restyling the tabs and setting
     * the empty hint for the chosen kind. The money status set here is what the loaders and the
     * pull-up handler check to tell which tab is visible.
     */
    public void onClickText(View v) {
        resetTabColors();
        switch (v.getId()) {
            case R.id.id_tv_sr:
                selectTab(incomeTab);
                adapter.setMoneyList(incomeList, MoneyAdapter.MONEY_INCOME);
                adapter.notifyDataSetChanged();
                if(incomeList.size() == 0) {
                    hintText.setText("暂无收入记录");
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.id_tv_zc:
                selectTab(outlayTab);
                adapter.setMoneyList(outlayList, MoneyAdapter.MONEY_OUT);
                adapter.notifyDataSetChanged();
                if(outlayList.size() == 0) {
                    hintText.setText("暂无提现记录");
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_bao);
        initViews();
        // The loads start only after initViews, because their callbacks use the adapter, lists and
        // list view it creates.
        loadIncomeList();
        loadWithdrawList();
        loadBrokerInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared user info each time the screen returns to the front, so a value
        // stored in CommonUtils.mUserInfoBean while another screen was on top gets shown.
        refreshBalance();
    }

    //加载完毕关闭对话框广播
    public class LoadingBroadCast extends BroadcastReceiver {
        /**
         * Sent by the loaders themselves when loadedCount reaches 3.
         */
        public static final String LOADING_ACTION = "loading_success";
        public static final String GETMONEY_SUCCESS_ACTION = "getMoney_success_action";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the counter for the next round, shows the content and closes the dialog, then
            // announces completion with its own "ref_money_finish_action" broadcast.
            if (LOADING_ACTION.equals(intent.getAction())) {
                loadedCount = 0;
                contentLayout.setVisibility(View.VISIBLE);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                sendBroadcast(new Intent("ref_money_finish_action"));
            }
            if(GETMONEY_SUCCESS_ACTION.equals(intent.getAction())) {
                // Restarting at page 1 makes each loader clear its list before adding, so a reload
                // replaces rows instead of duplicating them. All three requests run, so
                // loadedCount can reach 3 again.
                incomePage = outlayPage = 1;
                loadWithdrawList();
                loadIncomeList();
                loadBrokerInfo();
            }
        }
    }
}

/*
 * Lists income records with status "0", twenty per page, in a pull-to-refresh list. Pull-down
 * reloads page 1 and pull-up loads the next page. incomeList is handed to the adapter together
 * with sureButton and is later read as the selection in onClickBtn. Both are cleared on a page-1
 * reload, and edit mode off clears the adapter's status map and hides the button. onClickBtn
 * checks for a second password and a bank card, then sums the selected amounts and joins their ids
 * for YjinActivity.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galneno.program.R;
import com.galneno.program.adapters.GetMoneyAdapter;
import com.galneno.program.bean.MoneyListBean;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.common.Action;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.utils.CommonUtils;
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

/**
 * 收益提现的默认页面
 */

public class getMoneyActivity extends BaseActivity {


    private Button sureButton;
    private PullToRefreshListView listView;

    private MyActionBar actionBar;
    private GetMoneyAdapter adapter;
    private List<MoneyListBean> moneyList;
    private List<MoneyListBean> incomeList;

    /**
     * Page index starting at 1; raised before a load-more request and lowered again when the
     * server reports a failure status.
     */
    private int pageNum = 1;
    public static final String STATUS = "0";
    private RelativeLayout headLayout;
    /**
     * A new popup each call; the action is given to it as its callback.
     */
    private void showConfirmDialog(View atView, String hintText, Action action) {
        ConfirmHintPopup hintPopup = new ConfirmHintPopup(this);
        hintPopup.show(hintText, atView);
        hintPopup.setCallback(action);
    }


    private void loadFirstList() {
        showLoadingView();
        requestMoneyList();

    }


    private void initViews() {

        // Must exist before the adapter is built, because the adapter receives this same list
        // instance.
        incomeList = new ArrayList<>();
        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        // Stays hidden until the first response is parsed.
        headLayout.setVisibility(View.GONE);
        moneyList = new ArrayList<>();
        sureButton = (Button) findViewById(R.id.id_button_sure);
        actionBar = (MyActionBar) findViewById(R.id.id_mAb_bar);
        actionBar.setRightTextColor(getResources().getColor(R.color.color50c4ff));
        listView = (PullToRefreshListView) findViewById(R.id.id_lv_getMoney);

        adapter = new GetMoneyAdapter(this, listView, sureButton, incomeList);
        listView.setAdapter(adapter);
        loadFirstList();

        // BOTH enables pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                requestMoneyList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after two pull-ups pageNum is 3; if that request returns a status other
                // than 1, it falls back to 2, so the next pull-up asks for 3 again.
                pageNum++;
                requestMoneyList();

            }
        });

        setActionBarListener();
    }


    /**
     * 请求收益数据列表
     */
    private void requestMoneyList() {
        OkGo.get("https://api.service.example/Money/getMoneyIncome.action")
                .params("status", STATUS)
                .params("page", pageNum + "")
                .params("pageSize", 20 + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Runs for any parsed response, including a failure status, so the header
                        // appears once the server answers.
                        hideStatusViews();
                        headLayout.setVisibility(View.VISIBLE);
                        BaseListModel baseListModel = BaseListModel.fromJson(s, MoneyListBean.class);
                        if (baseListModel.getStatus() == 1) {
                            List<MoneyListBean> data = baseListModel.getData();
                            // Null data counts as an empty page, so a first page without data
                            // leads to the empty view.
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            // Page 1 replaces everything: loaded items, selection, the adapter's
                            // status map and the confirm button. Marks on older data therefore
                            // cannot be submitted.
                            if (pageNum==1) {
                                moneyList.clear();
                                incomeList.clear();
                                adapter.getStatusMap().clear();
                                sureButton.setVisibility(View.GONE);
                            }
                            moneyList.addAll(data);
                            adapter.setMoneyList(moneyList);
                            adapter.notifyDataSetChanged();

                            // The size can be 0 only after a page-1 reset that brought no data.
                            if (moneyList != null && moneyList.size()==0) {
                                showEmptyView();
                            }
                        } else {
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            ToastUtil.showShort(getMoneyActivity.this, baseListModel.getMsg());
                        }
                        // Called on both status branches to end the refresh indicator.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure shows the network view; onRetry then repeats the
                        // request with the current pageNum.
                        showNetworkView();
                    }
                });
    }

    private void setActionBarListener() {

        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {

                // Toggles edit mode; the right text switches between 取消 and 编辑 to match.
                if (!adapter.getIsStatus_compile()) {
                    adapter.setStatus_compile(true);
                    actionBar.setmTvRightText("取消");

                } else {
                    adapter.setStatus_compile(false);
                    actionBar.setmTvRightText("编辑");
                    // Leaving edit mode drops the adapter's marks and hides the confirm button.
                    adapter.getStatusMap().clear();
                    sureButton.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onRetry() {
        // Shows the loading view again and repeats the request; pageNum is not reset here.
        loadFirstList();
    }


    public void onClickBtn(View view) {
        // Checks run in order, second password first and then bound bank card, each offering a
        // confirm popup that opens the matching setup screen.
        if (!CommonUtils.isHaveSecondPwd) {
            //如果没有设置二级密码，提示前往设置
            showConfirmDialog(view, getResources().getString(R.string.pay_pwd_not_set), new Action() {
                @Override
                public void perform() {
                    Intent intent = new Intent(getMoneyActivity.this, TxShRzActivity.class);
                    startActivity(intent);
                }
            });
        } else if (TextUtils.isEmpty(CommonUtils.mUserInfoBean.getBankNum())) {
            showConfirmDialog(view, "你还没有绑定银行卡,请前往绑定", new Action() {
                @Override
                public void perform() {
                    startActivity(new Intent(getMoneyActivity.this, BindingBankActivity.class));
                }
            });
        } else {
            //计算总金额
            int money = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < incomeList.size(); i++) {
                sb.append(incomeList.get(i).getId());
                money += incomeList.get(i).getTakeAmount();
                // Adds a comma after every id except the last.
                if (i != incomeList.size() - 1 && incomeList.size() > 0) {
                    sb.append(",");
                }
            }
            //进入到输入密码页
            Intent intent = new Intent(this, YjinActivity.class);
            intent.putExtra("money_all", money);
            intent.putExtra("incomeIds", sb.toString());
            startActivity(intent);
            // Closed so that finishing YjinActivity does not return to this list.
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_get_money);
        initViews();
    }
}

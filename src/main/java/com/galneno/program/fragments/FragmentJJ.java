/*
 * Shows broker statistics and a set of shortcut tabs. lazyLoad triggers loadBrokerCount, which
 * fills the three count labels, and onClick sends each tab to its activity or, for the version
 * tab, to checkVersion. checkVersion shares the fragment's loading dialog and marks the tab as new
 * when the server version is higher. A JJBroadcastReceiver that holds this fragment is registered
 * in onCreateView for two actions and unregistered in onDestroy. onResume refreshes userId from
 * the stored userid value.
 */
package com.galneno.program.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galneno.program.R;
import com.galneno.program.activitys.BuyHouseActivity;
import com.galneno.program.activitys.PeerRecommend;
import com.galneno.program.activitys.RecommendSkillActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.bean.BrokerCountBean;
import com.galneno.program.bean.VersionBean;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtils;
import com.galneno.program.utils.VersionUtils;
import com.galneno.program.view.MyTabView;
import com.galneno.program.view.ProgressDialog2;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@SuppressWarnings("WrongConstant")
public class FragmentJJ extends LazyFragment implements View.OnClickListener {


    TextView tvBrokerCount;
    private Button btnPeerRecommend;
    private Context context;

    private MyTabView tabVersion;
    TextView tvVisitCount;
    TextView tvDealCount;
    private MyTabView tabCustomer;
    private ProgressDialog2 loadingDialog;
    private int userId;
    private MyTabView tabBuyHouse;
    private MyTabView tabRecommendSkill;

    private JJBroadcastReceiver receiver;

    private void initViews(View view) {
        loadingDialog = ProgressDialog2.create(getActivity());
        loadingDialog.setLoadingText("正在加载数据请稍等...");

        btnPeerRecommend = (Button) view.findViewById(R.id.btn_peer_recommend);
        tvDealCount = (TextView) view.findViewById(R.id.tv_deal_count);
        tvBrokerCount = (TextView) view.findViewById(R.id.tv_broker_count);
        tvVisitCount = (TextView) view.findViewById(R.id.tv_visit_count);
        tabCustomer = (MyTabView) view.findViewById(R.id.tab_customer);
        tabRecommendSkill = (MyTabView) view.findViewById(R.id.tab_recommend_skill);
        tabVersion = (MyTabView) view.findViewById(R.id.tab_version);
        tabBuyHouse = (MyTabView) view.findViewById(R.id.tab_buy_house);

        tabBuyHouse.setOnClickListener(this);
        tabVersion.setOnClickListener(this);
        tabRecommendSkill.setOnClickListener(this);
        tabCustomer.setOnClickListener(this);
        btnPeerRecommend.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {

        loadBrokerCount();
    }


    /**
     * Closes the dialog and returns early when getAppVersions gives -1. Otherwise the server
     * versionId has its dots removed, is parsed as an int and is compared with getAppVersions. For
     * example, "2.1.0" becomes 210, and the tab is flagged new only when 210 is greater than the
     * installed value. A missing data object or versionId shows a toast and leaves the tab as it
     * was; a failed request shows the network error text.
     */
    public void checkVersion(final Context context, final ProgressDialog2 loadingDialog, final View v) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        int currVersionName = VersionUtils.getAppVersions(context);
        if (currVersionName == -1) {
            if (loadingDialog != null) loadingDialog.dismiss();
            return;
        }
        String url = "https://api.broker.example/";
        String method = "/Pub/Version/get.action";
        url += method;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("osType", String.valueOf(2));
        params.addBodyParameter("platform", String.valueOf(6));
        HttpUtils.httpCommPost(params, new HttpUtils.CommonCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (loadingDialog != null) loadingDialog.dismiss();
                VersionBean vb = JSON.parseObject(jo.toString(), VersionBean.class);
                if (vb.data == null || vb.data.versionId == null) {
                    ToastUtils.showText(context, "未检测到更新文件");
                    return;
                } else {
                    VersionBean.DataEntity data = vb.data;
                    String updatemessage = data.remark;
                    int newVersionName = Integer.valueOf(data.versionId.replace(".", ""));

                    if (newVersionName > VersionUtils.getAppVersions(context)) {
                        ((MyTabView)v).setIsNew(true);
                    } else {
                        ((MyTabView)v).setIsNew(false);
                        ToastUtils.showText(context, "已经是最新版本");

                    }

                }

            }

            @Override
            public void onFail(JSONObject jo) {
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.show(context, R.string.hint_network_error);
            }
        });


    }

    /**
     * Sends a GET request with no parameters. appointNum goes to the visit count,
     * transactionBroker to the deal count, and appointBroker into the sentence in tvBrokerCount. A
     * null data object leaves the labels unchanged, and a failure shows only a network error
     * toast.
     */
    public void loadBrokerCount() {
        String url = "https://api.broker.example/";
        String method = "/Flow/BrokerRec/getBrokerRecCount.action";
        url += method;
        RequestParams params = new RequestParams(url);
        HttpUtils.HttpCommget(params, new HttpUtils.CommonCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                BrokerCountBean bcb = JSON.parseObject(jo.toString(), BrokerCountBean.class);
                BrokerCountBean.DataEntity data = bcb.data;
                if (data == null) return;
                tvVisitCount.setText(data.appointNum + "");
                tvDealCount.setText(data.transactionBroker + "");
                tvBrokerCount.setText("成功带看" + data.appointBroker + "组客户");
            }

            @Override
            public void onFail(JSONObject jo) {
                ToastUtils.show(context, R.string.hint_network_error);
            }
        });

    }

    /**
     * Each tab opens its own activity except tab_version, which passes the clicked view so
     * checkVersion can set its new flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_peer_recommend:
                startActivity(new Intent(getActivity(), PeerRecommend.class));
                break;
            case R.id.tab_customer:
                startActivity(new Intent(getActivity(), TjKhActivity.class));
                break;
            case R.id.tab_recommend_skill:
                startActivity(new Intent(getActivity(), RecommendSkillActivity.class));

                break;
            case R.id.tab_version:
                checkVersion(getActivity(), loadingDialog,v);
                break;
            case R.id.tab_buy_house:
                startActivity(new Intent(getActivity(), BuyHouseActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.frg_jj, container, false);

        initViews(view);

        // Unregisters any receiver from an earlier view creation before registering a new one, so
        // at most one is registered per fragment; onDestroy relies on receiver having been set
        // here.
        if (receiver != null) context.unregisterReceiver(receiver);
        receiver = new JJBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_kh_list");
        filter.addAction(JJBroadcastReceiver.LOGIN_SUCCESS);
        context.registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so a change to the stored userid is picked up; the value is
        // -1 when none is stored.
        userId = SpUtils.getKeepInt(context, "userid", -1);
    }
}

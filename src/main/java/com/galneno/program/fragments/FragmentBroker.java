/*
 * Shows a broker dashboard with three counts fetched from the server, plus tabs and a button that
 * open other screens. The lazy-load hook and two broadcasts all lead to loadBrokerCount, whose
 * callback writes the counts into the text views built in initView. Tabs that need the user info
 * read CommonUtils.mUserInfoBean. If it is null, they ask BrokerLoader to load it and then post a
 * code to the handler, which resumes the action. The receiver is registered in onCreateView and
 * unregistered in onDestroy through the same cached context.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.BuyHouseActivity;
import com.galneno.program.activitys.NoticeActivity;
import com.galneno.program.activitys.PeerRecommend;
import com.galneno.program.activitys.RecommendSkillActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.JjBean;
import com.galneno.program.share.SharePopup;
import com.galneno.program.utils.BrokerLoader;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyTabView;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class FragmentBroker extends LazyFragment implements View.OnClickListener {

    /**
     * Created against the host activity in initView, with its hint text set there.
     */
    private LocalLoadingDialog loadingDialog;
    /**
     * Re-read from SpUtils on every resume, falling back to -1 when no value is stored.
     */
    private int userId;
    private TextView tvPlatformCount;
    private TextView tvMonthCount;
    private TextView tvAllCount;
    private Context context;
    private MyTabView tabQuick;
    private MyTabView tabSkill;
    private MyTabView tabPeer;
    private MyTabView tabBuyHouse;
    private MyTabView tabNotice;
    private Button btnRecommend;
    /**
     * Created and registered in onCreateView; onDestroy unregisters this same instance.
     */
    private JJBroadcastReceiver receiver;

    // Runs the status check (1) or opens the share popup (2) once the user info has been loaded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The codes match those passed to BrokerLoader.loadBrokerAndNotify in onClick: 1 for
            // the quick tab and 2 for the peer tab.
            if (msg.what == 1) {
                checkChangeStatus();
            } else if (msg.what == 2) {
                // The message carries no view, so the popup is anchored to the peer tab, which is
                // the view a direct click would pass.
                showShareDialog(tabPeer);
            }
        }
    };

    /**
     * Called from onCreateView; every view field and click listener is null until this runs.
     */
    private void initView(View view) {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(getActivity());
        loadingDialog.setHintText("正在加载数据请稍等...");

        btnRecommend = ((Button) view.findViewById(R.id.id_button_recommend));
        tvPlatformCount = ((TextView) view.findViewById(R.id.id_total_count));
        tvMonthCount = ((TextView) view.findViewById(R.id.id_tv_zu));
        tvAllCount = ((TextView) view.findViewById(R.id.id_tv_all));

        tabQuick = (MyTabView) view.findViewById(R.id.id_tab_quick);
        tabSkill = (MyTabView) view.findViewById(R.id.id_tab_skill);
        tabPeer = (MyTabView) view.findViewById(R.id.id_tab_peer);
        tabBuyHouse = (MyTabView) view.findViewById(R.id.id_tab_buyhouse);
        tabNotice = (MyTabView) view.findViewById(R.id.tabview_notice);

        tabBuyHouse.setOnClickListener(this);
        tabPeer.setOnClickListener(this);
        tabSkill.setOnClickListener(this);
        tabQuick.setOnClickListener(this);
        btnRecommend.setOnClickListener(this);
        tabNotice.setOnClickListener(this);
    }

    /**
     * Reads the mobile number from CommonUtils.mUserInfoBean. A direct click calls this only when
     * that bean is set; otherwise it runs after BrokerLoader posts code 2.
     */
    private void showShareDialog(View v) {
        String title = "示例房产经纪 - " + CommonUtils.mUserInfoBean.getMobile();
        String summary = "我已成功在示例房产领取现金红包，现邀请您一起来抢钱啦!";
        String url = "http://fusion.qq.com/app_download?appid=YOUR_APP_ID&platform=qzone&via=QZ.MOBILEDETAIL.QRCODE&u=YOUR_USER_ID";

        SharePopup sharePopup = new SharePopup(getActivity(), title, summary, url);
        sharePopup.showSharePopup(v);
    }

    /**
     * Status 1 shows the auditing toast and 3 shows the audit-failed toast. Any other value, for
     * example 0 or 2, opens TjKhActivity. Like showShareDialog, this needs mUserInfoBean to be
     * non-null.
     */
    private void checkChangeStatus() {
        int status = CommonUtils.mUserInfoBean.getChangeStatus();
        if (status == 1) {
            ToastUtil.showShortResource(context, R.string.change_shoping_auditing);
        } else if(status == 3) {
            ToastUtil.showShortResource(context, R.string.change_shoping_audit_fail);
        } else {
            Intent quickIntent = new Intent(context, TjKhActivity.class);
            startActivity(quickIntent);
        }
    }

    /**
     * LazyFragment's load hook; this fragment only fetches the counts.
     */
    @Override
    protected void loadData() {
        loadBrokerCount();
    }

    /**
     * Public because the receiver calls it again on list updates and on login. Only onSuccess is
     * overridden, so a failed request leaves the counts showing their earlier values.
     */
    public void loadBrokerCount() {
        OkGo.get("https://apibroker.broker.example/BrokerRec/getBrokerRecCount.action").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseBeanModel<JjBean> beanModel = BaseBeanModel.fromJson(s, JjBean.class);
                // A status of 1 means success. Null data returns early and leaves the old text in
                // place; any other status shows the server's message as a toast.
                if(beanModel.getStatus() == 1) {
                    if (beanModel.getData() == null) return;
                    // Concatenating with an empty string selects the CharSequence overload of
                    // setText, so a numeric count is not taken as a string resource id.
                    tvMonthCount.setText(beanModel.getData().getMonthCount() + "");
                    tvAllCount.setText(beanModel.getData().getAllCount() + "");
                    tvPlatformCount.setText(beanModel.getData().getPlatformCount() + "");
                } else {
                    ToastUtil.showShort(getActivity(), beanModel.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tab_quick:
                // A null bean means the user info is not loaded yet, so the status check is
                // deferred until the handler receives code 1.
                if(CommonUtils.mUserInfoBean == null) {
                    BrokerLoader.loadBrokerAndNotify(handler, 1, null);
                } else {
                    checkChangeStatus();
                }
                break;
            case R.id.id_tab_skill:
                Intent skillIntent = new Intent(getActivity(), RecommendSkillActivity.class);
                // The activity receives the page to load through the web_path extra.
                skillIntent.putExtra("web_path", "http://m.broker.example/Reg/tjjq/app");
                startActivity(skillIntent);
                break;
            case R.id.id_tab_peer:
                if(CommonUtils.mUserInfoBean == null) {
                    BrokerLoader.loadBrokerAndNotify(handler, 2, null);
                } else {
                    showShareDialog(v);
                }
                break;
            case R.id.tabview_notice:
                Intent noticeIntent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(noticeIntent);
                break;
            case R.id.id_tab_buyhouse:
                Intent intent = new Intent(getActivity(), BuyHouseActivity.class);
                intent.putExtra("web_path", "http://m.broker.example/Tool/cal2/app/");
                startActivity(intent);
                break;
            case R.id.id_button_recommend:
                startActivity(new Intent(getActivity(), PeerRecommend.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached so that onDestroy unregisters the receiver on the same context that registered
        // it.
        context = getActivity();
        View view = inflater.inflate(R.layout.view_fragment_jj, container, false);
        initView(view);

        receiver = new JJBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_kh_list");
        intentFilter.addAction(JJBroadcastReceiver.LOGIN_SUCCESS);
        context.registerReceiver(receiver, intentFilter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored user id each time the fragment returns to the foreground.
        userId = SpUtils.getKeepInt(context, "userid", -1);
    }

    /**
     * An inner class rather than a static one, so that it can call the enclosing fragment's
     * loadBrokerCount. Both actions trigger the same reload.
     */
    public class JJBroadcastReceiver extends BroadcastReceiver {
        /**
         * Senders must use exactly this action string for the counts to reload after login.
         */
        public static final String LOGIN_SUCCESS = "login_success";

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_update_kh_list")) {
                loadBrokerCount();
            } else if(intent.getAction().equals(LOGIN_SUCCESS)){
                loadBrokerCount();
            }
        }
    }
}

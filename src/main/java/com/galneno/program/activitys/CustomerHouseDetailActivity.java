/*
 * Shows one recommended customer's record for a property and its progress. On create it binds the
 * views and fetches the record by the recId extra; pull-to-refresh and retry fetch it again. A
 * successful response fills the name, phone and property text from the launching Intent extras,
 * sorts the returned status entries into a list adapter, and maps the numeric status to a label
 * plus a three-step progress bar. updateStatus gathers the step views to highlight into three
 * shared lists, and resetStepColors then colours them, so those two always run in that order. The
 * recommend button may first load broker info and return through a Handler message before opening
 * the recommend screen.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.HouseStatusAdapter;
import com.galneno.program.bean.CustomerHouseDetailBean;
import com.galneno.program.share.CallPopup;
import com.galneno.program.utils.BrokerLoader;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerHouseDetailActivity extends BaseActivity {
    /**
     * Intent extra keys shared with the launching screen; the name, phone, property name and recId
     * stored under them are read back in fillCustomerInfo, requestDetail and the phone button.
     */
    public static final String HOUSE_NAME = "house_name";
    public static final String CUSTOMER_PHONE = "customer_phone";
    public static final String CUSTOMER_NAME = "customer_name";
    public static final String CUSTOMER_STATUS = "customer_status";
    public static final String CUSTOMER_RECID = "customer_recId";
    /**
     * Message what 1 is the code the recommend button passes to BrokerLoader.loadBrokerAndNotify;
     * on it the audit check and navigation in openRecommendCustomer run, and other what values are
     * ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                openRecommendCustomer();
            }
        }
    };

    /**
     * 根据状态更新进度显示
     */
    private void updateStatus(int status) {
        // The three lists are rebuilt on every call, so a refresh that returns a lower status does
        // not leave earlier steps highlighted.
        stepLines.clear();
        stepRounds.clear();
        stepTexts.clear();
        String mStatus = null;
        // Default grey label colour; only status -1 overrides it with the warning colour.
        statusText.setTextColor(getResources().getColor(R.color.color999));
        switch (status) {
            case -1:
                mStatus = "无效";
                statusText.setTextColor(getResources().getColor(R.color.coloref5829));
                break;
            case 0:
                mStatus = "待确认";
                break;
            case 1:
                mStatus = "有效";
                break;
            // Statuses 2 to 5 show an empty label and light steps cumulatively: 2 and 3 light only
            // the go step, 4 adds success, 5 adds sign. A status outside -1..5 leaves mStatus
            // null, so the label is cleared and every step stays grey.
            case 2:
                mStatus = "";
                // 前往现场
                stepTexts.add(goText);
                stepLines.add(goLine);
                stepRounds.add(goRound);
                break;
            case 3:
                // 前往现场
                mStatus = "";
                stepTexts.add(goText);
                stepLines.add(goLine);
                stepRounds.add(goRound);
                break;
            case 4:
                // 前往现场 房源成功
                mStatus = "";
                stepTexts.add(goText);
                stepLines.add(goLine);
                stepRounds.add(goRound);
                stepLines.add(successLine);
                stepTexts.add(successText);
                stepRounds.add(successRound);
                break;
            case 5:
                // 前往现场  房源成功 签约
                mStatus = "";
                stepTexts.add(goText);
                stepLines.add(goLine);
                stepRounds.add(goRound);
                stepLines.add(successLine);
                stepTexts.add(successText);
                stepRounds.add(successRound);
                stepLines.add(signLine);
                stepTexts.add(signText);
                stepRounds.add(signRound);
                break;
        }
        // 重置后改变状态颜色
        resetStepColors();
        // 设置状态文字
        statusText.setText(mStatus);
    }

    /**
     * 检查修改状态后跳转推荐客户
     */
    private void openRecommendCustomer() {
        // Reads mUserInfoBean without a null check, so callers must make sure it is loaded first;
        // the recommend button does this by loading broker info when it is null.
        int changeStatus = CommonUtils.mUserInfoBean.getChangeStatus();
        // 审核中 1, 审核未通过 3
        if (changeStatus == 1) {
            ToastUtil.showShortResource(this, R.string.change_shoping_auditing);
            return;
        } else if (changeStatus == 3) {
            ToastUtil.showShortResource(this, R.string.change_shoping_audit_fail);
            return;
        }
        // Any other changeStatus value, 0 or 2 for example, goes on to TjKhActivity.
        Intent intent = new Intent(this, TjKhActivity.class);
        startActivity(intent);
    }


    /**
     * Binds every view, wires the phone and recommend buttons, starts the first load through
     * initData and then attaches the pull-to-refresh listener. The step lists are created here,
     * before any request can reach updateStatus.
     */
    private void initViews() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.id_pullToRefScrollView);
        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        // The header stays hidden until the first successful response makes it visible.
        headLayout.setVisibility(View.GONE);
        stepLines = new ArrayList<>();
        stepTexts = new ArrayList<>();
        stepRounds = new ArrayList<>();
        statusList = (ListView) findViewById(R.id.id_list_customer_status);
        statusText = (TextView) findViewById(R.id.id_text_customer_status);
        houseNameText = (TextView) findViewById(R.id.id_text_house_name);
        customerNameText = (TextView) findViewById(R.id.id_text_customer);
        customerPhoneText = (TextView) findViewById(R.id.id_text_phone);
        goLine = findViewById(R.id.id_line_go);
        successLine = findViewById(R.id.id_line_success);
        signLine = findViewById(R.id.id_line_sign);
        goText = (TextView) findViewById(R.id.id_text_go);
        successText = (TextView) findViewById(R.id.id_text_success);
        signText = (TextView) findViewById(R.id.id_text_sign);
        goRound = (ImageView) findViewById(R.id.id_round_go);
        successRound = (ImageView) findViewById(R.id.id_round_success);
        signRound = (ImageView) findViewById(R.id.id_round_sign);
        phoneButton = (ImageButton) findViewById(R.id.id_image_phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPopup callPopup = new CallPopup(CustomerHouseDetailActivity.this);
                // The number comes from the launching Intent, not from the fetched record, so the
                // popup works before the request finishes.
                callPopup.show(getIntent().getStringExtra(CUSTOMER_PHONE), v);
            }
        });
        recommendButton = (Button) findViewById(R.id.id_bt_recommend);
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When user info is not cached yet, loading is handed to BrokerLoader and
                // navigation continues when message 1 reaches messageHandler.
                if (CommonUtils.mUserInfoBean == null) {
                    BrokerLoader.loadBrokerAndNotify(messageHandler, 1, null);
                } else {
                    openRecommendCustomer();
                }
            }
        });
        initData();
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 网络请求
                requestDetail();
            }
        });
    }

    /**
     * 填充客户信息
     */
    private void fillCustomerInfo() {
        // Every value shown here comes from Intent extras; the response only decides whether this
        // runs.
        Intent intent = getIntent();
        String customerName = intent.getStringExtra(CUSTOMER_NAME);
        customerNameText.setText(customerName);
        String customerPhone = intent.getStringExtra(CUSTOMER_PHONE);
        customerPhoneText.setText(customerPhone);
        String houseName = intent.getStringExtra(HOUSE_NAME);
        houseNameText.setText(houseName);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The loading view is shown only for the first load and for retries; pull-to-refresh calls
        // requestDetail directly and relies on the refresh indicator.
        showLoadingView();
        requestDetail();
    }

    /**
     * 请求详情
     */
    private void requestDetail() {
        Intent intent = getIntent();
        // The recId extra is the only request parameter.
        String recId = intent.getStringExtra(CUSTOMER_RECID);
        OkGo.get("https://apibroker.example/BrokerRec/selectRecLpDetails.action")
                .params("recId", recId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Status views are cleared and the header is shown before parsing, so even
                        // a response without data reveals the header.
                        hideStatusViews();
                        headLayout.setVisibility(View.VISIBLE);
                        CustomerHouseDetailBean houseDetailBean = MyApplication.getGson().fromJson(s, CustomerHouseDetailBean.class);
                        CustomerHouseDetailBean.CustomerBean data = houseDetailBean.getData();
                        // A null data object returns here, so the list, the status and
                        // onRefreshComplete are all skipped and the previous content stays.
                        if (null == data) {
                            return;
                        }
                        // 填充客户信息
                        fillCustomerInfo();
                        // 设置详情列表
                        List list = houseDetailBean.getData().getList();
                        // Entries are sorted in place by their natural ordering, so the list's
                        // element type must be Comparable.
                        Collections.sort(list);
                        // A new adapter is built on every success instead of updating the old one.
                        houseAdapter = new HouseStatusAdapter(CustomerHouseDetailActivity.this, list);
                        statusList.setAdapter(houseAdapter);
                        // 根据状态更新进度显示
                        int status = data.getStatus();
                        updateStatus(status);
                        refreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // 停止刷新
                        refreshScrollView.onRefreshComplete();
                        showNetworkView();
                    }
                });

    }

    /**
     * 重置状态颜色
     */
    private void resetStepColors() {
        // 重置文字颜色
        goText.setTextColor(getResources().getColor(R.color.color333));
        signText.setTextColor(getResources().getColor(R.color.color333));
        successText.setTextColor(getResources().getColor(R.color.color333));
        // 重置图标背景
        goRound.setImageDrawable(getResources().getDrawable(R.drawable.circle_gary_shape));
        signRound.setImageDrawable(getResources().getDrawable(R.drawable.circle_gary_shape));
        successRound.setImageDrawable(getResources().getDrawable(R.drawable.circle_gary_shape));
        // 重置线条颜色
        goLine.setBackgroundColor(getResources().getColor(R.color.colorddd));
        successLine.setBackgroundColor(getResources().getColor(R.color.colorddd));
        signLine.setBackgroundColor(getResources().getColor(R.color.colorddd));
        // 上色
        for (int i = 0; i < stepLines.size(); i++) {
            View view = stepLines.get(i);
            view.setBackgroundColor(getResources().getColor(R.color.color0284dc));
        }
        for (int i = 0; i < stepTexts.size(); i++) {
            TextView view = stepTexts.get(i);
            view.setTextColor(getResources().getColor(R.color.color0284dc));
        }
        // 节点颜色
        for (int i = 0; i < stepRounds.size(); i++) {
            ImageView view = stepRounds.get(i);
            view.setImageDrawable(getResources().getDrawable(R.drawable.circle_shape));
        }
    }

    /**
     * Parallel lists of the step views to highlight: created in initViews, filled by updateStatus,
     * read by resetStepColors.
     */
    private ArrayList<View> stepLines;
    private ArrayList<TextView> stepTexts;
    private ArrayList<ImageView> stepRounds;
    private ListView statusList;
    private RelativeLayout headLayout;

    private TextView houseNameText;
    private TextView customerNameText;
    private TextView customerPhoneText;
    private TextView statusText;
    // 前往现场
    private View goLine;
    private TextView goText;
    private ImageView goRound;
    // 签约
    private View signLine;
    private TextView signText;
    private ImageView signRound;
    // 成功
    private View successLine;
    private TextView successText;
    private ImageView successRound;
    // 电话
    private ImageButton phoneButton;
    // 推荐客户
    private Button recommendButton;
    /**
     * Replaced on every successful request.
     */
    private HouseStatusAdapter houseAdapter;




    /**
     * Called from the network error view; goes through initData so the loading view is shown
     * again.
     */
    @Override
    protected void onRetry() {
        // 网络重连
        initData();
    }

    private PullToRefreshScrollView refreshScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflateContent from BaseActivity places the layout; initViews has to follow it because
        // it looks up views in that layout.
        inflateContent(R.layout.activity_customer_house_detail);
        initViews();
    }
}

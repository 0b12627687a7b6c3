/*
 * Shows one customer's name, phone and recommendation records, loaded from the server by the phone
 * number passed in the launching intent. initViews reads that phone, starts the first load and
 * wires the buttons; a successful load builds a fresh adapter, then binds the customer's details
 * and the row click, which forwards phone, name and the row's data to CustomerHouseDetailActivity.
 * The recommend button opens TjKhActivity only when the user's change status allows it, first
 * fetching user info through a Handler message if CommonUtils.mUserInfoBean is not yet set.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.CustomerHouseAdapter;
import com.galneno.program.bean.KhDetailListBean;
import com.galneno.program.share.CallPopup;
import com.galneno.program.utils.BrokerLoader;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;

import com.lzy.okgo.callback.StringCallback;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerDetailActivity extends BaseActivity {

    /**
     * Extra key read in initViews and also forwarded to CustomerHouseDetailActivity.
     */
    public static final String CUSTOMER_PHONE = "customer_phone";
    private PullToRefreshScrollView scrollView;
    private Button recommendButton;
    private ListView listView;
    private TextView nameView;
    private TextView phoneView;

    private String phone;
    private String name;
    private ImageButton phoneButton;
    private RelativeLayout contentLayout;

    /**
     * Stores the name for the row-click extras and shows it; the phone text comes from the intent
     * extra, not the response. The row-click listener is set again on each successful load,
     * replacing the previous one.
     */
    private void bindCustomerInfo(KhDetailListBean.MoblieBean customer) {
        //客户名称
        name = customer.getName();
        //电话号码
        phoneView.setText(phone);
        //客户名称
        nameView.setText(name);

        initItemClick();
    }

    /**
     * Continues the recommend flow once user info is fetched; only messages with what 1, the value
     * passed to BrokerLoader.loadBrokerAndNotify, trigger the check.
     */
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
     * Fetches the records for the given mobile number; on status 1 it shows them and the
     * customer's details, and any other status shows the server's message as a toast.
     */
    private void loadRecords(String phone) {
        OkGo.get("https://api.housing.example/BrokerRec/selectRecLpRecords.action")
                .params("mobile", phone)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        hideStatusViews();
                        contentLayout.setVisibility(View.VISIBLE);

                        Gson gson = MyApplication.getGson();
                        KhDetailListBean khDetailListBean = gson.fromJson(s, KhDetailListBean.class);

                        int status = khDetailListBean.getStatus();
                        if (status == 1) {
                            KhDetailListBean.MoblieBean customer = khDetailListBean.getData();
                            // Without a data object nothing is bound.
                            if (customer == null) return;

                            List<KhDetailListBean.DataEntity> data = customer.getRecList();

                            // A new adapter is built on every successful load, so a pull-down
                            // replaces the records rather than appending to them.
                            CustomerHouseAdapter customerHouseAdapter = new CustomerHouseAdapter(CustomerDetailActivity.this, data);
                            listView.setAdapter(customerHouseAdapter);
                            bindCustomerInfo(khDetailListBean.getData());
                        } else {
                            ToastUtil.showShort(CustomerDetailActivity.this, khDetailListBean.getMsg());
                        }

                        scrollView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        scrollView.onRefreshComplete();

                        // The content is made visible even on failure, with the network view shown
                        // over the status area.
                        contentLayout.setVisibility(View.VISIBLE);
                        hideStatusViews();
                        showNetworkView();
                    }
                });
    }

    /**
     * Shows the loading view before fetching; pull-down calls loadRecords directly and relies on
     * the pull indicator instead.
     */
    private void reload() {
        showLoadingView();
        loadRecords(phone);
    }

    /**
     * Change status 1 shows an under-review toast, 3 shows a review-failed toast, and any other
     * value, such as 0 or 2, opens TjKhActivity. It reads CommonUtils.mUserInfoBean directly, and
     * the recommend click calls it directly only when that bean is non-null.
     */
    private void checkChangeStatus() {

        int changeStatus = CommonUtils.mUserInfoBean.getChangeStatus();

        if (changeStatus == 1) {
            ToastUtil.showShortResource(this, R.string.change_shoping_auditing);
        } else if (changeStatus == 3) {
            ToastUtil.showShortResource(this, R.string.change_shoping_audit_fail);
        } else {
            startActivity(new Intent(this, TjKhActivity.class));
        }
    }


    private void initViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.id_pullToRefScrollView);
        recommendButton = (Button) findViewById(R.id.id_bt_recommend);
        contentLayout = (RelativeLayout) findViewById(R.id.id_rl_layout);

        // Hidden until the first load answers, whether it succeeds or fails.
        contentLayout.setVisibility(View.GONE);

        nameView = (TextView) findViewById(R.id.id_text_customer);
        phoneView = (TextView) findViewById(R.id.id_text_phone);
        listView = (ListView) findViewById(R.id.id_list_view_customer);
        phoneButton = (ImageButton) findViewById(R.id.id_image_phone);

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPopup callPopup = new CallPopup(CustomerDetailActivity.this);
                callPopup.show(phone, v);
            }
        });

        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户信息为空时先获取，获取后由handler继续检查
                if (CommonUtils.mUserInfoBean == null) {
                    BrokerLoader.loadBrokerAndNotify(handler, 1, null);
                } else {
                    checkChangeStatus();
                }
            }
        });

        // Must be read before reload, which passes phone to loadRecords.
        phone = getIntent().getStringExtra(CUSTOMER_PHONE);

        reload();

        // Pull-down reloads the same phone's records; pull-up does nothing.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadRecords(phone);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come straight from the adapter by position, with no offset, since this is a
                // plain ListView.
                KhDetailListBean.DataEntity item = (KhDetailListBean.DataEntity) parent.getAdapter().getItem(position);

                Intent intent = new Intent(CustomerDetailActivity.this, CustomerHouseDetailActivity.class);
                intent.putExtra(CustomerDetailActivity.CUSTOMER_PHONE, phone);
                intent.putExtra("customer_name", name);
                intent.putExtra("house_name", item.getlpName());
                intent.putExtra("customer_status", item.getStatus());
                // recId is sent as a String, while customer_status is passed as getStatus returns
                // it.
                intent.putExtra("customer_recId", String.valueOf(item.getRecId()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRetry() {
        reload();
    }

    /**
     * Opens TjKhActivity directly, without the change-status check the recommend button applies.
     */
    public void onClickBtn(View view) {
        //添加客户
        startActivity(new Intent(this, TjKhActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_customer);
        // initViews performs the first load itself, so nothing else is needed here.
        initViews();
    }
}

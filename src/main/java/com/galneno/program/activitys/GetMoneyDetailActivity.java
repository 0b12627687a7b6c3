/*
 * Shows the detail of one withdrawal, identified by the TAKE_ID intent extra. It fetches the
 * record from the server and fills in the amount, transaction number, remark, time, account and
 * the adapter's record list. It then colours a three-step progress display (submitted, audited,
 * finished) from the last entry of the audit list. initViews must bind every view before loadData
 * runs, because the network callback writes straight into those fields. The base class supplies
 * the loading, network-error and content states, and onRetry from the error state simply repeats
 * loadData.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.MoneyDetailAdapter;
import com.galneno.program.bean.MoneyDetailBean;
import com.galneno.program.share.CallPopup;
import com.galneno.program.utils.DateFormatUtil;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.NoScrollListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GetMoneyDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the withdrawal id; requestDetail reads it as
     * a String and sends it as the takeId query parameter.
     */
    public static final String TAKE_ID ="take_id";

    private NoScrollListView orderListView;
    private MoneyDetailAdapter adapter;

    private TextView tvDealNum;
    private TextView tvRemark;
    private TextView tvTakeTime;
    private TextView tvAccountInfo;
    private TextView tvMoneyIncome;
    private TextView tvTimeSubmit;
    private TextView tvTimeAudit;
    private TextView tvTimeSuccess;

    private TextView tvAudit;
    private TextView tvSuccess;
    private ImageView imgAudit;
    private ImageView imgSuccess;

    private View line1;
    private View line2;
    private TextView tvHint;
    private RelativeLayout headLayout;
    /**
     * Always renders exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat moneyFormat;
    private TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content layout goes through the base class rather than setContentView, and it must
        // be in place before initViews looks up any view id.
        inflateContent(R.layout.activity_get_money_detail);
        initViews();
    }

    private void initViews() {
        tvPhone = (TextView) findViewById(R.id.id_phone);
        // The location city's phone number is preferred; the resource number is used only when
        // that value is null or empty.
        String phone = MyApplication.LocationCity.getTel();
        if (TextUtils.isEmpty(phone)) {
            phone = getResources().getString(R.string.dhffcw_service_tel);
        }
        tvPhone.setText(phone);

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup takes the number currently shown in the view rather than the local
                // variable, so it always dials what the user sees.
                new CallPopup(GetMoneyDetailActivity.this).show(tvPhone.getText().toString(),v);
            }
        });
        moneyFormat = new DecimalFormat("0.00");

        line1 = findViewById(R.id.view_gary_line1);
        line2 = findViewById(R.id.view_gary_line2);

        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        // Kept hidden while loading; onSuccess makes it visible once a response has arrived.
        headLayout.setVisibility(View.GONE);
        tvHint = (TextView) findViewById(R.id.id_get_money_hint);
        tvSuccess = (TextView) findViewById(R.id.id_tv_success);
        tvAudit = (TextView) findViewById(R.id.id_tv_audit);
        imgAudit = (ImageView) findViewById(R.id.id_img_audit);
        imgSuccess = (ImageView) findViewById(R.id.id_img_success);
        tvTimeSubmit = (TextView) findViewById(R.id.id_tv_time_submit);
        tvTimeAudit = (TextView) findViewById(R.id.id_tv_time_audit);
        tvTimeSuccess = (TextView) findViewById(R.id.id_tv_time_success);

        tvAccountInfo = (TextView) findViewById(R.id.id_account_info);
        tvDealNum = (TextView) findViewById(R.id.id_deal_num);
        tvRemark = (TextView) findViewById(R.id.id_remark);

        tvTakeTime = (TextView) findViewById(R.id.id_take_time);
        tvMoneyIncome = (TextView) findViewById(R.id.id_tv_money_income);

        orderListView = (NoScrollListView) findViewById(R.id.id_listview_order_detail);
        // The adapter starts empty, and the records are pushed into it from onSuccess through
        // setRecords.
        adapter = new MoneyDetailAdapter(this);
        orderListView.setAdapter(adapter);

        // The request starts only after every field above is bound, since the callback uses them
        // without null checks.
        loadData();
    }

    private void loadData() {
        // Every load, including a retry, first switches to the loading state; onSuccess then hides
        // the status views and onError replaces them with the network view.
        showLoadingView();
        requestDetail();
    }

    private void requestDetail() {
        // The id is read from the intent on every request, so a retry asks for the same
        // withdrawal.
        String takeId = getIntent().getStringExtra(TAKE_ID);
        OkGo.get("https://broker-api.example/Money/getMoneyDetail.action")
                .params("takeId",takeId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The header is revealed and the status views hidden before the status
                        // check, so a non-1 response leaves the unfilled detail layout on screen
                        // with only a toast.
                        headLayout.setVisibility(View.VISIBLE);
                        hideStatusViews();
                        MoneyDetailBean bean = MyApplication.getGson().fromJson(body, MoneyDetailBean.class);
                        // Status 1 means the data can be used; any other value shows the server's
                        // msg text instead.
                        if (bean.getStatus() == 1) {
                            MoneyDetailBean.DataEntity data = bean.getData();
                            // Two decimals followed by the yuan sign, e.g. a take amount of 100 is
                            // shown as "100.00￥".
                            tvMoneyIncome.setText(moneyFormat.format(data.getTakeAmount())+"￥");
                            List<MoneyDetailBean.DataEntity.RecardsEntity> recordList = data.getRecards();
                            adapter.setRecords(recordList);
                            // Concatenating with "" gives setText a CharSequence, whatever type
                            // getTakeId returns.
                            tvDealNum.setText(data.getTakeId()+"");

                            String remark = data.getRemark();
                            // A null or empty remark is replaced by a fixed placeholder saying
                            // there is no remark.
                            if (TextUtils.isEmpty(remark)) {
                                remark = "暂无备注信息";
                            }
                            tvRemark.setText(remark);
                            // The same take time appears twice: here as "yyyy-MM-dd  HH:mm" with
                            // two spaces, and again on the submitted step with dots.
                            tvTakeTime.setText(DateFormatUtil.formatTimestamp("yyyy-MM-dd  HH:mm",data.getTakeTime()));
                            tvAccountInfo.setText(data.getName()+" "+data.getBankNum());


                            tvTimeSubmit.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",data.getTakeTime()));
                            List<MoneyDetailBean.DataEntity.AuditsEntity> auditList = data.getAudits();
                            // Only the last audit entry decides the state: 2 means finished, -1, 0
                            // and 1 are handled in the switch, and any other value leaves the
                            // layout as inflated. In the finished case the success step shows the
                            // last entry's time and the audit step the time of the entry before
                            // it. For example, entries timed 10:00 and then 12:00 with status 2
                            // give an audit time of 10:00 and a success time of 12:00.
                            if (auditList.get(auditList.size()-1).getStatus() == 2) {//审核成功
                                //最后一个状态
                                imgSuccess.setImageResource(R.mipmap.c_true);
                                tvTimeSuccess.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",auditList.get(auditList.size()-1).getTime()));
                                tvSuccess.setTextColor(getResources().getColor(R.color.color0284dc));

                                // Both connector lines take the highlight colour color0284dc,
                                // because every step has been reached.
                                line2.setBackgroundColor(getResources().getColor(R.color.color0284dc));
                                line1.setBackgroundColor(getResources().getColor(R.color.color0284dc));

                                //上一个状态
                                imgAudit.setImageDrawable(getResources().getDrawable(R.drawable.circle_shape));
                                tvAudit.setText("审核通过");
                                tvTimeAudit.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",auditList.get(auditList.size()-2).getTime()));

                                tvTimeSuccess.setVisibility(View.VISIBLE);
                                tvHint.setText(getResources().getString(R.string.getMoney_success));
                            } else {
                                // Status and time both come from the same last entry, so the time
                                // shown always belongs to the current state.
                                int status = auditList.get(auditList.size()-1).getStatus();
                                String time = auditList.get(auditList.size()-1).getTime();
                                switch (status){
                                    // Rejected: both lines are highlighted, the final step
                                    // switches to the error icon and the "提现失败" label in
                                    // colorf0592a, and it shows the rejection time.
                                    case -1://审核失败
                                        tvHint.setText("");
                                        tvAudit.setText("审核失败");
                                        line2.setBackgroundColor(getResources().getColor(R.color.color0284dc));
                                        line1.setBackgroundColor(getResources().getColor(R.color.color0284dc));
                                        imgAudit.setImageDrawable(getResources().getDrawable(R.drawable.circle_shape));

                                        imgSuccess.setImageResource(R.mipmap.audit_error);
                                        tvSuccess.setText("提现失败");
                                        tvSuccess.setTextColor(getResources().getColor(R.color.colorf0592a));
                                        tvTimeSuccess.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",time));

                                        tvTimeSuccess.setVisibility(View.VISIBLE);
                                        tvHint.setText(getResources().getString(R.string.getMoney_fail));
                                        break;
                                    // Pending: the connector lines stay in the neutral colour
                                    // colorddd, the success time is hidden, and the audit step
                                    // shows the time of the last entry.
                                    case 0://待审核
                                        tvTimeSuccess.setVisibility(View.GONE);
                                        tvAudit.setText("正在审核");
                                        line2.setBackgroundColor(getResources().getColor(R.color.colorddd));
                                        line1.setBackgroundColor(getResources().getColor(R.color.colorddd));
                                        tvTimeAudit.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",time));
                                        tvHint.setText(getResources().getString(R.string.getMoney_ing));
                                        break;
                                    // Approved but not finished uses the same layout as pending;
                                    // only the label and the hint text differ.
                                    case 1://审核通过
                                        tvTimeSuccess.setVisibility(View.GONE);
                                        tvAudit.setText("审核通过");
                                        line2.setBackgroundColor(getResources().getColor(R.color.colorddd));
                                        line1.setBackgroundColor(getResources().getColor(R.color.colorddd));
                                        tvTimeAudit.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",time));
                                        tvHint.setText(getResources().getString(R.string.getMoney_ing_success));
                                        break;

                                }

                            }

                        } else {
                            // The server-supplied message is shown as-is.
                            ToastUtil.showShort(GetMoneyDetailActivity.this,bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Switches to the base class's network-error view, whose retry action
                        // reaches onRetry.
                        showNetworkView();
                    }
                });
    }

    @Override
    protected void onRetry() {
        // A retry reruns the whole load, loading state included.
        loadData();
    }
}

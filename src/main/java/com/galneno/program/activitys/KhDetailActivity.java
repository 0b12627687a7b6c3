/*
 * Shows one customer's reported projects, fetched by the phone number passed under CUSTOMER_PHONE.
 * initViews reads that number and starts the first load with the loading dialog; pulling the
 * scroll view reloads without the dialog. Each answer fills the list, shows the name and phone,
 * and only then enables item taps, which open CustomerHouseDetailActivity for that record. The
 * listeners are static nested classes that each hold this activity and reach back into its fields.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.CustomLoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class KhDetailActivity extends AppCompatActivity {
	ListView listView;

	private TextView nameText;
	private TextView phoneText;
	/**
	 * Set from the server's answer, not the intent; item taps pass it on.
	 */
	String customerName;
	String customerPhone;
	public static final String CUSTOMER_PHONE = "customer_phone";
	RelativeLayout loadingLayout;
	CustomLoadingDialog loadingDialog;
	private MyActionBar actionBar;
	private Button submitButton;
	private ImageButton backButton;
	PullToRefreshScrollView refreshLayout;

	/**
	 * The phone comes from the intent and the name from the answer. The item listener is set here,
	 * after a successful load, so no tap can run before customerName is known.
	 */
	private void showCustomerDetail(KhDetailListBean.MoblieBean customer) {
		customerName = customer.getName();

		phoneText.setText(customerPhone);
		nameText.setText(customerName);
		setListClickListener();
	}

	/**
	 * showLoading is true only for the first load. A pull refresh relies on the pull indicator,
	 * and LoadRecordsCallback ends both.
	 */
	private void loadRecords(String phoneNum, boolean showLoading) {

		if (showLoading) {
			loadingDialog.show();
		}

		StringBuilder addrBuilder = new StringBuilder().append("https://api.broker-service.example/")
				.append("/Flow/BrokerRec/selectRecLpRecords.action");
		RequestParams params = new RequestParams(addrBuilder.toString());
		params.addBodyParameter("mobile", phoneNum);
		HttpUtils.HttpCommget(params, new LoadRecordsCallback(this),
				loadingLayout);
	}

	private void initViews() {
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pscrollview);
		submitButton = (Button) findViewById(R.id.btn_visit);
		loadingLayout = (RelativeLayout) findViewById(R.id.rlayout_pro_kh);
		loadingLayout.setVisibility(RelativeLayout.GONE);
		loadingDialog = CustomLoadingDialog.createLoadingDialog(this);
		nameText = (TextView) findViewById(R.id.tv_name_kh);
		phoneText = (TextView) findViewById(R.id.tv_phone_kh);
		actionBar = (MyActionBar) findViewById(R.id.actionbar);
		listView = (ListView) findViewById(R.id.lv_recrod);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setOnClickListener(new BackClickListener(this));
		actionBar.setmIvListener(new DetailActionBarListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));

		Intent intent = getIntent();
		// Kept in a field because refreshes and item taps reuse it; if the extra is missing, it
		// stays null.
		customerPhone = intent.getStringExtra(CUSTOMER_PHONE);
		loadRecords(customerPhone, true);

		refreshLayout.setOnRefreshListener(new RefreshListener(this));
	}

	private void setListClickListener() {
		listView.setOnItemClickListener(new RecordItemClickListener(this));
	}

	public void onClickBtn(View v) {
		Intent intent = new Intent(this, TjKhActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kh_detial);
		initViews();
	}

	/** The answer of loadRecords: one row per project reported, then the customer. */
	private static class LoadRecordsCallback implements HttpUtils.CommonCallback {
		private final KhDetailActivity activity;

		LoadRecordsCallback(KhDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject jo) {
			KhDetailListBean bean = MyApplication.getGson().fromJson(jo.toString(), KhDetailListBean.class);
			// With no data, the list and header keep their previous content, but done() still ends
			// the dialog and the refresh.
			if (bean.getData() != null) {
				activity.listView.setAdapter(new CustomerHouseAdapter(activity, bean.getData().getRecList()));
				activity.showCustomerDetail(bean.getData());
			}
			done();
		}

		@Override
		public void onFail(JSONObject jo) {
			// Shows the server's msg field; optString gives an empty string when the field is
			// absent.
			ToastUtil.showShort(activity, jo.optString("msg"));
			done();
		}

		/**
		 * Called on both outcomes, so the dialog and the pull indicator stop once a reply arrives.
		 */
		private void done() {
			activity.loadingDialog.dismiss();
			activity.refreshLayout.onRefreshComplete();
		}
	}

	private static class BackClickListener implements View.OnClickListener {
		private final KhDetailActivity activity;

		BackClickListener(KhDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	private static class DetailActionBarListener implements MyActionBar.OnIcClickListener {
		private final KhDetailActivity activity;

		DetailActionBarListener(KhDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onclickListener() {
			activity.finish();
		}
	}

	private static class SubmitClickListener implements View.OnClickListener {
		private final KhDetailActivity activity;

		SubmitClickListener(KhDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the same screen as onClickBtn.
			activity.startActivity(new Intent(activity, TjKhActivity.class));
		}
	}

	private static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
		private final KhDetailActivity activity;

		RefreshListener(KhDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.loadRecords(activity.customerPhone, false);
		}
	}

	/** A record opens its progress, with the extras CustomerDetailActivity passes. */
	private static class RecordItemClickListener implements AdapterView.OnItemClickListener {
		private final KhDetailActivity activity;

		RecordItemClickListener(KhDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast relies on the adapter's items being the DataEntity rows passed from
			// getRecList.
			KhDetailListBean.DataEntity item = (KhDetailListBean.DataEntity) parent.getAdapter().getItem(position);
			Intent intent = new Intent(activity, CustomerHouseDetailActivity.class);
			intent.putExtra(CUSTOMER_PHONE, activity.customerPhone);
			intent.putExtra("customer_name", activity.customerName);
			intent.putExtra("house_name", item.getlpName());
			intent.putExtra("customer_status", item.getStatus());
			// The record id is sent as a String, so the receiver must read it with getStringExtra.
			intent.putExtra("customer_recId", String.valueOf(item.getRecId()));
			activity.startActivity(intent);
		}
	}
}

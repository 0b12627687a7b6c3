package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.KhDetailListBean;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.view.LoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.xutils.http.RequestParams;

/**
 * Customer detail screen: loads a customer's records by the phone number passed in CUSTOMER_PHONE.
 */
public class KhDetailActivity extends AppCompatActivity {
	ListView listView;

	private TextView nameText;
	private TextView phoneText;
	String customerName;
	String customerPhone;
	public static final String CUSTOMER_PHONE = "customer_phone";
	RelativeLayout loadingLayout;
	LoadingDialog loadingDialog;
	private MyActionBar actionBar;
	private Button submitButton;
	private ImageButton backButton;
	PullToRefreshScrollView refreshLayout;

	/**
	 * Shows the phone from the intent, not from the bean. List items only become clickable once a
	 * detail has been shown.
	 */
	private void showCustomerDetail(KhDetailListBean.MoblieBean customer) {
		customerName = customer.getName();

		phoneText.setText(customerPhone);
		nameText.setText(customerName);
		setListClickListener();
	}

	/**
	 * The loading dialog appears only when showLoading is true; loadingLayout is always handed to
	 * HttpUtils.
	 */
	private void loadRecords(String phoneNum, boolean showLoading) {

		if (showLoading) {
			loadingDialog.show();
		}

		StringBuilder addrBuilder = new StringBuilder().append("http://api.broker-service.example/")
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
		// Hidden at start; HttpUtils receives it with each request.
		loadingLayout.setVisibility(RelativeLayout.GONE);
		// Must exist before loadRecords, which may show it.
		loadingDialog = LoadingDialog.create(this);
		nameText = (TextView) findViewById(R.id.tv_name_kh);
		phoneText = (TextView) findViewById(R.id.tv_phone_kh);
		actionBar = (MyActionBar) findViewById(R.id.actionbar);
		listView = (ListView) findViewById(R.id.lv_recrod);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setOnClickListener(new BackClickListener(this));
		actionBar.setmIvListener(new DetailActionBarListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));

		Intent intent = getIntent();
		// Null if the extra is missing; it is sent as is.
		customerPhone = intent.getStringExtra(CUSTOMER_PHONE);
		// Runs after every view is found, since the callback fills them.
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
}

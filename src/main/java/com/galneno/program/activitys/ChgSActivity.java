/*
 * Edits a company value, prefilled from the COMPANY intent extra, and submits it in a POST through
 * HttpUtils.httpCommPost. The loading dialog is shown before the request, and
 * CompanyUpdateCallback is given the activity and the submitted text.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galneno.program.R;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.LocalLoadingDialog;

import org.xutils.http.RequestParams;

public class ChgSActivity extends AppCompatActivity {
	public static final String COMPANY = "company";

	private EditText mEditCompany;
	private Button mButtonSubmit;
	private MyActionBar mActionBar;

	LocalLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonghuo_layout);
		initViews();
		fillCompany();
	}

	/**
	 * The cursor goes to the end of the prefilled text; with no extra the field stays empty.
	 */
	private void fillCompany() {
		String company = getIntent().getStringExtra(COMPANY);
		if (!TextUtils.isEmpty(company)) {
			mEditCompany.setText(company);
			mEditCompany.setSelection(company.length());
		}
	}

	private void initViews() {
		mLoadingDialog = LocalLoadingDialog.createLoadingDialog(this);
		mLoadingDialog.setHintText("正在提交数据,请稍等");

		mActionBar = (MyActionBar) findViewById(2131492970);
		mActionBar.setmIvListener(new MyActionBar.OnIcClickListener() {
			@Override
			public void onclickListener() {
				ChgSActivity.this.finish();
			}
		});

		mEditCompany = (EditText) findViewById(R.id.et_cg_s);
		mButtonSubmit = (Button) findViewById(2131492992);
		mEditCompany.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Unlike the name screen, the text is not trimmed, so a value of only spaces is non-empty and
	 * gets submitted. Only a truly empty field gives the no_this_company toast.
	 */
	public void onClickBtn(View view) {
		String company = mEditCompany.getText().toString();
		if (!TextUtils.isEmpty(company)) {
			mLoadingDialog.show();

			RequestParams params;

			StringBuilder url = new StringBuilder("https://api.realty.example/");
			url.append("/Base/User/updateCompany.action");

			params = new RequestParams(url.toString());
			//把参数加入到请求中
			params.addBodyParameter("company", company);
			HttpUtils.httpCommPost(params, new CompanyUpdateCallback(this, company));

		} else {
			ToastUtil.showShortResource(this, R.string.no_this_company);
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoadingDialog = null;
	}

}

/*
 * Shows the company name passed in by the caller. When the button is pressed, it forwards that
 * name and the shop id to ChangeCompanyUpdateInfoActivity. It stays registered on the default
 * EventBus from onCreate to onDestroy, so the update screen can close it by posting
 * "finish_activity_action" after a successful change.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChangeCompanyActivity extends AppCompatActivity {

    private TextView companyTextView;
    private int shopId;
    private String companyName;

    private void initData() {
        Intent intent = getIntent();
        companyName = intent.getStringExtra("company");
        // -10 is the fallback when the caller sends no shop id. It is passed on unchanged, and the
        // update screen uses the same -10 default.
        shopId = intent.getIntExtra("shop_id", -10);

        if (!TextUtils.isEmpty(companyName)) {
            companyTextView.setText(companyName);
        }
    }

    private void initViews() {
        // initViews must run before initData, which writes into this view.
        companyTextView = (TextView) findViewById(R.id.text_commpany);
    }

    public void onClickBtn(View view) {
        Intent intent = new Intent(this, ChangeCompanyUpdateInfoActivity.class);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("company", companyName);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chg_s);
        initViews();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String action) {
        if ("finish_activity_action".equals(action)) {
            finish();
        }
    }
}

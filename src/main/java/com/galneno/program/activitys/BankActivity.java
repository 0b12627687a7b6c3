/*
 * Shows the user's bound bank card from CommonUtils.mUserInfoBean, with the card number and holder
 * name partly masked. The card is refreshed in every onResume, so changes show on returning from
 * the remove or rebind screens. A receiver registered in onCreate and unregistered in onDestroy
 * finishes the screen when either of its two actions is broadcast.
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.utils.CommonUtils;

public class BankActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView bankNameView;
    private TextView bankNumView;
    private TextView removeBankView;
    private TextView updateBankView;
    private TextView holderNameView;
    private RemoveBankBroadCast removeBankReceiver;

    /**
     * Keeps only the last eight characters and replaces the first four of them; e.g.
     * "1234567812345678" gives "12345678", then "**** 5678". The input needs at least eight
     * characters or substring throws.
     */
    private String maskBankNumber(String bankNumber) {
        String tail = bankNumber.substring(bankNumber.length() - 8);
        // 只遮住后八位中的前四位
        tail = "**** " + tail.substring(4);
        return tail;
    }

    private void registerReceivers() {
        // One receiver listens for both the remove-bank action and "finish_activity"; it must
        // already exist, so initViews runs first.
        IntentFilter filter = new IntentFilter(RemoveBankBroadCast.REMOVEBANK_ACTION);
        filter.addAction("finish_activity");
        registerReceiver(removeBankReceiver, filter);
    }

    /**
     * Does nothing if no user info is loaded; each empty field leaves its view's existing text.
     */
    private void showBankInfo() {
        if (CommonUtils.mUserInfoBean != null) {
            String bankNum = CommonUtils.mUserInfoBean.getBankNum();
            if (!TextUtils.isEmpty(bankNum)) {
                bankNumView.setText(maskBankNumber(bankNum));
            }
            String bankName = CommonUtils.mUserInfoBean.getBankName();
            if (!TextUtils.isEmpty(bankName)) {
                bankNameView.setText(bankName);
            }
            String accountName = CommonUtils.mUserInfoBean.getBankAccount();
            if (!TextUtils.isEmpty(accountName)) {
                // 只遮住第一个字
                String accountReplace = "*" + accountName.substring(1);
                holderNameView.setText(accountReplace);
            }
        }
    }

    private void initViews() {
        removeBankReceiver = new RemoveBankBroadCast();
        bankNameView = (TextView) findViewById(R.id.id_bank_name);
        bankNumView = (TextView) findViewById(R.id.id_bank_num);
        removeBankView = (TextView) findViewById(R.id.id_remove_bank);
        updateBankView = (TextView) findViewById(R.id.id_update_bank);
        holderNameView = (TextView) findViewById(R.id.holdBankName);
        removeBankView.setOnClickListener(this);
        updateBankView.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_remove_bank:
                Intent removeBankIntent = new Intent(this, RemoveBankActivity.class);
                startActivity(removeBankIntent);
                break;
            case R.id.id_update_bank:
                Intent updateBankIntent = new Intent(this, BindingBankActivity.class);
                startActivity(updateBankIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank2);
        // initViews creates the receiver that registerReceivers then registers, so this order is
        // required.
        initViews();
        registerReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBankInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(removeBankReceiver);
        removeBankReceiver = null;
    }

    public class RemoveBankBroadCast extends BroadcastReceiver {
        public static final String REMOVEBANK_ACTION = "remove_bank_action";

        public void onReceive(Context context, Intent intent) {
            // Both handled actions have the same effect: this screen is finished.
            if (intent.getAction().equals(REMOVEBANK_ACTION)) {
                // 删除当前银行卡
                BankActivity.this.finish();
            } else if (intent.getAction().equals("finish_activity")) {
                BankActivity.this.finish();
            }
        }
    }
}

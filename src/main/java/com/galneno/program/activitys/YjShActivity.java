/*
 * Shows the result screen after a withdrawal. The amount and bank text come from the caller's
 * extras. A loading dialog covers the screen and the header stays hidden until a broadcast with
 * REF_MONEY_FINISH_ACTION arrives. The receiver is registered at the end of initViews and
 * unregistered in onDestroy. The finish button forwards take_id to GetMoneyDetailActivity and
 * closes this screen.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.view.CustomLoadingDialog;

public class YjShActivity extends AppCompatActivity {

    /**
     * Extra keys read in initViews; YjinActivity fills them with the text of its amount and bank
     * views.
     */
    public static final String MONEY_INCOME = "money_income";
    public static final String BANK_INCOME = "bank_income";
    private TextView moneyText;
    private TextView bankInfoText;
    private Button finishButton;
    private CustomLoadingDialog loadingDialog;
    private LoadingFinishBroadCast finishReceiver;
    private RelativeLayout headLayout;

    /**
     * Inner (non-static) receiver so it can reach the activity's dialog and header; any other
     * action is ignored.
     */
    public class LoadingFinishBroadCast extends BroadcastReceiver {


        public final static String REF_MONEY_FINISH_ACTION = "ref_money_finish_action";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (!REF_MONEY_FINISH_ACTION.equals(action)) {
                return;
            }
            // Skips the update if the fields are not set yet; the header is shown even when the
            // dialog was already dismissed.
            if (loadingDialog != null && headLayout != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                headLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {

        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        // Hidden here together with showing the dialog below; the receiver reverses both.
        headLayout.setVisibility(View.GONE);

        loadingDialog = CustomLoadingDialog.createLoadingDialog(this);
        loadingDialog.show();
        finishButton = (Button) findViewById(R.id.id_button_finish);
        moneyText = (TextView) findViewById(R.id.id_tvMoney);
        bankInfoText = (TextView) findViewById(R.id.id_tv_bankInfo);

        //获取上一个页面传递过来的值
        Intent intent = getIntent();
        String moneyIncome = intent.getStringExtra(MONEY_INCOME);
        if (!TextUtils.isEmpty(moneyIncome)) {
            // The value arrives already formatted, e.g. "35.00" becomes "¥35.00"; an empty or
            // missing extra leaves the layout's text.
            moneyText.setText("¥" + moneyIncome);
        }
        String bankIncome = intent.getStringExtra(BANK_INCOME);
        if (!TextUtils.isEmpty(bankIncome)) {
            bankInfoText.setText(bankIncome);
        }

        //获取提现ID
        final String takeId = intent.getStringExtra("take_id");
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent detailIntent = new Intent(YjShActivity.this, GetMoneyDetailActivity.class);
                detailIntent.putExtra("take_id", takeId);
                startActivity(detailIntent);
                finish();
            }
        });

        // Registered last, so the receiver cannot run before the dialog and header exist.
        registerFinishReceiver();
    }


    //注册广播接收者
    private void registerFinishReceiver() {

        finishReceiver = new LoadingFinishBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoadingFinishBroadCast.REF_MONEY_FINISH_ACTION);
        registerReceiver(finishReceiver, intentFilter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_sh);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerFinishReceiver, which onCreate always reaches through initViews.
        unregisterReceiver(finishReceiver);
    }


}

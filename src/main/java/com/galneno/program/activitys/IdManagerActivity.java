/*
 * Account-security screen with three rows: bank card, withdrawal password and gesture password. It
 * reads the user info shared in CommonUtils.mUserInfoBean and the "gesturePwd" flag kept through
 * SpUtils, then shows each row's state text. A click is routed by the real-name status from
 * getIsRealauth (-1, 0, 1 or 2) and by whether a withdrawal password exists (getHasPwd2). State is
 * read again in onResume and on EventBus string events, because other screens change it. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.galneno.program.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.common.Action;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.view.MyRLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IdManagerActivity extends AppCompatActivity {

    private MyRLayout ssPwdLayout;
    private MyRLayout txPwdLayout;
    private MyRLayout bankLayout;

    /**
     * Holds this activity, set in initViews; popups and anonymous callbacks use it as their
     * Context.
     */
    private Activity activity;
    /**
     * Points at the shared CommonUtils.mUserInfoBean and is reassigned on every loadUserInfo;
     * while it is null, bank and withdrawal-password clicks do nothing.
     */
    private UserInfoBean userInfo;
    private boolean hasGesturePwd;

    /**
     * Routes row clicks by view id; the gesture row works even when no user info is loaded.
     */
    public void onClickLayout(View v) {
        switch (v.getId()) {
            case R.id.id_bank:
                handleBankClick(v);
                break;
            case R.id.id_mrl_ssPwd:
                // Without a saved gesture password the user goes straight to setting one;
                // otherwise VerifyGesturePwdActivity opens first, with WHICH_ACTIVITY set to 18.
                if (!hasGesturePwd) {
                    Intent intent = new Intent(this,GesturePwdActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this,VerifyGesturePwdActivity.class);
                    intent.putExtra("WHICH_ACTIVITY",18);
                    startActivity(intent);
                }
                break;
            case R.id.id_mrl_txPwd:
                if (userInfo != null) handleTxPwdClick(v, userInfo.getIsRealauth());
                break;
        }

    }

    /**
     * Status -1 and 0 open a popup that leads to SmRzActivity, and 1 opens a popup that leads to
     * ShActivity. Only 2 goes through without a popup: TxShRzActivity when getHasPwd2 is 0,
     * otherwise ChangePwdActivity. Any other status does nothing.
     */
    private void handleTxPwdClick(View v,int realAuthStatus) {
        ConfirmHintPopup popup = new ConfirmHintPopup(activity);
        switch (realAuthStatus) {
            case -1:
                popup.show(getResources().getString(R.string.real_name_approve),v);
                popup.setCallback(new Action() {
                    @Override
                    public void perform() {
                        Intent intent = new Intent(activity,SmRzActivity.class);
                        startActivity(intent);
                    }
                });
                return;
            case 0:
                popup.show(getResources().getString(R.string.again_approve),v);
                popup.setCallback(new Action() {
                    @Override
                    public void perform() {
                        Intent intent = new Intent(activity,SmRzActivity.class);
                        startActivity(intent);
                    }
                });
                return;
            case 1:
                popup.show(getResources().getString(R.string.real_name_checkIng),v);
                popup.setCallback(new Action() {
                    @Override
                    public void perform() {
                        Intent intent = new Intent(activity,ShActivity.class);
                        startActivity(intent);
                    }
                });
                return;
            case 2:
                if (userInfo != null) {
                    if (userInfo.getHasPwd2() == 0) {
                        Intent intent = new Intent(this, TxShRzActivity.class);
                        startActivity(intent);
                    } else {
                        txPwdLayout.getTextRight().setText("修改");
                        startActivity(new Intent(this, ChangePwdActivity.class));
                    }
                }
                break;
        }

    }

    /**
     * Only status 2 continues here. A stored bank number opens BankActivity; with no card but a
     * withdrawal password (getHasPwd2 is 1) the user goes to BindingBankActivity; otherwise the
     * prompt to set a password appears first. Every other status goes to showRealNameStatus.
     */
    private void handleBankClick(View v) {
        if (userInfo != null) {
            int realAuthStatus = userInfo.getIsRealauth();
            if (realAuthStatus == 2) {
                if (!TextUtils.isEmpty(userInfo.getBankNum())) {//(已绑定银行卡界面)
                    Intent intent = new Intent(this, BankActivity.class);
                    startActivity(intent);
                } else {
                    if (userInfo.getHasPwd2() == 1) {
                        Intent intent = new Intent(this, BindingBankActivity.class);
                        startActivity(intent);
                    } else {
                        showSetTxPwdTip(v);
                    }
                }
            } else {
                showRealNameStatus(realAuthStatus,v);
            }
        }
    }

    /**
     * Handles status -1, 0 and 1 the same way handleTxPwdClick does, but with its own texts, and
     * for status 1 it passes type_which "2" to ShActivity. handleBankClick never calls it with 2.
     */
    private void showRealNameStatus(int realAuthStatus,View v) {
        ConfirmHintPopup popup = new ConfirmHintPopup(activity);
        switch (realAuthStatus) {
            case -1:
                popup.show(activity.getResources().getString(R.string.real_name_is_null),v);
                popup.setCallback(new Action() {
                    @Override
                    public void perform() {
                        Intent intent = new Intent(activity,SmRzActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 0:
                //再次认证状态
                popup.show(activity.getResources().getString(R.string.real_name_not_yes),v);
                popup.setCallback(new Action() {
                    @Override
                    public void perform() {
                        Intent intent = new Intent(activity,SmRzActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 1:
                // 审核中状态
                popup.show(activity.getResources().getString(R.string.real_name_checkIng),v);
                popup.setCallback(new Action() {
                    @Override
                    public void perform() {
                        //审核中
                        Intent intent = new Intent(activity,ShActivity.class);
                        intent.putExtra("type_which","2");
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_manager);

        // Needed for onMainThreadEvent to receive posts; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 绑卡界面会更新用户信息,返回时重新读取
        loadUserInfo();
    }

    private void initViews() {
        activity = this;
        // The flag is read here as well because refreshGesturePwdState runs only when user info
        // exists.
        hasGesturePwd = SpUtils.getKeepBoolean(this, "gesturePwd", false);

        bankLayout = (MyRLayout) findViewById(R.id.id_bank);
        txPwdLayout = (MyRLayout) findViewById(R.id.id_mrl_txPwd);
        ssPwdLayout = (MyRLayout) findViewById(R.id.id_mrl_ssPwd);

        loadUserInfo();
    }

    private void loadUserInfo() {
        userInfo = CommonUtils.mUserInfoBean;
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getBankNum())) {
                // The state text is derived only from whether the bank number is empty.
                bankLayout.getTextRight().setText("未绑定");
            } else {
                bankLayout.getTextRight().setText("已绑定");
            }

            TextView textRight = txPwdLayout.getTextRight();
            if (userInfo.getHasPwd2() == 1) {
                textRight.setText("修改");
            } else {
                textRight.setText("未设置");
            }
            // The gesture row is refreshed only when user info exists, which is why initViews
            // reads the flag before this call.
            refreshGesturePwdState();
        }
    }

    /**
     * Re-reads the stored flag, so the cached field and the row text match after another screen
     * changes the password.
     */
    public void refreshGesturePwdState() {
        hasGesturePwd = SpUtils.getKeepBoolean(this, "gesturePwd", false);
        if (hasGesturePwd) {
            ssPwdLayout.getTextRight().setText("修改");
        } else {
            ssPwdLayout.getTextRight().setText("未设置");
        }
    }

    /**
     * Confirming the popup opens TxShRzActivity to set the withdrawal password.
     */
    private void showSetTxPwdTip(View v) {
        ConfirmHintPopup popup = new ConfirmHintPopup(activity);
        popup.show("你还没有设置提现密码,是否前往设置",v);
        popup.setCallback(new Action() {
            @Override
            public void perform() {
                Intent intent = new Intent(activity, TxShRzActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread, and these view updates
     * rely on the event being posted from the main thread.
     */
    @Subscribe
    public void onMainThreadEvent(String event) {
        // "PWDSUCCESS" refreshes only the gesture row, "ref_person_success_action" reloads every
        // row from the shared user info, and any other string is ignored.
        if ("PWDSUCCESS".equals(event)) {
            refreshGesturePwdState();
        } else if ("ref_person_success_action".equals(event)) {
            // 设置提现密码后,我的页面重新获取到用户信息时再读取
            loadUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching this destroyed activity's views.
        EventBus.getDefault().unregister(this);
    }
}

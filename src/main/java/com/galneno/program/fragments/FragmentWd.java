/*
 * Builds the personal screen: a header with avatar, nickname and shop name, and rows for bank
 * card, wallet, saved properties, messages, version check, feedback, about and cache clearing.
 * onCreateView stores the activity context, routes every row to onClick, shows the version and
 * cache size, registers a receiver and requests broker info; each onResume then redraws the header
 * from the user info bean cached in ComUtils. realAuthState and userInfo, filled by
 * refreshUserInfo, decide in onClick whether the bank row opens the bank screens, asks for a
 * withdrawal password or shows a verification prompt. The receiver requests broker info again on
 * update or login-success broadcasts.
 */
package com.galneno.program.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.AboutUsActivity;
import com.galneno.program.activitys.BankActivity;
import com.galneno.program.activitys.BindingBankActivity;
import com.galneno.program.activitys.GpActivity;
import com.galneno.program.activitys.IdeaBackActivity;
import com.galneno.program.activitys.MoneyBaoActivity;
import com.galneno.program.activitys.ScLpActivity;
import com.galneno.program.activitys.SyXxActivity;
import com.galneno.program.activitys.VerifyGesturePwdActivity;
import com.galneno.program.application.Allapplication;
import com.galneno.program.bean.UserInfoBean;
import com.galneno.program.dialog.OptionDialog;
import com.galneno.program.utils.AppUtils;
import com.galneno.program.utils.ComUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.ShareUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.VersionUtils;
import com.galneno.program.view.ProgressDialog2;
import com.galneno.program.view.RoundImageView;
import com.galneno.program.view.WdItemRlView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;

/**
 * @ClassName: FragmentWd
 * @Description: 我的界面
 */
public class FragmentWd extends Fragment implements View.OnClickListener {

    /**
     * Row views; setmTvVersionText writes their right-hand text, used here for cache size, version
     * name and bank-binding state.
     */
    private WdItemRlView itemCache, itemBank, itemMoneyBao, itemScLp, itemSyXx, itemVersion, itemIdeaBack, itemAboutUs;
    private RoundImageView avatar;
    private TextView tvNickname, tvShopName;

    Context context;

    private UserInfoBean.DataEntity userInfo;
    /**
     * Real-name auth state copied from user info; stays -2 until refreshUserInfo reads a value,
     * and -2 matches no case in showVerifyDialog, so a bank click before then shows nothing.
     */
    private int realAuthState = -2;
    /**
     * Persisted and passed to the feedback screen; null until refreshUserInfo reads it.
     */
    private String mobile = null;//手机号
    private ProgressDialog2 loadingDialog;
    private UpdateBroadcastReceiver updateReceiver;

    /**
     * @Description: 在清理缓存项上显示缓存大小
     */
    final void showCacheSize() {
        // Any failure while measuring the cache is only printed, and the row keeps its previous
        // text.
        try {
            String cacheSize = AppUtils.getCacheSize(getActivity());
            itemCache.setmTvVersionText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 按实名认证状态弹出提示
     */
    private void showVerifyDialog(int isRealAuth, View view) {

        OptionDialog dialog = new OptionDialog(context);
        // Maps the state to a message and confirm action: -1 rejected, 0 in process, 1 not
        // authenticated; any other value, including the initial -2, shows nothing. State 2 never
        // reaches here because onClick handles it first.
        switch (isRealAuth) {
            case -1:
                dialog.showMessage(context.getResources().getString(R.string.account_service_reject), view);
                dialog.setOnConfirmListener(new RealAuthRejectedListener(this));
                break;
            case 0:
                dialog.showMessage(context.getResources().getString(R.string.realauth_in_process), view);
                dialog.setOnConfirmListener(new RealAuthPendingListener(this));
                break;
            case 1:
                dialog.showMessage(context.getResources().getString(R.string.account_dis_no_realauth), view);
                dialog.setOnConfirmListener(new RealAuthMissingListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 初始化控件
     */
    private void initViews(View view) {
        itemCache = view.findViewById(R.id.fragment_mine_item_cache);
        itemBank = view.findViewById(R.id.fragment_mine_item_bank);
        loadingDialog = ProgressDialog2.createDialog(getActivity());
        tvNickname = view.findViewById(R.id.fragment_mine_tv_nickname);
        tvShopName = view.findViewById(R.id.fragment_mine_tv_shopname);
        avatar = view.findViewById(R.id.fragment_kh_rl_ava);
        itemMoneyBao = view.findViewById(R.id.login_kh_rl_money_bao);
        itemScLp = view.findViewById(R.id.fragment_mine_rl_sc_lp);
        itemSyXx = view.findViewById(R.id.fragment_mine_rl_syxx);
        itemVersion = view.findViewById(R.id.fragment_mine_rl_version);
        itemIdeaBack = view.findViewById(R.id.frgment_mine_rl_advice);
        itemAboutUs = view.findViewById(R.id.fragment_mine_rl_aboutus);

        // Each of these, and itemCache below, goes to onClick, which switches on the view id.
        itemBank.setOnClickListener(this);
        itemMoneyBao.setOnClickListener(this);
        itemScLp.setOnClickListener(this);
        itemSyXx.setOnClickListener(this);
        itemVersion.setOnClickListener(this);
        itemIdeaBack.setOnClickListener(this);
        itemAboutUs.setOnClickListener(this);
        avatar.setOnClickListener(this);
        itemCache.setOnClickListener(this);

    }

    /**
     * @Title: FragmentWd.java
     * @Description: 收到更新或登录成功广播后重新获取经纪人信息
     */
    public static class UpdateBroadcastReceiver extends BroadcastReceiver {

        public static final String UPDATE_ACTION = "mine_action_update";
        public static final String LOGIN_SUCCESS = "login_suceess";
        final FragmentWd fragment;

        public UpdateBroadcastReceiver(FragmentWd fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions fetch broker info again; the header itself is redrawn from the cached
            // bean by refreshUserInfo on resume.
            if (intent.getAction().equals(UPDATE_ACTION)) {
                fragment.requestBrokerInfo();
            } else if (intent.getAction().equals(UpdateBroadcastReceiver
                    .LOGIN_SUCCESS)) {
                fragment.requestBrokerInfo();
            }
        }
    }

    private void registerUpdateReceiver() {
        // Releases a receiver left from an earlier onCreateView on this instance, so only one is
        // ever registered and onDestroy can release it.
        if (updateReceiver != null) context.unregisterReceiver(updateReceiver);
        updateReceiver = new UpdateBroadcastReceiver(this);
        IntentFilter updateIntentFilter = new IntentFilter();
        updateIntentFilter.addAction(UpdateBroadcastReceiver.UPDATE_ACTION);
        updateIntentFilter.addAction(UpdateBroadcastReceiver.LOGIN_SUCCESS);
        context.registerReceiver(updateReceiver, updateIntentFilter);
    }

    /**
     * @Description: 提示设置提现密码
     */
    private void showSetPwdDialog(View view) {
        OptionDialog dialog = new OptionDialog(context);
        // Shown from the bank flow when no bank number is bound and hasPwd2 is not 1; confirming
        // goes to SetPwdListener.
        dialog.showMessage("你还没有设置提现密码,是否前往设置", view);
        dialog.setOnConfirmListener(new SetPwdListener(this));
    }

    private void loadVersionName() {
        String versionName = VersionUtils.getAppNowVersionName(context);
        // Leaves the version row unchanged when the name is null or empty.
        if (!TextUtils.isEmpty(versionName)) {
            itemVersion.setmTvVersionText(versionName);
        }
    }

    final void requestBrokerInfo() {
        RequestParams params = new RequestParams("https://api.broker.example/" + "/Flow/BrokerInfo/getBroker.action");
        // The response is handled by BrokerInfoCallback, which holds this fragment.
        HttpUtils.HttpCommget(params, new BrokerInfoCallback(this), null);
    }

    /**
     * @Description: 用缓存的用户信息刷新界面
     */
    final void refreshUserInfo() {
        // Reads the shared cached bean; when it or its data is null, neither the screen nor any
        // field changes.
        if (ComUtils.mUserInfoBean != null) {
            userInfo = ComUtils.mUserInfoBean.getData();
            if (userInfo != null) {

                // Set in the same block as userInfo, so whenever onClick sees realAuthState as 2,
                // userInfo is non-null.
                realAuthState = userInfo.getIsRealauth();
                mobile = userInfo.getMobile();
                // Mobile and name are saved to preferences under the keys mobile and name on every
                // refresh.
                SpUtils.spKeepStr(context, "mobile", mobile);
                SpUtils.spKeepStr(getActivity(), "name", userInfo.getName());
                String nick = userInfo.getNickName();
                if (!TextUtils.isEmpty(nick)) {
                    tvNickname.setText(nick);
                }
                String shopName = userInfo.getShopName();
                if (!TextUtils.isEmpty(shopName)) {
                    // The shop name is bracketed, e.g. Downtown becomes [ Downtown ]; an empty
                    // value leaves the old text.
                    tvShopName.setText("[ " + shopName + " ]");
                }
                String headimg = userInfo.getHeadImg();
                if (!TextUtils.isEmpty(headimg)) {
                    // The stored value is a relative path appended to the image host, e.g. a/b.jpg
                    // becomes the host URL followed by a/b.jpg; with no path the default header
                    // drawable is shown.
                    headimg = "http://center.broker.example/" + headimg;
                    ImageLoader.getInstance().displayImage(headimg, avatar);
                } else {
                    avatar.setImageDrawable(getResources().getDrawable(R.drawable.header_default_bg));
                }
                int hasPwd2 = userInfo.getHasPwd2();
                // Only 1 and 0 update the shared flag; any other value leaves the previous setting
                // in place.
                if (hasPwd2 == 1) {
                    ComUtils.isHaveSecondPwd = true;
                } else if (hasPwd2 == 0) {
                    ComUtils.isHaveSecondPwd = false;
                }
                String bankNum = userInfo.getBankNum();
                // A null or empty bank number shows the row as unbound, anything else as bound.
                if (TextUtils.isEmpty(bankNum)) {
                    itemBank.setmTvVersionText("未绑定");
                } else {
                    itemBank.setmTvVersionText("已绑定");
                }
                updateBankState();
            }
        }
    }

    private void updateBankState() {

        // type_which 1 hides the bank row and 2 shows it; any other value, including the default
        // 0, leaves its current visibility.
        int apptype = SpUtils.getKeepInt(context, "type_which", 0);
        if (apptype == 1) {
            itemBank.setVisibility(View.GONE);
        }else if (apptype == 2){
            itemBank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_kh_rl_ava://跳转到个人信息
                Intent intent = new Intent(context, GpActivity.class);
                startActivity(intent);
                break;
            case R.id.login_kh_rl_money_bao://跳转到钱包
                // Defaults to true when unset, so the wallet opens directly; false goes through
                // gesture verification instead, with WHICH_ACTIVITY set to 16.
                boolean gesturePwd = SpUtils.getKeepBoolean(Allapplication.getContext(), "gesturePwd", true);
                if (gesturePwd) {
                    Intent walletIntent = new Intent(context, MoneyBaoActivity.class);
                    startActivity(walletIntent);
                } else {
                    Intent verifyIntent = new Intent(context, VerifyGesturePwdActivity.class);
                    verifyIntent.putExtra("WHICH_ACTIVITY", 16);
                    startActivity(verifyIntent);
                }
                break;
            case R.id.fragment_mine_item_bank://银行卡
                // The bank flow needs state 2: with a bank number it opens the bank screen,
                // without one it opens binding only when hasPwd2 is 1 and otherwise asks for a
                // withdrawal password first.
                if (realAuthState == 2) {
                    if (!TextUtils.isEmpty(userInfo.getBankNum())) {
                        Intent bank = new Intent(context, BankActivity.class);
                        startActivity(bank);
                    } else {
                        if (userInfo.getHasPwd2() == 1) {
                            Intent bindBank = new Intent(context, BindingBankActivity.class);
                            startActivity(bindBank);
                        } else {
                            showSetPwdDialog(v);
                        }
                    }
                } else {
                    showVerifyDialog(realAuthState, v);
                }
                break;
            case R.id.fragment_mine_rl_sc_lp://收藏楼盘
                Intent scLp = new Intent(context, ScLpActivity.class);
                startActivity(scLp);
                break;
            case R.id.fragment_mine_rl_syxx://消息
                Intent syxx = new Intent(context, SyXxActivity.class);
                startActivity(syxx);
                break;
            case R.id.frgment_mine_rl_advice://意见反馈
                Intent IIdeak = new Intent(context, IdeaBackActivity.class);
                IIdeak.putExtra("mobile", mobile);
                startActivity(IIdeak);
                break;
            case R.id.fragment_mine_rl_aboutus://关于我们
                Intent aboutUs = new Intent(context, AboutUsActivity.class);
                startActivity(aboutUs);
                break;
            case R.id.fragment_mine_rl_version:
                // The update check is given the progress dialog created in initViews.
                ShareUtils.checkUpdate(context, loadingDialog);
                break;
            case R.id.fragment_mine_item_cache:
                // The cache is cleared only after confirmation, through ClearCacheListener.
                final OptionDialog optionDialog = new OptionDialog(getActivity());
                optionDialog.showMessage("你确认要清理缓存的数据吗?", v);
                optionDialog.setOnConfirmListener(new ClearCacheListener(this));
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // context must be set before loadVersionName and registerUpdateReceiver, which both read
        // it.
        context = getActivity();
        initViews(rootView);
        loadVersionName();
        registerUpdateReceiver();
        showCacheSize();
        // Fetches fresh broker info on creation, while onResume separately redraws from whatever
        // is cached at that moment.
        requestBrokerInfo();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the latest registration in onCreateView; an earlier one is released there.
        context.unregisterReceiver(updateReceiver);
        // Setting null lets a later registerUpdateReceiver skip unregistering a receiver that has
        // already been released.
        updateReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the header and bank state follow the latest
        // cached user info.
        refreshUserInfo();
    }

}

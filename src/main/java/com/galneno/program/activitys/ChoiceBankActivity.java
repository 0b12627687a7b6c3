/*
 * Lets the user pick a bank from a server-fetched list shown in a dialog, then passes the chosen
 * name on to InputBankNumActivity. The list is requested once at startup. The dataLoaded and
 * showOnLoad flags handle a tap that comes before the response, so the dialog opens as soon as the
 * data arrives. A masked phone number from saved preferences is shown. A "finish_activity"
 * broadcast closes the screen; its receiver is registered in initView and removed in onDestroy.
 */
package com.galneno.program.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.BankAdapter;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.AllBankBean;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择银行界面
 */
public class ChoiceBankActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView bankNameText;
    private RelativeLayout bankLayout;
    private ListView listView;
    private TextView phoneText;
    private List<AllBankBean> banks;
    private LocalLoadingDialog loadingDialog;
    /**
     * Set only in the success callback, so a pending request, or one that never succeeds, leaves
     * it false and the next tap sends the load again.
     */
    private boolean dataLoaded;//标记数据是否加载完毕
    private boolean showOnLoad;//数据返回后立即展示对话框(点击时数据尚未返回)
    private FinishReceiver finishReceiver;

    private void initView() {
        // The receiver is created here but registered only at the end of initView, after the first
        // bank request has been sent.
        finishReceiver = new FinishReceiver();
        bankNameText = (TextView) findViewById(R.id.id_tv_bank_name);
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在加载");
        phoneText = (TextView) findViewById(R.id.id_tv_phone);
        bankLayout = (RelativeLayout) findViewById(R.id.id_choice_bank);
        bindClick();
        String mobile = SpUtils.getKeepStr(this, "mobile", null);
        if (!TextUtils.isEmpty(mobile)) {
            // Keeps the first three characters and everything from index 7, so an 11-character
            // value such as "abcdefghijk" becomes "abc****hijk".
            String maskedMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
            phoneText.setText(maskedMobile);
        }
        loadBanks();
        registerFinishReceiver();
    }

    /**
     * 展示银行列表对话框
     */
    private void showBankDialog(List<AllBankBean> data) {
        //创建Dialog
        final Dialog dialog = new Dialog(this, R.style.LoadingDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.d_item, null);
        dialog.setContentView(dialogView);
        //初始化组件
        listView = (ListView) dialogView.findViewById(R.id.id_d_listview);
        BankAdapter adapter = new BankAdapter(this);
        adapter.setBanks(data);
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The dialog is 65% of the screen width; for example, a 1080-pixel-wide display gives a
        // 702-pixel dialog.
        params.width = (int) (display.getWidth() * 0.65);
        dialogWindow.setAttributes(params);
        listView.setAdapter(adapter);
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The label is read from the banks field by position, and both callers pass that
                // same banks list to showBankDialog, so the position lines up with the adapter.
                if (banks!=null) {
                    bankNameText.setText(banks.get(position).getBankName());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 注册finish广播接收器
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        registerReceiver(finishReceiver, filter);
    }

    /**
     * 加载银行数据
     */
    private void loadBanks() {
        String bankUrl = "https://apibroker.example/Money/getAllBanks.action";
        OkGo.get(bankUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dataLoaded = true;
                        BaseListModel bankModel = BaseListModel.fromJson(s, AllBankBean.class);
                        banks = bankModel.getData();
                        // Only a tap made before the data arrived sets showOnLoad, and it is
                        // cleared first so this response opens the dialog just once.
                        if (showOnLoad) {//数据没返回回来,现在返回来了,立即展示对话框
                            showOnLoad = false;
                            showBankDialog(banks);
                        }
                    }
                });
    }

    /**
     * 绑定点击事件
     */
    private void bindClick() {
        bankLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (dataLoaded) {//判断数据是否加载完毕
            showBankDialog(banks);//直接展示
        } else {
            // The flag makes the next successful response open the dialog by itself. A fresh
            // request is sent because the first one may not have succeeded.
            showOnLoad = true;
            loadBanks();//重新加载
        }
    }

    //跳转下一页
    public void onClickBtn(View view) {
        String bankName = bankNameText.getText().toString();
        // While the label still equals the whereBank string, a toast asks for a choice and no next
        // screen is started.
        if (bankName.equals(getResources().getString(R.string.whereBank))) {
            ToastUtil.showShortResource(this, R.string.choiceBank);
        } else {
            Intent intent = new Intent(this,InputBankNumActivity.class);
            intent.putExtra("bank_name",bankName);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_bank);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call made in initView, so the receiver does not stay
        // registered after the activity is destroyed.
        this.unregisterReceiver(finishReceiver);
        finishReceiver = null;
    }

    //关闭Activity广播接收器
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "finish_activity" broadcast received while this activity is registered closes
            // it.
            finish();
        }
    }
}

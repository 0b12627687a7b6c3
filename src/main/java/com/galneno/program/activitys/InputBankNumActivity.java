/*
 * Final step of binding a bank card: the bank name comes in through the BANK_NAME extra and the
 * user types the card number. Both are sent to the update-bank endpoint. On success it broadcasts
 * FINISH_ACTIVITY_ACTION, then fetches the broker info again to replace CommonUtils.mUserInfoBean,
 * and only then shows a success window whose confirmation closes this screen. One loading dialog
 * spans both requests and is dismissed by whichever step ends the chain.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.common.Action;
import com.galneno.program.share.SureDialogWindow;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class InputBankNumActivity extends AppCompatActivity {

    /**
     * Broadcast action sent once the card has been saved on the server, so receivers registered
     * for it can react.
     */
    public static final String FINISH_ACTIVITY_ACTION =  "finish_activity";
    /**
     * Extra key for the bank name; the value is passed to the server unchanged.
     */
    public static final String BANK_NAME =  "bank_name";
    private EditText etBankNum;
    private LocalLoadingDialog loadingDialog;
    private String bankName;
    private Button btnFinish;
    private TextView tvName;
    private Context context;
    private SureDialogWindow successWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_bank_num);
        initViews();
    }

    private void initViews() {
        context = this;
        btnFinish = (Button) findViewById(R.id.id_button_finish);
        successWindow = new SureDialogWindow(this);

        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText(R.string.commiting);

        etBankNum = (EditText) findViewById(R.id.id_et_bank_num);
        tvName = (TextView) findViewById(R.id.id_tv_name);

        bankName = getIntent().getStringExtra(BANK_NAME);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The emptiness check uses the raw text, while the value sent is the result of
                // CommonUtils.QuKStr.
                if (TextUtils.isEmpty(etBankNum.getText().toString())) {
                    ToastUtil.showShortResource(context, R.string.inputBankNum);
                } else {
                    final String bankNum = CommonUtils.QuKStr(etBankNum.getText().toString());
                    // On success the dialog stays open through the follow-up request and is
                    // dismissed in fetchBrokerInfo.
                    loadingDialog.show();
                    OkGo.get("https://broker-api.example/BrokerInfo/updateBank.action")
                            .params("bankName",bankName)
                            .params("bankNum",bankNum)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String body, Call call, Response response) {
                                    BaseBeanModel model = BaseBeanModel.fromJson(body, String.class);
                                    if (model.getStatus() == 1) {
                                        // The broadcast goes out before the refresh, so it is sent
                                        // even if fetching the broker info later fails.
                                        sendBroadcast(new Intent(FINISH_ACTIVITY_ACTION));
                                        fetchBrokerInfo(v);
                                    } else {
                                        loadingDialog.dismiss();
                                        ToastUtil.showShort(context, model.getMsg());
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // The isShowing guard keeps dismiss from running on a dialog
                                    // that is no longer showing.
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Receives the clicked view only to anchor the success window.
     */
    private void fetchBrokerInfo(final View v) {
        OkGo.get("https://broker-api.example/BrokerInfo/getBroker.action")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The dialog closes first, whatever the status, because this is the last
                        // request in the chain.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        BaseBeanModel model = BaseBeanModel.fromJson(body, UserInfoBean.class);
                        // On any other status the card is already saved but nothing is shown, and
                        // the screen stays open.
                        if (model.getStatus() == 1) {
                            // Replaces the shared user info, which IdManagerActivity reads again
                            // when it resumes.
                            CommonUtils.mUserInfoBean = (UserInfoBean) model.getData();
                            successWindow.showPopupWindow(getResources().getString(R.string.bank_card_success),v);
                            successWindow.setCallbackInterface(new Action() {
                                @Override
                                public void perform() {
                                    // Finishing happens only after the user confirms the success
                                    // window.
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The card was already saved by the first request; a failure here only
                        // leaves the cached user info unrefreshed.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}

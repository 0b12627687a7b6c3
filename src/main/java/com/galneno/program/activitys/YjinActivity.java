/*
 * Confirms a withdrawal by showing the selected total and the bank card, then asking for the
 * payment password in a popup. onClickBtn inflates a fresh password view, attaches the length
 * watcher and the listeners, and shows it. A valid password is encrypted and sent to takeMoney
 * together with the incomeIds extra. On status 1 the take id, amount text and bank text go to
 * YjShActivity. This screen then finishes and broadcasts getMoney_success_action.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.MoneyBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DialogHelper;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

public class YjinActivity extends AppCompatActivity {

    private TextView bankInfoText;
    private TextView moneyText;
    private DecimalFormat decimalFormat;
    private LocalLoadingDialog commitDialog;
    private DialogHelper pwdPopup;
    private EditText pwdEditText;
    private TextView confirmButton;
    private ImageView deleteIcon;
    private TextView forgetPwdText;

    private void initViews() {

        // Always two decimals, e.g. an int total of 35 is shown as "35.00".
        decimalFormat = new DecimalFormat("0.00");

        commitDialog = LocalLoadingDialog.createLoadingDialog(this);
        commitDialog.setHintText(R.string.commiting);
        pwdPopup = new DialogHelper(this);

        bankInfoText = (TextView) findViewById(R.id.id_tv_bankInfo);
        moneyText = (TextView) findViewById(R.id.id_et_money);
        if (CommonUtils.mUserInfoBean != null) {
            String bankNum = CommonUtils.mUserInfoBean.getBankNum();
            // Bank name plus the last four digits of the card number, e.g. a number ending in 6789
            // shows as "Name(6789)".
            bankInfoText.setText(CommonUtils.mUserInfoBean.getBankName() + "("
                    + bankNum.substring(bankNum.length() - 4) + ")");
        }
        // getMoneyActivity passes the summed take amounts as an int; 0 when the extra is missing.
        int allMoney = getIntent().getIntExtra("money_all", 0);

        moneyText.setText("" + decimalFormat.format(allMoney));

    }

    /**
     * Enables the confirm button and turns it blue at six or more characters; below that it is
     * disabled and grey. The 16-character limit is checked only on click.
     */
    private void addPwdWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() >= 6) {
                    confirmButton.setClickable(true);
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(getResources().getColor(R.color.color50c4ff));
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(getResources().getColor(R.color.colorccc));
                }
            }
        });
    }


    /**
     * Each call inflates a new view and replaces the popup content. The field references are
     * reassigned so they point at the view now shown, and the watcher and listeners must be
     * attached after these lookups.
     */
    private void showPwdPopup() {

        View pwdView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_input_pwd, null);
        pwdEditText = (EditText) pwdView.findViewById(R.id.id_et_pwd);
        confirmButton = (TextView) pwdView.findViewById(R.id.id_tv_tix);
        deleteIcon = (ImageView) pwdView.findViewById(R.id.id_iv_delete);
        forgetPwdText = (TextView) pwdView.findViewById(R.id.id_tv_forgetPwd);
        pwdPopup.setContentView(pwdView);
        pwdPopup.show();

        addPwdWatcher(pwdEditText);
        setListeners();
    }


    private void setListeners() {


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation order is empty, then length outside 6 to 16, then submission.
                String pwdString = pwdEditText.getText().toString();
                if (TextUtils.isEmpty(pwdString)) {
                    ToastUtil.showShortResource(YjinActivity.this, R.string.pwd_not_null);

                } else if (pwdString.length() < 6 || pwdString.length() > 16) {
                    ToastUtil.showShortResource(YjinActivity.this, R.string.pwd_length_not_norm);
                } else {
                    String incomeIds = getIntent().getStringExtra("incomeIds");
                    // "0" means no selection, and the click then does nothing.
                    if (!incomeIds.equals("0")) {
                        // Only the encrypted form of the password is sent as password2.
                        takeMoney(incomeIds, EncryptUtils.encrypt(pwdString));
                    }
                }
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pwdPopup != null) {
                    pwdPopup.dismiss();
                }
            }
        });



        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first so the popup is not left over this screen when the user comes
                // back.
                pwdPopup.dismiss();
                Intent intent = new Intent(YjinActivity.this, TxShRzActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 提现
     */
    public void takeMoney(String incomeIds, String pwdEncrypt) {

        // Shown for the whole request; both the success and the error callback dismiss it.
        commitDialog.show();

        OkGo.get("https://api.service.example/Money/takeMoney.action")
                .params("incomeIds", incomeIds)
                .params("password2", pwdEncrypt)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (commitDialog != null) {
                            commitDialog.dismiss();
                        }
                        // Parses the whole body; status 1 means success, and data becomes the take
                        // id for the next screen.
                        MoneyBean moneyBean = MyApplication.getGson().fromJson(s, MoneyBean.class);
                        if (moneyBean.getStatus() == 1) {
                            Intent intent = new Intent(YjinActivity.this, YjShActivity.class);
                            intent.putExtra("take_id", String.valueOf(moneyBean.getData()));
                            // Passes the displayed texts as they are, so YjShActivity shows the
                            // same two-decimal amount with its currency prefix.
                            intent.putExtra(YjShActivity.MONEY_INCOME, moneyText.getText().toString());
                            intent.putExtra(YjShActivity.BANK_INCOME, bankInfoText.getText().toString());
                            startActivity(intent);
                            finish();
                            // Sent after finish(); finish only schedules the close, so this line
                            // still runs.
                            sendBroadcast(new Intent("getMoney_success_action"));
                        } else {
                            ToastUtil.showShort(YjinActivity.this, moneyBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The password popup is left open, so the user can submit again.
                        super.onError(call, response, e);
                        if (commitDialog != null) {
                            commitDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Each press builds and shows a new password popup.
     */
    public void onClickBtn(View view) {
        showPwdPopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjin);
        initViews();
    }


}

/*
 * Collects bank card details (holder name, card number, bank and opening branch), confirms them in
 * a bottom dialog, submits them, then reloads the broker profile. Choosing a bank fetches the bank
 * list and shows it in a pop-up list. The finish button validates the form and fills the
 * confirmation dialog, whose sure button sends the data. After a successful update the broker info
 * is fetched again and stored in CommonUtils.mUserInfoBean, and a result dialog then lets the user
 * leave. The card number field regroups itself into blocks of four as the user types.
 */
package com.galneno.program.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.BankAdapter;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.AllBankBean;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.common.ProgressCallback;
import com.galneno.program.dialog.BottomDialog;
import com.galneno.program.dialog.ResultDialog;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BindingBankCodeActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText bankNumInput;
    private EditText bankInitInput;
    private TextView bankNameView;
    private Button finishButton;
    private BottomDialog confirmDialog = null;
    private View confirmDialogView = null;
    private TextView holdBankNameView;
    private TextView dialogBankInitView;
    private TextView dialogBankNameView;
    private TextView dialogBankNumView;
    private TextView cancelView;
    private TextView sureView;
    private ListView bankListView;
    private RelativeLayout choiceBankLayout;//选择银行布局
    /**
     * Filled by loadBankList and read by the list's item click, so positions in the dialog map to
     * entries here.
     */
    private List<AllBankBean> bankList;

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.id_tv_name);
        bankNumInput = (EditText) findViewById(R.id.id_et_bank_num);
        bankInitInput = (EditText) findViewById(R.id.bank_init_name);
        bankNameView = (TextView) findViewById(R.id.id_tv_bank_name);
        finishButton = (Button) findViewById(R.id.id_button_finish);
        // The confirmation view is inflated once and reused; validateAndShowConfirm overwrites its
        // four text views before each showing.
        confirmDialogView = getLayoutInflater().inflate(R.layout.dialog_sureinfo_view, null);
        holdBankNameView = (TextView) confirmDialogView.findViewById(R.id.holdBankName);
        dialogBankInitView = (TextView) confirmDialogView.findViewById(R.id.bank_init_name);
        dialogBankNameView = (TextView) confirmDialogView.findViewById(R.id.bank_name);
        dialogBankNumView = (TextView) confirmDialogView.findViewById(R.id.bank_num);
        cancelView = (TextView) confirmDialogView.findViewById(R.id.text_cancel);
        sureView = (TextView) confirmDialogView.findViewById(R.id.text_sure);
        choiceBankLayout = (RelativeLayout) findViewById(R.id.id_choice_bank);
        addCardNumberFormatter();
        confirmDialog = BottomDialog.createDialog(this);
        confirmDialog.setDialogView(confirmDialogView);
        finishButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        choiceBankLayout.setOnClickListener(this);
        // Expects CommonUtils.mUserInfoBean to be set when the screen opens, and prefills the
        // holder name from it only when the name is non-empty.
        String userName = CommonUtils.mUserInfoBean.getName();
        if (!TextUtils.isEmpty(userName)) nameInput.setText(userName);
    }

    private void showBankListDialog(List<AllBankBean> allBanks) {
        // A new dialog and adapter are built every time a bank list arrives.
        final Dialog bankDialog = new Dialog(this, R.style.LoadingDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.d_item, null);
        bankDialog.setContentView(dialogView);
        bankListView = (ListView) dialogView.findViewById(R.id.id_d_listview);
        BankAdapter bankAdapter = new BankAdapter(this);
        bankAdapter.setBanks(allBanks);
        Window dialogWindow = bankDialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参值
        // The width is 65% of the display width, truncated to an int: a 1080-pixel-wide screen
        // gives 702.
        params.width = (int) (display.getWidth() * 0.65); // 宽度设置为屏幕的0.65
        dialogWindow.setAttributes(params);
        bankListView.setAdapter(bankAdapter);
        if (!bankDialog.isShowing()) bankDialog.show();
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the bankList field, the same list loadBankList passed in; selecting a bank
                // also switches the label from the placeholder color to color2828.
                if (bankList != null) {
                    bankNameView.setText(bankList.get(position).getBankName());
                    int textColor = getResources().getColor(R.color.color2828);
                    bankNameView.setTextColor(textColor);
                }
                bankDialog.dismiss();
            }

        });
    }

    private void submitBankInfo() {
        // The card number goes through CommonUtils.QuKStr, while the other fields are sent
        // trimmed; the opening-branch text is sent as bankAddr and the holder name as bankAccount.
        String bankNum = CommonUtils.QuKStr(bankNumInput.getText().toString().trim());
        String accountName = nameInput.getText().toString().trim();
        String bankName = bankNameView.getText().toString().trim();
        String bankInit = bankInitInput.getText().toString().trim();
        OkGo.get("https://api.example/BrokerInfo/updateBank.action")
                .params("bankName", bankName)
                .params("bankNum", bankNum)
                .params("bankAddr", bankInit)
                .params("bankAccount", accountName)
                .execute(new ProgressCallback(BindingBankCodeActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseBeanModel baseModelBean = BaseBeanModel.fromJson(s, String.class);
                        // Only onSuccess is overridden; status 1 leads to requestBrokerInfo, and
                        // any other status shows the server's message.
                        if (baseModelBean.getStatus() == 1) {//提交成功后，调取经纪人信息，刷新信息
                            requestBrokerInfo();
                        } else
                            ToastUtil.showShort(BindingBankCodeActivity.this, baseModelBean.getMsg());
                    }
                });
    }

    private void validateAndShowConfirm() {
        String accountName = nameInput.getText().toString().trim();
        // Checks run in form order and stop at the first failure with its own message: name, card
        // number, bank, then opening branch.
        String bankNum = bankNumInput.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.showShort(this, "请输入持有银行卡的名字");
            return;
        }
        if (TextUtils.isEmpty(bankNum)) {
            ToastUtil.showShort(this, "请输入银行卡号");
            return;
        }
        String bankName = bankNameView.getText().toString().trim();
        // A bank counts as unchosen when the label is empty or still equals the whereBank
        // placeholder string.
        if (TextUtils.isEmpty(bankName) || getResources().getString(R.string.whereBank).equals(bankName)) {
            ToastUtil.showShortResource(this, R.string.choiceBank);
            return;
        }
        String bankInit = bankInitInput.getText().toString().trim();
        if (TextUtils.isEmpty(bankInit)) {
            ToastUtil.showShort(this, "请输入开户行");
        } else {
            holdBankNameView.setText(accountName);
            dialogBankInitView.setText(bankInit);
            dialogBankNumView.setText(bankNum);
            dialogBankNameView.setText(bankName);
            // The confirmation dialog covers the form, so this toggle normally shows it; its
            // cancel and sure buttons dismiss it.
            toggleConfirmDialog();
        }
    }

    private void toggleConfirmDialog() {
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        } else {
            confirmDialog.dismiss();
        }
    }

    /**
     * 添加银行卡成功后刷新经纪人信息
     */
    private void requestBrokerInfo() {
        //调取经纪人信息，刷新信息
        OkGo.get("https://api.example/BrokerInfo/getBroker.action")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, UserInfoBean.class);
                        if (baseBeanModel.getStatus() == 1) {
                            // Replaces the shared cached broker info, so later reads of
                            // CommonUtils.mUserInfoBean get the updated profile; the result
                            // dialog's button then closes this activity.
                            CommonUtils.mUserInfoBean = (UserInfoBean) baseBeanModel.getData();
                            ResultDialog.showResult(getResources().getString(R.string.bank_card_success), BindingBankCodeActivity.this, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ResultDialog.dismissResult();//取消Dialog
                                    finish();
                                }
                            });
                        } else
                            ToastUtil.showShort(BindingBankCodeActivity.this, baseBeanModel.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showShortResource(BindingBankCodeActivity.this, R.string.net_conn_error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_button_finish:
                validateAndShowConfirm();
                break;
            case R.id.text_cancel:
                confirmDialog.dismiss();
                break;
            case R.id.text_sure:
                // Closes the confirmation dialog, then submits values read fresh from the form
                // fields.
                confirmDialog.dismiss();
                submitBankInfo();//提交
                break;
            case R.id.id_choice_bank:
                loadBankList();
                break;
        }
    }

    private void loadBankList() {
        OkGo.get("https://api.example/Money/getAllBanks.action")
                .execute(new ProgressCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // bankList is replaced by every successful load and handed straight to the
                        // new dialog.
                        BaseListModel<AllBankBean> baseBeanModel = BaseListModel.fromJson(s, AllBankBean.class);
                        bankList = baseBeanModel.getData();
                        showBankListDialog(bankList);//listDialog回调
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_bank_code);
        initViews();

    }

    /**
     * 银行卡号每4位插入一个空格
     */
    private void addCardNumberFormatter() {
        // The watcher keeps its own copy of the text in str. beforeTextChanged clears it and
        // counts the existing spaces, and onTextChanged appends the new text and decides whether
        // to reformat. afterTextChanged then rebuilds the grouped number and moves the cursor.
        bankNumInput.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            char[] tempChar;
            private StringBuffer str = new StringBuffer();
            int spaceNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // spaceNumberB holds the space count from before the edit; afterTextChanged
                // compares it with the spaces it inserts to shift the cursor.
                beforeTextLength = s.length();

                if (str.length() > 0) {
                    str.delete(0, str.length());
                }
                spaceNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        spaceNumberB++;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                str.append(s.toString());
                // Skipped when the length did not change, when there are three characters or
                // fewer, or when isChanged is already set. The last case is the watcher's own
                // setText call in afterTextChanged, which would otherwise reformat without end.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = bankNumInput.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first, so grouping starts from bare digits whatever
                    // the user typed or pasted.
                    while (index < str.length()) {
                        if (str.charAt(index) == ' ') {
                            str.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    index = 0;
                    int size = 0;
                    while (index < str.length()) {
                        // Indexes are checked while the string grows, so a space lands after every
                        // four digits: "12345678" becomes "1234 5678" with size 1. A 16-digit
                        // number becomes four groups with no trailing space, and any digits after
                        // the sixteenth form one ungrouped tail after a fourth space.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            str.insert(index, ' ');
                            size++;
                        }
                        index++;
                    }

                    // When there are more spaces than before the edit, the cursor moves right by
                    // the difference: typing a fifth digit after "1234" gives "1234 5", size 1
                    // against 0, so the cursor moves from 5 to 6.
                    if (size > spaceNumberB) {
                        location += (size - spaceNumberB);
                    }
                    tempChar = new char[str.length()];
                    str.getChars(0, str.length(), tempChar, 0);
                    String formatted = str.toString();
                    // Clamped to the new text's length so Selection.setSelection never gets an
                    // out-of-range index.
                    if (location > formatted.length()) {
                        location = formatted.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // setText re-enters this watcher while isChanged is still true, which
                    // onTextChanged treats as the signal to skip; isChanged is cleared afterwards.
                    bankNumInput.setText(formatted);
                    Selection.setSelection(bankNumInput.getText(), location);
                    isChanged = false;
                }
            }
        });
    }
}

/*
 * Collects a colleague's name, phone, company and sex, lets the name and phone be filled from a
 * picked contact, checks the fields and posts them as a broker recommendation. onCreate sets
 * context and calls initViews, which binds the views, the loading dialog, the contact row and the
 * phone watcher. A picked contact comes back through onActivityResult into importContact.
 * onClickBtn validates and calls submitBroker, whose reply status picks a message, a login screen
 * or closing.
 */
package com.galneno.program.activitys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.SexChoiceView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推荐同事
 */
public class TjTxActivity extends AppCompatActivity {


    private EditText companyEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    /**
     * Set to this in onCreate and used for every toast; it is null before onCreate.
     */
    private Context context;
    private RelativeLayout addContactRow;
    private LocalLoadingDialog waitDialog;
    private ImageView clearIcon;
    private SexChoiceView sexChoice;

    private void initViews() {
        sexChoice = (SexChoiceView) findViewById(R.id.id_sex_choice_view);
        waitDialog = LocalLoadingDialog.createLoadingDialog(this);
        waitDialog.setHintText("正在提交数据,请稍等...");
        companyEdit = (EditText) findViewById(R.id.id_et_company);
        clearIcon = (ImageView) findViewById(R.id.id_iv_delete1);
        addContactRow = (RelativeLayout) findViewById(R.id.id_rl_add);
        phoneEdit = (EditText) findViewById(R.id.id_et_phone1);
        nameEdit = (EditText) findViewById(R.id.id_et_name);
        bindContactPicker();
        // The clear icon shows for 1 to 10 characters and is hidden for empty input and for
        // exactly 11. For example, 5 characters show it, 11 hide it and 12 show it again.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                if (length > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                    if (length == 11) {
                        clearIcon.setVisibility(View.GONE);
                    }
                } else {
                    clearIcon.setVisibility(View.GONE);
                }

            }
        });

    }


    /**
     * 导入联系人
     *
     * @param data
     */
    private void importContact(Intent data) {
        // The first row of the picked contact gives the name and id; its numbers are then queried
        // by id. Each non-empty number is written in turn, so the last one stays in the field.
        Uri uri = data.getData();
        if (uri != null) {
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            cursor.moveToNext();
            String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            //显示联系人姓名
            if (!TextUtils.isEmpty(phoneName)) {
                nameEdit.setText(phoneName);
            }
            String cusId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + cusId, null, null);
            String phoneNumber;
            while (phones.moveToNext()) {
                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                //显示联系人电话
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneEdit.setText(phoneNumber);
                }

            }

        }


    }

    /**
     * 访问服务器提交数据
     */
    private void submitBroker(String name, String phone, String company) {

        // Shown before the request; both callbacks dismiss it only if it is still showing.
        waitDialog.show();
        OkGo.post("https://apicommon.example/Recommond/addRecBroker.action")
                .params("name", name)
                .params("sex", String.valueOf(sexChoice.getSex()))
                .params("mobile", phone)
                .params("company", company)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (waitDialog.isShowing())
                            waitDialog.dismiss();

                        BaseBeanModel baseBeanModel = BaseBeanModel.fromJson(s, String.class);
                        // -3 reports that the person already exists, and -99 opens LoginActivity
                        // while leaving this screen open. 1 shows success and closes; any other
                        // status shows the server's message.
                        switch (baseBeanModel.getStatus()){
                            case -3:
                                ToastUtil.showShort(context,"您推荐的用户已存在,请重新推荐!");
                                break;
                            case -99:
                                ToastUtil.showShort(context,"登录超时,请重新登录!");
                                Intent intent =new Intent(TjTxActivity.this,LoginActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                ToastUtil.showShortResource(context,R.string.recom_success);
                                TjTxActivity.this.finish();
                                break;
                                default:
                                    ToastUtil.showShort(context,baseBeanModel.getMsg());
                                    break;
                        }
                    }



                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // An error only closes the dialog, with no message; the form keeps its
                        // input.
                        super.onError(call, response, e);
                        if (waitDialog.isShowing())
                            waitDialog.dismiss();
                    }
                });
    }

    private void bindContactPicker() {
        addContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The literal request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            importContact(data);
        }
    }

    public void onClickBtn(View view) {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String company = companyEdit.getText().toString();

        // The checks run in order: name, phone present, phone format via CommonUtils.isPhone, then
        // company. The first failure shows its toast, and only input that passes every check is
        // submitted.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortResource(context, R.string.name_not_null);
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortResource(context, R.string.phone_not_null);

        } else if (CommonUtils.isPhone(phone)) {
            if (TextUtils.isEmpty(company))
                ToastUtil.showShortResource(context, R.string.company_not_yes);
            else
                submitBroker(name, phone, company);

        } else {
            ToastUtil.showShortResource(context, R.string.input_phone_yes);
        }
    }

    public void onClickIV(View v) {
        // Clearing the text fires the phone watcher, which hides the clear icon.
        if (phoneEdit != null)
            phoneEdit.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tj_tx);
        // context must be set before initViews and before any click can show a toast.
        context = this;
        initViews();


    }


}

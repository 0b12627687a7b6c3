/*
 * Collects a customer's name, phone, sex, preferences and one chosen property, checks them, and
 * posts them as a recommendation record. onCreate builds the views and a reusable picker dialog,
 * then asks CommonUtils for the option lists. Those lists arrive later on the handler and feed the
 * picker dialog. Picker taps, contact picks and property picks write into fields and into the
 * single-entry selectedHouses list. onClickBtnPush runs its checks in order before
 * submitRecommend. A successful post broadcasts a list-refresh action and closes the screen.
 */
package com.galneno.program.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.AreaAdapter;
import com.galneno.program.adapters.SelectedHouseAdapter;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.HousesParamBean;
import com.galneno.program.bean.model.SelectedHouseBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.NoScrollListView;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.RLViewTj;
import com.galneno.program.view.SexChoiceView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推荐客户
 */
public class TjKhActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values for pickerMode, which onClickmView sets just before showing the dialog. The picker
     * click listener handles only SHOW_AREA and SHOW_HX.
     */
    public static final int SHOW_AREA=1;
    public static final int SHOW_HX=2;
    public static final int SHOW_PURPOSE=3;
    public static final int SHOW_HOUSETYPE=4;
    private RelativeLayout addRow;
    /**
     * onActivityResult uses the two request codes to tell the contact picker (1) apart from the
     * property picker (2).
     */
    public static final int REQUEST_CODE_PHONE = 1;
    private EditText nameEdit;
    private EditText phoneEdit;
    public static final int REQUEST_CODE_ADDLP = 2;
    // 旧版意向楼盘界面 (YiXLpActivity) 返回时的结果码
    public static final int RESULTCODE = RESULT_OK;
    /**
     * followed and isInform always change together in onClickText. They start as true and
     * KH_INFORM, so a record sent without touching the follow text carries isInform 1.
     */
    private boolean followed = true;
    private EditText remarkEdit;
    private int isInform = KH_INFORM;
    public static final int KH_NOT_INFORM = 0;
    public static final int KH_INFORM = 1;
    private RLViewTj priceView;
    private RLViewTj hxView;
    private RLViewTj areaView;
    private RLViewTj typeView;
    private RLViewTj ageView;
    private RLViewTj addLpView;
    private SexChoiceView sexChoice;
    /**
     * One dialog serves every picker list; onClickmView swaps the adapter contents before each
     * show.
     */
    private Dialog pickerDialog = null;
    private ListView pickerListView;
    /**
     * area, age, hx, price and mj hold the strings that get posted. They stay empty until a picker
     * choice or the submit step fills them.
     */
    private String area = "";
    private String age = "";
    private AreaAdapter pickerAdapter;
    private int pickerMode;
    private String hx = "";
    private String price = "";
    private String mj = "";
    /**
     * These option lists stay null until the handler receives a message with what == 1.
     */
    private List<HousesParamBean.ListEntity> hxOptions ;
    private List<HousesParamBean.ListEntity> ageOptions ;
    /**
     * Holds at most one entry, because every write clears it first; getLpId and getLpName read
     * index 0.
     */
    private List<SelectedHouseBean> selectedHouses;
    private SelectedHouseAdapter selectedAdapter;
    private LocalLoadingDialog waitDialog;
    private List<HousesParamBean.ListEntity> typeOptions;
    private List<HousesParamBean.ListEntity> areaOptions;
    private EditText phoneInput;
    private NoScrollListView lpListView;
    private ImageView deleteIcon;
    private TextView followText;
    private TextView hintView;

    /**
     * 获取所有参数
     */
    private void loadHouseParams() {
        // The call returns nothing; its results come back later as a message to handler.
        CommonUtils.getHousePararm(handler);

    }


    /**
     * 上传推荐客户信息
     * @param phone
     * @param name
     */
    private void submitRecommend(String phone, String name) {
        // Price and mj are read from their views only at submit time, so there is no need to track
        // edits as they happen; mj comes from hxView.
        price = priceView.getEtInputView().getText().toString();
        mj = hxView.getEtInputView().getText().toString();
        String remark = remarkEdit.getText().toString();
        // The loading dialog is shown before the request and dismissed in both callbacks, so it
        // never stays up after a reply or an error.
        waitDialog.show();
        // Every value is posted as a string. lpId and lpName would be null with no property
        // chosen, but onClickBtnPush stops before that case. siteId comes from the current city in
        // MyApplication.
        OkGo.post("https://apibroker.example/BrokerRec/addRecRecord.action")
                .params("name",name)
                .params("mobile",phone)
                .params("sex", String.valueOf(sexChoice.getSex()))
                .params("isInform", String.valueOf(isInform))
                .params("age", age)
                .params("hx", hx)
                .params("area", area)
                .params("price", price)
                .params("mj", mj)
                .params("remark", remark)
                .params("lpId", getLpId())
                .params("lpName", getLpName())
                .params("siteId", String.valueOf(MyApplication.LocationCity.getId()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e("TjKhActivity推荐客户",  "result" + s);
                        waitDialog.dismiss();
                        // Status 1 counts as success. Any other status shows the server's message
                        // and keeps the form open so the user can correct it and resend.
                        BaseBeanModel baseBean = BaseBeanModel.fromJson(s, String.class);
                       if (baseBean.getStatus() == 1) {
                            ToastUtil.showShort(TjKhActivity.this, "推荐客户成功");
                            // The broadcast with action_update_kh_list is sent before finish, so
                            // any receiver registered for that action can refresh its customer
                            // list.
                            Intent intent=new Intent();
                            intent.setAction("action_update_kh_list");
                            sendBroadcast(intent);
                            TjKhActivity.this.finish();
                        } else {
                            ToastUtil.showShort(TjKhActivity.this, baseBean.getMsg());
                        }

                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network error only the dialog is closed; no message is shown and
                        // the form keeps its input.
                        super.onError(call, response, e);
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Built during field setup on the activity's thread, so handleMessage runs there and can
     * safely assign the option lists. Only indices 0, 2 and 4 are read unconditionally, and index
     * 5 only when the list has more than five entries. For example, a five-entry list leaves
     * ageOptions null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<HousesParamBean> parambeans = (List<HousesParamBean>) msg.obj;
                areaOptions= parambeans.get(0).getList();
                typeOptions = parambeans.get(2).getList();
                hxOptions = parambeans.get(4).getList();
                if(parambeans.size()>5) {
                        ageOptions=parambeans.get(5).getList();

                }
                }

        }

    };

    /**
     * 初始化View
     */
    private void initViews() {
        // The list must exist before it is handed to SelectedHouseAdapter further down.
        selectedHouses = new ArrayList<>();
        sexChoice= (SexChoiceView) findViewById(R.id.id_sex_choice_view);
        lpListView = (NoScrollListView) findViewById(R.id.id_lv_want_Lp);
        deleteIcon = (ImageView) findViewById(R.id.id_iv_delete1);
        phoneEdit = (EditText) findViewById(R.id.id_et_phone1);
        phoneEdit.addTextChangedListener(new PhoneWatcher(phoneEdit));
        followText = (TextView) findViewById(R.id.id_tv_gz);
        hintView = (TextView) findViewById(R.id.hint);
        remarkEdit = (EditText) findViewById(R.id.id_et_remark);
        priceView = (RLViewTj) findViewById(R.id.id_mView_price);
        hxView = (RLViewTj) findViewById(R.id.id_mView_hx);
        ageView = (RLViewTj) findViewById(R.id.id_mView_age);
        areaView = (RLViewTj) findViewById(R.id.id_mView_qy);
        typeView = (RLViewTj) findViewById(R.id.id_mVIew_lx);
        addLpView = (RLViewTj) findViewById(R.id.id_mView_addLp);
        // The picker dialog is built once from tj_dialog_view; its ListView shares the single
        // AreaAdapter for every mode.
        pickerDialog = new Dialog(this, R.style.LoadingDialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View pickerView = inflater.inflate(R.layout.tj_dialog_view, null);
        pickerListView = (ListView) pickerView.findViewById(R.id.id_lv_tj);
        pickerAdapter = new AreaAdapter(this);
        pickerListView.setAdapter(pickerAdapter);
        pickerDialog.setContentView(pickerView);
        addRow = (RelativeLayout) findViewById(R.id.id_rl_add);
        addRow.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.id_et_name);
        phoneInput = (EditText) findViewById(R.id.id_et_phone1);
        // Needs pickerListView, so it must run after the dialog view is inflated.
        bindPickerItemClick();
        selectedAdapter = new SelectedHouseAdapter(this, selectedHouses);
        lpListView.setAdapter(selectedAdapter);
        // When the caller passes a house under checkLpNewHouseDetailActivity, it is preselected,
        // so the user can push without opening the property picker.
        SelectedHouseBean selectedHouseBean= (SelectedHouseBean) getIntent().getSerializableExtra("checkLpNewHouseDetailActivity");
        if (selectedHouseBean != null) {
            selectedHouses.clear();
            selectedHouses.add(selectedHouseBean);
            selectedAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 给弹窗里的listview加上监听
     */
    private void bindPickerItemClick() {
        // The dialog closes first, then pickerMode decides which list position indexes. That list
        // is the same one onClickmView gave the adapter. An empty name leaves the field text
        // unchanged, but the area or hx variable is still overwritten with the empty string.
        pickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                pickerDialog.dismiss();

                switch (pickerMode)
                {
                    case SHOW_AREA:
                        //设置意向区域
                        area = areaOptions.get(position).getName();
                        if (!TextUtils.isEmpty(area)) {
                            areaView.getEtInputView().setText(area);
                        }
                        break;
                    case SHOW_HX:
                        //设置意向户型
                        hx = typeOptions.get(position).getName();

                        if (!TextUtils.isEmpty(hx)) {
                            typeView.getEtInputView().setText(hx);
                        }
                        break;
                }

            }
        });
    }

    /**
     * Returns null when nothing is selected; onClickBtnPush treats that as empty and refuses to
     * submit.
     */
    private   String getLpName()
    {
        return selectedHouses.size()==0?null:selectedHouses.get(0).getLpName();
    }
    private String getLpId()
    {
        return selectedHouses.size()==0 ? null : String.valueOf(selectedHouses.get(0).getLpid());
    }

    /**
     * The resultCode checks mean a cancelled picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==REQUEST_CODE_PHONE&&resultCode==RESULT_OK)
        {

            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            String phoneNumber=null;
            if (contactData != null) {

                // The picked contact URI yields one row. The display name and id are read from it,
                // and then its numbers are read from a second query.
                Cursor cursor = contentResolver.query(contactData, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.i("slack", "phoneName:" + phoneName);

                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // Only the string "1" counts as having a phone number; any other value takes
                    // the else branch, which shows the settings dialog.
                    boolean ishasPhone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
                    if (ishasPhone) {
                        String cusName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String cusId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // The phone rows are filtered by contact id, and the loop overwrites
                        // phoneNumber each time, so the last row wins. For example, a contact with
                        // two numbers fills in the second.
                        Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + cusId, null, null);
                        while (phones.moveToNext()) {
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.i("slack", "phoneNumber:" + phoneNumber);
                        }
                        // Name and phone are copied only when non-empty; otherwise the current
                        // field text stays.
                        if(!TextUtils.isEmpty(cusName))
                        {
                            nameEdit.setText(cusName);
                        }
                        if(!TextUtils.isEmpty(phoneNumber))
                        {
                            Log.e("TjKhActivity推荐客户",  "手机号"+phoneNumber);
                            phoneEdit.setText(phoneNumber);
                        }
                        phones.close();
                    } else {
                        //未开启读取联系人权限
                        new AlertDialog.Builder(this).setMessage("app需要开启读取联系人权限")
                                .setPositiveButton("设置",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent();
                                        // A package: URI with this action opens this app's details
                                        // page in system settings.
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null).create().show();
                    }
                    cursor.close();
                }

            }
        }else if(requestCode==REQUEST_CODE_ADDLP&&resultCode==RESULT_OK)
        {
            if(data!=null)
            {
                // The property picker returns its choice under selectedHouse, which replaces any
                // earlier choice. A missing extra keeps the current selection.
                SelectedHouseBean selectedHouse = (SelectedHouseBean) data.getSerializableExtra("selectedHouse");
                if(selectedHouse!=null) {
                    selectedHouses.clear();
                    selectedHouses.add(selectedHouse);
                    selectedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rl_add:
                // Opens the system contact picker; the choice comes back under REQUEST_CODE_PHONE.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
        }
    }

    /**
     * 推荐客户
     * @param view
     */
    public void onClickBtnPush(View view) {
        String name = nameEdit.getText().toString();
        // While masked, the field shows stars, so the unmasked digits saved by onClickIV are used
        // instead of the field text.
        String telephone = maskedShown ? rawPhone : phoneInput.getText().toString().trim();
        age=ageView.getEtInputView().getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortResource(this, R.string.input_name);
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtil.showShortResource(this, R.string.phone_not_null);

        } else {
            // The number is cleaned by CommonUtils and must then start with '1'. The cleaned
            // string, not the raw input, is what gets posted.
            String trimTelephone = CommonUtils.formatPhone(CommonUtils.QuKStr(telephone));
            if ('1' != trimTelephone.charAt(0)) {
                ToastUtil.showShortResource(this, R.string.input_phone_yes);
            } else {
                // A property is required; both null and empty names stop the submit with a toast.
                String lpName = getLpName();
                if (TextUtils.isEmpty(lpName))
                {
                    ToastUtil.showShort(this,"请选择意向楼盘");
                }else{

                    submitRecommend(trimTelephone, name);

                }

            }
        }
    }
    /**
     * rawPhone keeps the real digits while the field shows maskedPhone.
     */
    String rawPhone;
    String maskedPhone;
    /**
     * Toggles masking, but only when the trimmed input is exactly 11 characters; any other length
     * does nothing. The regex keeps the first 3 and last 4 digits, so 12345678901 becomes
     * 123****8901.
     */
    public void onClickIV(View v) {

        switch (v.getId()) {
            case R.id.id_iv_delete1:
                String sourcePhone = phoneInput.getText().toString().trim();
                if (sourcePhone.length() == 11) {
                        // The mask is recomputed from the current text only when going from
                        // unmasked to masked, so edits made since the last toggle are captured.
                        if(!maskedShown) {
                            rawPhone = sourcePhone;
                            maskedPhone = sourcePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            phoneState++;
                        }
                    if (!maskedShown) {
                        phoneInput.setText(maskedPhone);
                        maskedShown = true;
                        hintView.setVisibility(View.VISIBLE);
                        // The field is disabled while masked so the starred text cannot be edited;
                        // unmasking restores rawPhone and enables it again.
                        phoneInput.setEnabled(false);
                        deleteIcon.setBackgroundResource(R.drawable.check_on);
                    } else {
                        phoneInput.setText(rawPhone);
                        maskedShown = false;
                        hintView.setVisibility(View.GONE);
                        phoneInput.setEnabled(true);
                        deleteIcon.setBackgroundResource(R.drawable.check_off);
                    }
                    // Moves the cursor to the end after each text swap.
                    phoneInput.setSelection(phoneInput.getText().length());
                }


                break;

        }
    }
    /**
     * Starts false, so onClickBtnPush reads the field directly until the first mask.
     */
    boolean maskedShown=false;
    int phoneState=-1;

    public void onClickText(View v) {
        switch (v.getId()) {
            case R.id.id_tv_gz:
                // setCompoundDrawables only draws drawables that have bounds, so both get their
                // intrinsic size first.
                Drawable unfollowedIcon = getResources().getDrawable(R.mipmap.gz_wxz);
                Drawable followedIcon = getResources().getDrawable(R.mipmap.xz_delete);
                unfollowedIcon.setBounds(0, 0, unfollowedIcon.getIntrinsicWidth(), unfollowedIcon.getIntrinsicHeight());
                followedIcon.setBounds(0, 0, followedIcon.getIntrinsicWidth(), followedIcon.getIntrinsicHeight());
                if (!followed) {
                    //设置显示关注图标的方法
                    followText.setCompoundDrawables(followedIcon, null, null, null);
                    followed = true;
                    isInform = KH_INFORM;
                } else {
                    //设置显示未关注图标的方法
                    followText.setCompoundDrawables(unfollowedIcon, null, null, null);
                    followed = false;
                    isInform= KH_NOT_INFORM;
                }


                break;
        }
    }

    /**
     * Each picker case sets pickerMode before showing the dialog so the item listener reads the
     * matching list. Area uses setParams and type uses setOtherParams.
     */
    public void onClickmView(View view) {

        switch (view.getId()) {
            case R.id.id_mView_qy:
                pickerMode=SHOW_AREA;
                pickerAdapter.setParams(areaOptions);
                pickerAdapter.notifyDataSetChanged();
                pickerDialog.show();
                break;
            case R.id.id_mVIew_lx:
                pickerMode=SHOW_HX;
                pickerAdapter.setOtherParams(typeOptions);
                pickerAdapter.notifyDataSetChanged();
                pickerDialog.show();
                break;
            case R.id.id_mView_addLp:

                // The current selection, null when there is none, goes along as extras. The
                // returned choice is handled in the REQUEST_CODE_ADDLP branch.
                Intent intent = new Intent(this, IntentionHouseActivity.class);
                intent.putExtra("selectedLpId",getLpId());
                intent.putExtra("selectedLpName",getLpName());
                startActivityForResult(intent, REQUEST_CODE_ADDLP);
                break;

                }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tj_kh);
        // The loading dialog must exist before submitRecommend can show it.
        waitDialog = LocalLoadingDialog.createLoadingDialog(this);
        waitDialog.setHintText("正在上传请稍等");

        // initViews creates the adapters and the dialog before any option list can arrive;
        // loadHouseParams only starts the fetch.
        initViews();
        //获取所有参数
        loadHouseParams();




    }

    private class PhoneWatcher implements TextWatcher {

        private EditText editText;

        public PhoneWatcher(EditText editText) {
            this.editText=editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.toString().length();


        }
    }



}

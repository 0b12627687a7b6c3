/*
 * Collects name, company, sex, work area and a code, and posts them as an identity-authentication
 * request of the type passed in the intent. submit validates the fields in order and then calls
 * submitAuth. loadAreaList fetches the areas and opens a dialog whose row click sets areaId and
 * the area label. Both requests share loadingDialog, so each sets its own hint text before showing
 * it. On success the static AuthType fields record the type and code before the screen closes.
 */
package com.galneno.program.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.AreaListAdapter;
import com.galneno.program.bean.AreaEntity;
import com.galneno.program.bean.AreaListMode;
import com.galneno.program.bean.AuthType;
import com.galneno.program.bean.BaseBean;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.SexChoiceView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class QyRzActivity extends AppCompatActivity {
    private MyActionBar actionBar;
    private EditText companyEdit;
    private EditText nameEdit;
    private EditText codeEdit;
    private SexChoiceView sexChoice;
    private String mobile;
    LocalLoadingDialog loadingDialog;
    /**
     * Comes from the "type" intent extra; it is -1 when missing, and submit reports that before
     * checking anything else.
     */
    private int authType;
    List<AreaEntity> areaList;
    private ListView areaListView;
    Dialog areaDialog;
    /**
     * Stays -1 until a row in the area dialog is clicked, and submit blocks on that value.
     */
    int areaId = -1;
    TextView areaText;

    /**
     * code is final because the success callback stores it in AuthType.queen.
     */
    private void submitAuth(final String code, String name, String company) {
        // Needed because loadAreaList leaves its own area hint on the shared dialog.
        loadingDialog.setHintText(R.string.dialog_loading);
        loadingDialog.show();
        String url = "https://api.housing.example/" + "/Base/UserAuth/identityAuth.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", String.valueOf(authType));
        params.addBodyParameter("name", name);
        params.addBodyParameter("sex", String.valueOf(sexChoice.getSex()));
        params.addBodyParameter("areaId", String.valueOf(areaId));
        params.addBodyParameter("code", code);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("company", company);
        HttpUtils.httpCommPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("===========提交认证==========="+result.toString());
                BaseBean baseBean = GsonUtils.parseJSON(result,BaseBean.class);
                // On ret 1, the info and company flags are set to the type string and the screen
                // finishes. Otherwise the server's message is shown and the form stays for a
                // retry.
                if (baseBean.getRet()==1){
                    AuthType.infoAuth = String.valueOf(authType);
                    AuthType.companyAuth = String.valueOf(authType);
                    AuthType.queen = code;
                    ToastUtil.showShort(QyRzActivity.this,"认证成功");
                    finish();
                }else {
                    ToastUtil.showShort(QyRzActivity.this,baseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortResource(QyRzActivity.this, R.string.net_get_data_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismisses after success, error or cancel alike.
                loadingDialog.dismiss();
            }
        });
    }

    private void initViews() {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText(R.string.dialog_loading);
        authType = getIntent().getIntExtra("type", -1);
        companyEdit = (EditText) findViewById(R.id.edit_qy_rz_company);
        sexChoice = (SexChoiceView) findViewById(R.id.sex_choice_qy_rz);
        actionBar = (MyActionBar) findViewById(R.id.actionBar);
        areaText = (TextView) findViewById(R.id.id_area_list);
        nameEdit = (EditText) findViewById(R.id.edit_mp_rz_name);
        codeEdit = (EditText) findViewById(R.id.edit_qy_rz_code);
        // Null when no mobile was kept; it is sent unchanged in the request.
        mobile = SpUtils.getKeepStr(this, "mobile", null);
        actionBar.setmIvListener(new MyActionBar.onLeftImageViewListener() {
            @Override
            public void onLeftImageViewClick(View v) {
                finish();
            }
        });
    }

    private void submit() {
        String code = codeEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String company = companyEdit.getText().toString();
        // Stops at the first failing check, in the order type, name, code, area, company. For
        // example, a form with only the company empty reaches the last branch.
        if (authType == -1) {
            ToastUtil.showShort(this, "请选择认证的方式");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortResource(this, R.string.toast_input_real_name);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortResource(this, R.string.toast_input_queen_code);
        } else if (areaId == -1) {
            ToastUtil.showShortResource(this, R.string.toast_select_area);
        } else if (TextUtils.isEmpty(company)) {
            ToastUtil.showShort(this, "请输入你所在公司");
        } else {
            submitAuth(code, name, company);
        }
    }
    private void loadAreaList() {
        loadingDialog.setHintText(R.string.dialog_loading_area);
        loadingDialog.show();
        String url = "https://api.housing.example/" + "/Base/Company/getWorkAreaList.action";
        RequestParams params = new RequestParams(url);

        HttpUtils.HttpCommget(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("===========区域===========" + result.toString());
                AreaListMode areaListMode = GsonUtils.parseJSON(result, AreaListMode.class);
                // Only ret 1 stores the list and opens the dialog; other values leave the screen
                // as it was, with no message.
                if (areaListMode.ret == 1) {
                    areaList = areaListMode.getData();
                    showAreaDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShortResource(QyRzActivity.this, R.string.get_tag_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Guarded because onFinished runs for every outcome and the dialog may already be
                // closed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    final void showAreaDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rebuilt on every fetch, so the adapter holds the current areaList.
        areaDialog = new Dialog(this, R.style.DialogStyle);
        View layout = inflater.inflate(R.layout.view_dialog_area_list, null);
        areaListView = (ListView) layout
                .findViewById(R.id.area_list);
        AreaListAdapter areaListAdapter = new AreaListAdapter(this);
        areaListAdapter.setData(areaList);
        areaListView.setAdapter(areaListAdapter);
        areaDialog.setContentView(layout);
        areaDialog.show();
        // Called after areaListView is assigned, since the click listener attaches to that view.
        bindAreaListClick();
    }
    private void bindAreaListClick() {
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaDialog.dismiss();
                // The list has no header rows, so position maps straight to areaList.
                AreaEntity dataEntity = areaList.get(position);
                areaId = dataEntity.getAreaId();
                areaText.setText(dataEntity.getName());
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qy_rz);
        initViews();
    }

    /**
     * Has the signature android:onClick requires; only btn_center submits.
     */
    public void onClickBtn(View view) {
        switch (view.getId()) {
            case R.id.btn_center:
                submit();
                break;
        }
    }

    public void onclickmRLayout(View view) {
        switch (view.getId()){
            case R.id.rlayout_area:
                loadAreaList();
                break;
        }
    }
}

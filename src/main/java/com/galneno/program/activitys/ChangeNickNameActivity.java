/*
 * Lets the user edit a nickname, prefilled from the "nickName" extra, and sends it to the server
 * in a GET request. On status 1 it returns the new name to the caller as a RESULT_OK extra,
 * finishes, and posts "ref_personInfo_action" on EventBus; otherwise it shows the server's
 * message. A loading dialog covers the request and is dismissed on both success and error.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ChangeNickNameActivity extends AppCompatActivity {

    private EditText etNickName;
    private LocalLoadingDialog loadingDialog;

    private void initData() {
        Intent intent = getIntent();
        String nickName = intent.getStringExtra("nickName");
        if(!TextUtils.isEmpty(nickName)){
            etNickName.setText(nickName);
            // Moves the cursor to the end of the prefilled text.
            etNickName.setSelection(etNickName.getText().length());
        }
    }

    /**
     * nickName is final so the callback can put it into the result intent.
     */
    private void updateNickName(final String nickName){
        loadingDialog.show();
        OkGo.<String>get("https://api.service.example/BrokerInfo/updateNickName.action")
                .params("nickName",nickName)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        BaseBeanModel<String> model=BaseBeanModel.fromJson(s,String.class);
                        if(model.getStatus()==1){
                            ToastUtil.showShortResource(ChangeNickNameActivity.this,R.string.change_success);
                            Intent intent=new Intent();
                            intent.putExtra("nickName",nickName);
                            setResult(RESULT_OK,intent);
                            finish();
                            EventBus.getDefault().post("ref_personInfo_action");
                        }else{
                            ToastUtil.showShort(ChangeNickNameActivity.this,model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only the dialog is dismissed; no message is shown and the
                        // screen stays open for another try.
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void initView() {
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在提交数据,请稍等");
        etNickName = (EditText) findViewById(R.id.id_et_nc);
    }

    public void onClickBtn(View view) {
        // The input is trimmed, so a name made only of spaces counts as empty and no request is
        // sent.
        String nickName = etNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showShortResource(this, R.string.input_not_null);
        } else {
            updateNickName(nickName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ch_name);
        initView();
        // initView must run first, because initData writes into etNickName.
        initData();
    }
}

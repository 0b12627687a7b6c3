/*
 * Feedback form: it counts characters as the user types, and on the button press posts the
 * non-empty text with the intent's mobile number and the app version name. The loading dialog
 * covers the request, and the screen closes only when the server returns status 1.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.utils.VersionUtils;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class IdeaBackActivity extends AppCompatActivity {
    private TextView tvCount;
    private EditText etIdea;

    private String mobile;
    private String appVersion;
    private LocalLoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_back);
        // The dialog is created once and reused for every submit.
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText(R.string.commiting);
        initViews();
    }

    private void initViews() {
        tvCount = (TextView) findViewById(R.id.id_tv_inNumber);
        // Starts at zero before any typing; this code only displays the length against 140.
        tvCount.setText("0/140");
        etIdea = (EditText) findViewById(R.id.id_et_idea);
        etIdea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, e.g. 25 characters show "25/140".
                tvCount.setText(s.length()+"/140");
            }
        });

        // Both values are read once here and sent unchanged with every submission.
        mobile = getIntent().getStringExtra( "mobile");
        appVersion = VersionUtils.getAppNowVersionName(this);
    }

    private void submitFeedback(String ideaContent) {
        loadingDialog.show();
        OkGo.post("https://common-api.example/Feedback/add.action")
                .params("platform","6")
                .params("osType",String.valueOf(2))
                .params("content",ideaContent)
                .params("mobile",mobile)
                .params("version",appVersion)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        loadingDialog.dismiss();
                        BaseBeanModel model = BaseBeanModel.fromJson(body, String.class);
                        // Status 1 closes the screen and shows a toast; any other status keeps the
                        // text so the user can resend after reading the server's msg.
                        if (model.getStatus() == 1) {
                            finish();
                            ToastUtil.showShort(IdeaBackActivity.this,"反馈成功");
                        } else {
                            ToastUtil.showShort(IdeaBackActivity.this,model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only the dialog is dismissed; no message is shown, and the text stays
                        // for another attempt.
                        loadingDialog.dismiss();
                    }
                });
    }

    public void onClickBtn(View v) {
        String ideaContent = etIdea.getText().toString();
        // Only an empty string is rejected; text made only of spaces is still submitted.
        if (TextUtils.isEmpty(ideaContent)) {
            ToastUtil.showShortResource(this,R.string.input_not_null);
        } else {
            submitFeedback(ideaContent);
        }
    }
}

/*
 * Lets the user edit a name, prefilled from the NAME intent extra, and submits it as nickName in a
 * POST through HttpUtils.httpCommPost. onClickBtn trims the text and shows toasts for empty input
 * and for names shorter than two characters. Otherwise it shows the loading dialog and hands the
 * request to NameUpdateCallback together with the trimmed name.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galneno.program.R;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.LocalLoadingDialog;

import org.xutils.http.RequestParams;

/**
 * 类描述：修改姓名
 */
public class ChNameActivity extends AppCompatActivity {
    public static final String NAME = "name";
    private EditText mEditName;
    private Button mButtonSubmit;
    private MyActionBar mActionBar;


    LocalLoadingDialog mLoadingDialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ch_name);
        initViews();
        fillName();

    }

    /**
     * Leaves the field blank when the extra is missing or empty; otherwise the cursor is placed
     * after the last character.
     */
    private void fillName() {
        String name = getIntent().getStringExtra(NAME);
        if (!TextUtils.isEmpty(name)) {
            mEditName.setText(name);
            mEditName.setSelection(mEditName.getText().length());
        }
    }

    private void initViews() {
        // The dialog is created once here with a submitting hint and reused for every submit.
        mLoadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        mLoadingDialog.setHintText("正在提交数据,请稍等");

        mActionBar = (MyActionBar) findViewById(2131492970);
        mButtonSubmit = (Button) findViewById(2131492992);
        mEditName = (EditText) findViewById(R.id.et_common_name);

        mActionBar.setmIvListener(new MyActionBar.OnIcClickListener() {
            @Override
            public void onclickListener() {
                ChNameActivity.this.finish();
            }
        });


    }

    /**
     * Worked case: input " A " trims to "A", length 1, so the short-name toast appears and nothing
     * is sent; "Li" passes.
     */
    public void onClickBtn(View view) {
        final String name = mEditName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            if (name.length() >= 2) {
                mLoadingDialog.show();

                RequestParams params;

                StringBuilder url = new StringBuilder("https://api.realty.example/");
                url.append("/Flow/BrokerInfo/updateNickName.action");

                params = new RequestParams(url.toString());
                //把参数加入到请求中
                params.addBodyParameter("nickName", name);
                HttpUtils.httpCommPost(params, new NameUpdateCallback(this, name));
            } else {
                ToastUtil.showShortResource(ChNameActivity.this, R.string.name_leng_short);

            }

        } else {
            ToastUtil.showShortResource(ChNameActivity.this, R.string.no_this_name);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingDialog = null;
    }
}

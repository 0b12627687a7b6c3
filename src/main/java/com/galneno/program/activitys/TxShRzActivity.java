/*
 * Confirms the user's identity with an SMS code before TxPwdActivity lets a password be set.
 * onClickText opens an ImageCodeDialog, and the code typed there goes to requestSmsCode through
 * HttpSmsSender. A successful send starts a 60-second countdown on the code button and saves a
 * returned random number under "get_money_pwd" with RandNumUtil. onClickBtn then checks the form,
 * and verifyIdentity posts the mobile, SMS code, name, ID number and that saved random number.
 * Status 1 opens TxPwdActivity and closes this screen. The mobile number is read once in initView
 * and shared by both requests.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.RegisterBean;
import com.galneno.program.sms.ConfirmListener;
import com.galneno.program.sms.HttpSmsSender;
import com.galneno.program.sms.ImageCodeDialog;
import com.galneno.program.sms.SmsCallback;
import com.galneno.program.sms.SmsSender;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.RandNumUtil;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class TxShRzActivity extends AppCompatActivity {

    private TextView phoneText;
    private EditText nameEdit;
    private EditText idNumEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    /**
     * Read from SpUtils under "mobile" in initView. It stays null when nothing is stored, and the
     * masked number is then not shown.
     */
    private String mobile;
    private SmsSender smsSender;
    private LocalLoadingDialog loadingDialog;
    /**
     * Seconds left before another code can be requested. It is reset to 60 when it reaches zero,
     * so the next request counts a full minute again.
     */
    private int countdown=60;

    /**
     * Each message 0 lowers the count by one and sends itself again one second later while the
     * count is above zero. Trace: the first message, sent after a successful request, turns 60
     * into 59 and shows "59秒后重试". After 59 ticks the count reaches 0, the button is enabled with
     * the retry label, and the count is back at 60. While the count is running the button is
     * disabled, which blocks new requests.
     */
    private Handler countdownHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    countdown--;
                    if (countdown>0){
                        getCodeButton.setEnabled(false);
                        getCodeButton.setClickable(false);
                        getCodeButton.setText(countdown+"秒后重试");
                        countdownHandler.sendEmptyMessageDelayed(0,1000);
                    }
                    if (countdown==0){
                        getCodeButton.setClickable(true);
                        getCodeButton.setEnabled(true);
                        countdown=60;
                        getCodeButton.setText("重新获取");
                    }
                    break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        smsSender=new HttpSmsSender();
        loadingDialog=LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在提交数据,请稍等...");
        codeEdit= (EditText) findViewById(R.id.id_et_code);
        idNumEdit= (EditText) findViewById(R.id.id_et_idNum);
        phoneText= (TextView) findViewById(R.id.id_tv_phone);
        getCodeButton= (TextView) findViewById(R.id.id_tv_code);
        nameEdit= (EditText) findViewById(R.id.id_et_name);

        mobile=SpUtils.getKeepStr(this,"mobile",null);
        // substring(7) needs at least seven characters. An 11-digit number keeps its first three
        // and last four digits.
        if (!TextUtils.isEmpty(mobile)){
            // masks digits 4-7 by position (replace() would also mask repeats elsewhere)
            String phone=mobile.substring(0,3)+"****"+mobile.substring(7);
            phoneText.setText(phone);
        }
    }


    /**
     * The server message is shown on every reply. Only status 1 starts the countdown and stores
     * the random number that verifyIdentity reads back later.
     */
    private void requestSmsCode(String mobile,String code){
        smsSender.sendCode(mobile, code, new SmsCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBeanModel<RegisterBean> codeModel=BaseBeanModel.fromJson(result,RegisterBean.class);
                ToastUtil.showShort(TxShRzActivity.this,codeModel.getMsg());
                if (codeModel.getStatus()==1){
                    //进入倒计时
                    countdownHandler.sendEmptyMessage(0);
                    //获取到随机码
                    RandNumUtil.keepRandNumToLocal("get_money_pwd", String.valueOf(codeModel.getData().getRandNum()),TxShRzActivity.this);
                }
             }

            @Override
            public void onFailure(String msg) {
                // Any failure reported by the sender shows a network-error toast and does not
                // start the countdown, so the user can ask again at once.
                ToastUtil.showShort(TxShRzActivity.this,"网络连接错误");
            }
        });
    }

    /**
     * Sends the form together with the saved random number. Status 1 opens TxPwdActivity and
     * finishes this screen, so pressing back does not return here. Any other status shows the
     * server message, and a network error only hides the dialog.
     */
    private void verifyIdentity(String name,String idCard,String code){
        loadingDialog.show();
        loadingDialog.setHintText("正在提交数据信息......");
        OkGo.post("https://apibroker.example/BrokerInfo/verifyIdentity.action")
                .params("mobile",mobile)
                .params("code",code)
                .params("name",name)
                .params("idcard",idCard)
                .params("randNum",RandNumUtil.getRandNumFromLocal("get_money_pwd",TxShRzActivity.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        BaseBeanModel<String> model= BaseBeanModel.fromJson(s, String.class);
                        if (model.getStatus()==1){
                                Intent intent=new Intent(TxShRzActivity.this,TxPwdActivity.class);
                                startActivity(intent);
                                finish();
                        }else {
                            ToastUtil.showShort(TxShRzActivity.this,model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Wired from the layout. The checks run in order: code, name, ID number, then ID format. The
     * first failure shows its toast and returns. Unlike TxPwdActivity, these inputs are not
     * trimmed, so a name made only of spaces passes the empty check.
     */
    public void onClickBtn(View view){
        String idNum=idNumEdit.getText().toString();
        String name=nameEdit.getText().toString();
        String code=codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)){
            ToastUtil.showShort(TxShRzActivity.this,"请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(name)){
            ToastUtil.showShortResource(this,R.string.input_name);
            return;
        }
        if (TextUtils.isEmpty(idNum)){
            ToastUtil.showShortResource(this,R.string.input_id);
            return;
        }
        // CommonUtils.isIdcard decides the format, and verifyIdentity runs only when it returns
        // true.
        if (!CommonUtils.isIdcard(idNum)){
            ToastUtil.showShortResource(this,R.string.ID_not_yes);
            return;
        }
        verifyIdentity(name,idNum,code);
    }

    /**
     * Wired to the get-code text and builds a new dialog on each click. An empty image code keeps
     * the dialog open with a toast. Otherwise the dialog closes and the SMS request is sent with
     * the stored mobile.
     */
    public void onClickText(View view){
        final ImageCodeDialog dialog=new ImageCodeDialog(this);
        dialog.show();
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onClick(View view) {
                String code=dialog.getCode();
                if (TextUtils.isEmpty(code)){
                    ToastUtil.showShort(TxShRzActivity.this,"请输入验证码");
                    return;
                }
                dialog.dismiss();
                requestSmsCode(mobile,code);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_sh_rz);
        initView();
    }
}

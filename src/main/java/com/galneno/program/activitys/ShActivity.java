/*
 * Shows the progress of the user's real-name verification as three steps: submitted, under review,
 * and result. onCreate binds the views with the header hidden, then loadAuthRecord fetches the
 * list of records. On success the header is shown and the last record's status picks how the
 * lines, icons and texts are styled. The first record's time fills the submit and audit times, and
 * the last record's time fills the result time. The last status is also copied into the shared
 * CommonUtils.mUserInfoBean, and a request error closes the screen.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.AuthRecordBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DateFormatUtil;
import com.galneno.program.view.CustomLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShActivity extends AppCompatActivity implements View.OnClickListener {
    /** 实名认证状态 */
    public static final String TYPE_WHICH = "type_which";
    public static final String TYPE_READ_NAME = "2";
    /**
     * Status codes of the last AuthRecordBean. The switch in loadAuthRecord handles only these
     * three; any other value leaves the views as laid out.
     */
    public static final int STATUS_PASS = 2;
    public static final int STATUS_AUDITING = 1;
    public static final int STATUS_NOT_PASS = 0;

    private ImageView successImage;
    private ImageView auditImage;
    private View grayLine1;
    private View grayLine2;
    private RelativeLayout failInfoLayout;
    private TextView auditView;
    private TextView successView;
    //实名Type
    private String whichType;

    //认证失败相关信息
    private TextView failReasonView;
    /**
     * The only view registered with this activity's onClick, which restarts verification.
     */
    private TextView againAuditView;

    /**
     * Hidden in initViews and shown only in onSuccess. If the request fails, the activity finishes
     * before it is ever shown.
     */
    private RelativeLayout headLayout;
    private CustomLoadingDialog loadingDialog;
    private TextView submitTimeView;
    private TextView auditTimeView;
    private TextView successTimeView;

    private void loadAuthRecord() {
        loadingDialog.show();
        whichType = getIntent().getStringExtra(TYPE_WHICH);
        // Fetches the authentication records, with "ord" always sent as "1".
        OkGo.get("https://api.example/BrokerAuth/getAuthRecord.action")
                .params("ord","1")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // Logs the raw response at error level.
                        Log.e("ShActivity","result"+json);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Shown even when the status is not 1 or the list is empty; in those cases
                        // the views keep their layout defaults.
                        headLayout.setVisibility(View.VISIBLE);
                        BaseListModel<AuthRecordBean> model = BaseListModel.fromJson(json,AuthRecordBean.class);
                        if (model.getStatus() == 1) {
                            // The first element is treated as the submission and the last as the
                            // latest result. For example, with records [t1 status 1, t2 status 2],
                            // the submit and audit times show t1, the success time shows t2, and
                            // status 2 takes the pass branch.
                            List<AuthRecordBean> authRecordBeens = model.getData();
                            if(authRecordBeens!=null&&!authRecordBeens.isEmpty()){
                                // Updates the shared user info with the latest status, but only
                                // when it has been loaded.
                                if(CommonUtils.mUserInfoBean!=null)CommonUtils.mUserInfoBean.setIsRealauth(authRecordBeens.get(authRecordBeens.size()-1).getStatus());
                                switch (authRecordBeens.get(authRecordBeens.size()-1).getStatus()){
                                    // Under review: both connector lines and the result icon are
                                    // grey, the result time is hidden, and the submit and audit
                                    // times both come from the first record.
                                    case STATUS_AUDITING:
                                        failInfoLayout.setVisibility(View.GONE);
                                        auditView.setText("正在审核");
                                        grayLine1.setBackgroundColor(getResources().getColor(R.color.colorddd));
                                        grayLine2.setBackgroundColor(getResources().getColor(R.color.colorddd));
                                        successImage.setImageDrawable(getResources().getDrawable(R.drawable.circle_gary_shape));
                                        submitTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(0).getOperateTime()));
                                        auditTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(0).getOperateTime()));
                                        successTimeView.setVisibility(View.GONE);
                                        break;
                                    // Passed: the lines and result text turn blue, and
                                    // "mine_action_update" is broadcast so listeners can refresh.
                                    case STATUS_PASS:
                                        failInfoLayout.setVisibility(View.GONE);
                                        auditView.setText("审核通过");
                                        successView.setTextColor(getResources().getColor(R.color.color0284dc));
                                        grayLine1.setBackgroundColor(getResources().getColor(R.color.color0284dc));
                                        grayLine2.setBackgroundColor(getResources().getColor(R.color.color0284dc));
                                        submitTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(0).getOperateTime()));
                                        auditTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(0).getOperateTime()));
                                        successTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(authRecordBeens.size()-1).getOperateTime()));
                                        successImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_rz_success));
                                        sendBroadcast(new Intent("mine_action_update"));
                                        break;
                                    // Failed: the failure panel is shown. The remark is shown,
                                    // with ",请" appended, only when it is non-null and non-empty;
                                    // otherwise failReasonView keeps its layout text.
                                    case STATUS_NOT_PASS:
                                        failInfoLayout.setVisibility(View.VISIBLE);
                                        auditView.setText("正在审核");
                                        grayLine1.setBackgroundColor(getResources().getColor(R.color.color0284dc));
                                        grayLine2.setBackgroundColor(getResources().getColor(R.color.color0284dc));
                                        successView.setTextColor(getResources().getColor(R.color.colorf0592a));
                                        successView.setText("认证失败");
                                        if(authRecordBeens.get(authRecordBeens.size()-1).getRemark()!=null&&!authRecordBeens.get(authRecordBeens.size()-1).getRemark().equals("")){
                                            failReasonView.setText(authRecordBeens.get(authRecordBeens.size()-1).getRemark()+",请");
                                        }
                                        submitTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(0).getOperateTime()));
                                        auditTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(0).getOperateTime()));
                                        successTimeView.setText(DateFormatUtil.formatTimestamp("yyyy.MM.dd HH:mm",authRecordBeens.get(authRecordBeens.size()-1).getOperateTime()));
                                        successImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_rz_fail));
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Any request failure closes the screen rather than leaving a blank page.
                        finish();
                    }
                });
    }
    private void initViews() {
        // The same extra is read again in loadAuthRecord.
        whichType = getIntent().getStringExtra(TYPE_WHICH);
        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        headLayout.setVisibility(View.GONE);
        // Must be created before loadAuthRecord, which shows it first thing; onCreate calls
        // initViews first.
        loadingDialog = CustomLoadingDialog.createLoadingDialog(this);
        againAuditView = (TextView) findViewById(R.id.id_tv_again_audit);
        failReasonView = (TextView) findViewById(R.id.id_tv_fail_reasion);
        successImage = (ImageView) findViewById(R.id.id_img_success);
        auditImage = (ImageView) findViewById(R.id.id_img_audit);
        grayLine1 = findViewById(R.id.view_gary_line1);
        grayLine2 = findViewById(R.id.view_gary_line2);
        failInfoLayout = (RelativeLayout) findViewById(R.id.id_rl_fail_info);
        submitTimeView = (TextView) findViewById(R.id.id_tv_time_submit);
        successTimeView = (TextView) findViewById(R.id.id_tv_time_success);
        auditTimeView = (TextView) findViewById(R.id.id_tv_time_audit);
        auditView = (TextView) findViewById(R.id.id_tv_audit);
        successView = (TextView) findViewById(R.id.id_tv_success);
        againAuditView.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Opens SmRzActivity to start verification again and closes this screen. No view id check
        // is needed because only againAuditView uses this listener.
        startActivity(new Intent(this,SmRzActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh);
        initViews();
        loadAuthRecord();
    }
}

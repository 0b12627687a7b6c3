/*
 * Sets up a gesture lock pattern in two rounds. The first drawing must cover at least four cells;
 * confirming it saves it as a temporary pattern and moves step to 2. The second drawing is checked
 * against that temporary pattern. Confirming a match saves the lock pattern, sets the gesturePwd
 * preference, posts PWDSUCCESS on EventBus and closes. The cancel button also acts as retry, and
 * its label decides whether it closes the screen or clears the temporary pattern.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.gesture.LockPatternView;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyActionBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GesturePwdActivity extends AppCompatActivity{
    private LockPatternView lockPatternView;
    /**
     * Never changed in this class, so onPatternChanged always takes the setup branch.
     */
    private boolean Stype = true;
    /**
     * 1 while the first pattern is drawn, 2 while it is confirmed; only the confirm button moves
     * it to 2.
     */
    private int step = 1;
    public static int PWD_NUM = 2;

    private MyActionBar actionBar;
    /**
     * The latest drawing reported by the view; the confirm button saves whatever is held here.
     */
    private List<LockPatternView.Cell> pendingPattern;
    private LockPatternUtils lockPatternUtils;
    private TextView tipText;
    private Button confirmButton,cancelButton;

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.id_bt_sure);
        cancelButton = (Button) findViewById(R.id.id_bt_qx);
        tipText = (TextView) findViewById(R.id.id_tv_gpwd);

        actionBar = (MyActionBar) findViewById(R.id.id_mAb_bar);
        lockPatternView = (LockPatternView)this.findViewById(R.id.id_glv_pwd);
        lockPatternUtils = new LockPatternUtils(this);
        setupPatternListener();
    }

    private void setupPatternListener() {
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // Both buttons are disabled on completion; only onPatternChanged enables them
                // again.
                tipText.setText("完成后松开手指。");
                tipText.setTextColor(getResources().getColor(R.color.color333));
                cancelButton.setEnabled(false);
                cancelButton.setClickable(false);
                confirmButton.setEnabled(false);
                confirmButton.setClickable(false);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternChanged(List<LockPatternView.Cell> pattern) {
                int length = 0;
                //记录当前绘制的图案
                pendingPattern = pattern;
                cancelButton.setEnabled(true);
                cancelButton.setClickable(true);
                if(Stype){ //设置密码
                    if(step==1){//第一步
                        cancelButton.setText("重试");
                        // Fewer than four cells shows the too-short hint and marks the drawing
                        // wrong without enabling confirm; three cells is rejected, four is
                        // accepted.
                        if(pendingPattern.size()>=4){
                            tipText.setText(R.string.lockpattern_pattern_entered_header);
                            tipText.setTextColor(getResources().getColor(R.color.color333));
                            confirmButton.setEnabled(true);
                            confirmButton.setClickable(true);
                        }else{
                            tipText.setText(R.string.lockpattern_recording_incorrect_too_short);
                            tipText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        }
                    }else if(step==2){//第二步确认初始化密码
                        // A result of 1 is treated as a match with the saved temporary pattern;
                        // any other result counts as a mismatch and leaves confirm as it was.
                        length = lockPatternUtils.checkPatternMonent(pendingPattern);
                        if(length==1){
                            tipText.setText("您的新解锁图案");
                            tipText.setTextColor(getResources().getColor(R.color.color333));
                            confirmButton.setEnabled(true);
                            confirmButton.setClickable(true);
                        }else{
                            tipText.setText(R.string.lockpattern_need_to_unlock_wrong);
                            tipText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        }
                    }
                }
            }
        });
    }

    private void setupActionBar() {
        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // The right action only shows a toast.
                ToastUtil.showShort(GesturePwdActivity.this,"修改手势密码");
            }
        });
    }


    public void onClickBtn(View v) {
        switch (v.getId()) {
            case R.id.id_bt_sure:
                if(step==1){
                    // Resets the cancel label to R.string.cancel and stores the first drawing as
                    // temporary; confirm stays disabled until a matching second drawing re-enables
                    // it.
                    cancelButton.setText(R.string.cancel);
                    lockPatternUtils.saveLockPatternMoment(pendingPattern);
                    lockPatternView.clearPattern();
                    tipText.setText("再次绘制图案进行确认:");
                    confirmButton.setEnabled(false);
                    confirmButton.setText(R.string.sure);
                    step=2;
                }else if(step==2){
                    //保存手势密码
                    lockPatternUtils.saveLockPattern(pendingPattern);
                    SpUtils.spKeepBoolean(this,"gesturePwd",true);
                    EventBus.getDefault().post("PWDSUCCESS");
                    finish();
                }
                break;
            case R.id.id_bt_qx:
                // The label text decides the action: 取消 closes the screen, and any other label,
                // such as 重试 after a first drawing, clears the temporary pattern and the drawing.
                // step is not changed here.
                if("取消".equals(cancelButton.getText().toString())){
                    finish();
                }else{
                    cancelButton.setText("取消");
                    lockPatternUtils.clearLockMonent();
                    lockPatternView.clearPattern();
                    tipText.setText("请设置手势密码");
                    tipText.setTextColor(getResources().getColor(R.color.color333));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd);
        // initViews must run first because it binds actionBar, which setupActionBar uses.
        initViews();
        setupActionBar();
    }
}

/*
 * Checks a drawn gesture against the stored one through LockPatternUtils. On a match it forwards
 * to the screen chosen by the "WHICH_ACTIVITY" extra. Tries left (errorNum) and lockout minutes
 * (errorLimitTime) are static fields of MyApplication, so they outlive this activity and the next
 * instance sees them. When the tries run out, the lockout becomes 30 minutes and countdownHandler
 * lowers it once a minute. While it is above zero, any drawn pattern is cleared and the tip shakes
 * instead of the pattern being checked.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.anim.ShakeAnimation;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.gesture.LockPatternView;
import com.galneno.program.view.MyActionBar;

import java.util.List;

/**
 * 解锁手势密码
 */
public class VerifyGesturePwdActivity extends AppCompatActivity {
    private LockPatternView patternView;
    private Context context;
    private LockPatternUtils lockPatternUtils;
    private MyActionBar actionBar;
    private ShakeAnimation shakeAnimation;
    private TextView tipText;
    /**
     * Stays -1 when the extra is missing. The values 16 and 18 are the ones onPatternDetected maps
     * to screens.
     */
    private int fromActivity=-1;

    /**
     * 初始化
     */
    private void initView() {
        shakeAnimation=new ShakeAnimation();
        shakeAnimation.setDuration(1000);
        context=this;
        lockPatternUtils=new LockPatternUtils(context);
        fromActivity=getIntent().getIntExtra("WHICH_ACTIVITY",-1);
        patternView = (LockPatternView) findViewById(R.id.id_glv_pwd);
        actionBar= (MyActionBar) findViewById(R.id.id_mAb_bar);
        tipText= (TextView) findViewById(R.id.id_tv_gpwd);
        // On entry the tip shows a lockout that is still running from an earlier visit to this
        // screen.
        if(MyApplication.errorLimitTime==0){
            tipText.setText("请输入手势密码");
            tipText.setTextColor(getResources().getColor(R.color.color333));
        }else{
            //从限制时间里进入的该界面
            tipText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            tipText.setText("请在"+MyApplication.errorLimitTime+"分钟后重新尝试解锁");
        }
        initListeners();
    }


    //初始化监听
    private void initListeners() {

        actionBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                //跳转到更改手势密码界面
                Intent intent=new Intent(context, ChangeGesturePwdActivity.class);
                startActivity(intent);
            }
        });
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {

            }

            // Only this callback does work; the start, cell-added and cleared callbacks are left
            // empty.
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                //当错误剩余时间为0  就可以验证密码
                if (MyApplication.errorLimitTime <= 0) {
                    //验证密码的
                    if (lockPatternUtils.checkPattern(pattern) == 1) {
                        //输入正确密码
                        tipText.setText("密码正确");
                        // A correct pattern restores three tries for the next verification.
                        MyApplication.errorNum=3;
                        tipText.setTextColor(getResources().getColor(R.color.color333));
                        //根据传过来的状态值决定是到哪个界面
                        Intent intent=null;
                        // 16 opens MoneyBaoActivity and 18 opens GesturePwdActivity. This screen
                        // finishes right after.
                        if (fromActivity==16){
                            intent=new Intent(VerifyGesturePwdActivity.this,MoneyBaoActivity.class);
                        }else if (fromActivity==18){
                            intent=new Intent(VerifyGesturePwdActivity.this,GesturePwdActivity.class);
                        }
                        startActivity(intent);
                        finish();
                        return;
                    }
                    //输入错误密码
                    MyApplication.errorNum--;

                    // Trace: errorNum starts at 3. The first miss makes it 2 and the tip reports 2
                    // tries left. The third miss brings it to 0 and starts the lockout.
                    if (MyApplication.errorNum <= 0) {
                        // The lockout is set to 30 minutes and the tries are refilled to 3, so
                        // counting starts fresh once it ends. The first tick is scheduled 60,000
                        // ms later.
                        MyApplication.errorLimitTime = 30;
                        MyApplication.errorNum = 3;
                        tipText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        tipText.setText("请在" + MyApplication.errorLimitTime + "分钟后重新尝试解锁");
                        countdownHandler.sendEmptyMessageDelayed(0,1000*60);
                    } else {
                        tipText.setText("密码错误,你还有" + MyApplication.errorNum + "次可以输入");
                        tipText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        // Wrong mode marks the drawn pattern as failed. The lockout branch clears
                        // the pattern instead.
                        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    }
                } else {
                    //剩余时间不为零 抖动提示
                    patternView.clearPattern();
                    tipText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    tipText.setText("请在" + MyApplication.errorLimitTime + "分钟后重新尝试解锁");
                    // initView already creates shakeAnimation, so this only builds one if the
                    // field is null.
                    if (shakeAnimation == null) {
                        shakeAnimation = new ShakeAnimation();
                        shakeAnimation.setDuration(1000);
                    }
                    tipText.startAnimation(shakeAnimation);
                }
            }
        });
    }

    /**
     * Each message 0 lowers the minute count by one and schedules the next tick a minute later
     * while the count is above zero. Trace: 30 is shown when the lockout starts, 29 after one
     * minute, and 0 after thirty ticks. The chain then stops and patterns are checked again.
     */
    private Handler countdownHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    if (MyApplication.errorLimitTime>0){
                        MyApplication.errorLimitTime--;
                        tipText.setText("请在"+MyApplication.errorLimitTime + "分钟后重新尝试解锁");
                        countdownHandler.sendEmptyMessageDelayed(0,1000*60);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_gesture_pwd);
        initView();
    }
}

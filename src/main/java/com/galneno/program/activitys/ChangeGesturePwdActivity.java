/*
 * Checks a drawn gesture pattern with LockPatternUtils.checkPattern, allowing a limited number of
 * tries and then a timed lockout. Both counters are static fields of MyApplication: errorNum holds
 * the tries left and errorLimitTime holds the lockout minutes, so they carry over beyond this
 * screen. A match resets errorNum to 3, opens GesturePwdActivity and finishes. The third miss
 * starts a 30-minute lockout, which the handler counts down once a minute.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.anim.ShakeAnimation;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.gesture.LockPatternView;

import java.util.List;

public class ChangeGesturePwdActivity extends AppCompatActivity {

    private LockPatternView lockPatternView;
    private LockPatternUtils lockPatternUtils;
    private Context context;
    private TextView tvTip;
    private ShakeAnimation shakeAnimation;

    /**
     * Each what-0 message takes one minute off errorLimitTime, updates the tip and schedules the
     * next tick 60000 ms later, stopping once the value reaches 0; starting from 30 that is 30
     * ticks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (MyApplication.errorLimitTime > 0) {
                        MyApplication.errorLimitTime--;
                        tvTip.setText("请在" + MyApplication.errorLimitTime + "分钟后重新尝试解锁");
                        handler.sendEmptyMessageDelayed(0, 60000);
                    }
                    break;
            }
        }
    };

    private void initView() {
        shakeAnimation = new ShakeAnimation();
        shakeAnimation.setDuration(1000);
        lockPatternUtils = new LockPatternUtils(context);
        tvTip = (TextView) findViewById(R.id.id_tv_gpwd);
        lockPatternView = (LockPatternView) findViewById(R.id.id_glv_pwd);

        initPatternListener();

        // Only the current state is shown here: the plain prompt when no lockout is running,
        // otherwise the remaining minutes in red.
        if (MyApplication.errorLimitTime == 0) {
            tvTip.setText("请输入手势密码");
            tvTip.setTextColor(getResources().getColor(R.color.color333));
        } else {
            tvTip.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            tvTip.setText("请在" + MyApplication.errorLimitTime + "分钟后重新尝试解锁");
        }
    }

    private void initPatternListener() {
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // During a lockout the pattern is never checked; it is cleared and the tip shakes
                // instead.
                if (MyApplication.errorLimitTime <= 0) {
                    int result = lockPatternUtils.checkPattern(pattern);
                    // A result of 1 counts as a match; every other value counts as a miss.
                    if (result == 1) {
                        MyApplication.errorNum = 3;
                        tvTip.setText("密码正确");
                        tvTip.setTextColor(getResources().getColor(R.color.color2828));
                        Intent intent = new Intent(context, GesturePwdActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Example: starting at 3, two misses give 2 and then 1, each showing the
                        // tries left. The third miss reaches 0, sets a 30-minute lockout, restores
                        // errorNum to 3 and starts the countdown.
                        MyApplication.errorNum--;
                        if (MyApplication.errorNum <= 0) {
                            MyApplication.errorLimitTime = 30;
                            MyApplication.errorNum = 3;
                            tvTip.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            tvTip.setText("请在" + MyApplication.errorLimitTime + "分钟后重新尝试解锁");
                            handler.sendEmptyMessageDelayed(0, 60000);
                        } else {
                            tvTip.setText("密码错误,你还有" + MyApplication.errorNum + "次可以输入");
                            tvTip.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        }
                    }
                } else {
                    lockPatternView.clearPattern();
                    tvTip.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    tvTip.setText("请在" + MyApplication.errorLimitTime + "分钟后重新尝试解锁");
                    // Rebuilds the one-second shake if it is missing before playing it.
                    if (shakeAnimation == null) {
                        shakeAnimation = new ShakeAnimation();
                        shakeAnimation.setDuration(1000);
                    }
                    tvTip.startAnimation(shakeAnimation);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_gesture_pwd);
        // context must be set before initView, because LockPatternUtils and the success intent
        // both use it.
        context = this;
        initView();
    }
}

/*
 * Offers two paths: one row opens TxShRzActivity and the other opens InputSPwdActivity. Either
 * choice finishes this screen, so pressing back on the next screen does not return here.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.galneno.program.R;

public class ChangePwdActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlRemember;
    private RelativeLayout rlForget;

    private void setListeners(){
        rlRemember.setOnClickListener(this);
        rlForget.setOnClickListener(this);
    }

    private void initView() {
        rlForget = (RelativeLayout) findViewById(R.id.id_rl_forget);
        rlRemember = (RelativeLayout) findViewById(R.id.id_rl_remember);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
        // setListeners needs initView first, otherwise both rows would still be null.
        setListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_rl_forget:
                startActivity(new Intent(this,TxShRzActivity.class));
                finish();
                break;

            case R.id.id_rl_remember:
                startActivity(new Intent(this,InputSPwdActivity.class));
                finish();
                break;
        }
    }
}

/*
 * Offers a choice between two verification screens and opens the chosen one, passing TYPE as 1 for
 * QyRzActivity or 2 for MpRzActivity. The action bar icon returns to LoginActivity and finishes
 * this activity.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galneno.program.R;
import com.galneno.program.view.MyActionBar;

public class ZcShRzActivity extends AppCompatActivity{

    /**
     * Intent extra key under which onClickText passes the number for the chosen screen.
     */
    public static final String TYPE = "type";
    private MyActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_zc_sh_rz);
        initView();
    }


    private void initView(){
        actionBar = (MyActionBar) findViewById(R.id.mab_login_title);
        initListener();
    }
    private void initListener(){
        actionBar.setmIvListener(new MyActionBar.MyActionBarIvListener() {
            @Override
            public void onIvClick() {
                startActivity(new Intent(ZcShRzActivity.this, LoginActivity.class));
                finish();
            }
        });
    }


    /**
     * Unlike the icon, these choices leave this activity on the back stack, so going back from
     * either screen returns here.
     */
    public void onClickText(View view){
        switch (view.getId()){
            case R.id.tv_rz_qy:
                Intent companyIntent = new Intent(this,QyRzActivity.class);
                companyIntent.putExtra(TYPE,1);
                startActivity(companyIntent);
                break;
            case R.id.tv_rz_gr:
                Intent personalIntent = new Intent(this,MpRzActivity.class);
                personalIntent.putExtra(TYPE,2);
                startActivity(personalIntent);
                break;
        }
    }
}

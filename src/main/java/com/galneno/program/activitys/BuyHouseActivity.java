/*
 * Reuses WebActivity's screen and, once its onCreate has run, sets the action bar's center title.
 */
package com.galneno.program.activitys;

import android.os.Bundle;

public class BuyHouseActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setmTvCenterText("买房工具");
    }
}

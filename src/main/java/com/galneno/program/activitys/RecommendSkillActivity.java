/*
 * Opens the web screen with its title bar text set to a fixed Chinese caption.
 */
package com.galneno.program.activitys;

import android.os.Bundle;

public class RecommendSkillActivity extends WebActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.actionBar.setmTvCenterText("报备技巧");
    }
}

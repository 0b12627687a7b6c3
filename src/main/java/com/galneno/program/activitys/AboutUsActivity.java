/*
 * Shows the "about us" page. A tap on the website text opens that text in whatever app handles
 * ACTION_VIEW for the URI.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;

public class AboutUsActivity extends AppCompatActivity {
    private TextView websiteView;


    private void initWebsiteLink() {
        websiteView= (TextView) findViewById(R.id.text_3g);
        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用浏览器打开文本中的网址
                Uri uri = Uri.parse(websiteView.getText().toString());
                // The label's text is used as-is as the URI, so the handler chosen depends on how
                // that text is written, for example whether it includes a scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initWebsiteLink();
    }
}

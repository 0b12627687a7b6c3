/*
 * Shows a bundled QR code image and lets the user share it. onCreate decodes the second_code
 * mipmap into a Bitmap and writes it compressed as "second_code.png" in the disk cache directory.
 * That gives the share popup, opened from the right image, a file path to use. The left image just
 * closes the screen.
 */
package com.galneno.program.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galneno.program.R;
import com.galneno.program.share.SharePopup;
import com.galneno.program.utils.BitmapSaver;
import com.galneno.program.utils.FileUtils;

import java.io.File;

public class SecondCodeActivity extends Activity {

    private Context context;
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * Assigned in onCreate right after initViews. The share listener reads it only when clicked,
     * by which time it is set.
     */
    private File qrCodeFile;
    private void initViews() {
        context = this;
        leftImage = (ImageView) findViewById(R.id.image_left);
        rightImage = (ImageView) findViewById(R.id.image_right);
        //点击关闭
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cached file's path, so saveCompressed must have written it before the
                // user taps share.
                new SharePopup(context, qrCodeFile.getPath()).showSharePopup(v);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_code);
        initViews();
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.second_code);
        // Points to the path the share popup receives.
        qrCodeFile = new File(FileUtils.getDiskCacheDir(this), "second_code.png");
        BitmapSaver.saveCompressed(bitmap, qrCodeFile);
    }
}

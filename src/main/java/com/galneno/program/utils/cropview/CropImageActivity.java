/*
 * Loads the picture from the Intent's data Uri and turns it upright from EXIF when it is a file.
 * It then cuts out the centred part with the asked aspect and scales it down to fit the maximum
 * size, all in onCreate. The result is shown and kept in cropped until one of the buttons calls
 * onClickCrop, which either writes it to the output Uri or cancels.
 */
package com.galneno.program.utils.cropview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.galneno.program.R;
import com.galneno.program.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the largest centred part of the picture with the asked aspect, scaled down to the maximum
 * size; "use" writes it as JPEG to the output Uri and returns RESULT_OK with that Uri.
 */
public class CropImageActivity extends Activity {
    private Bitmap cropped;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Intent intent = getIntent();
        output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        cropped = crop(intent);
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (cropped == null) {
            ToastUtil.showShort(this, "图片加载失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.image_crop)).setImageBitmap(cropped);
    }

    private Bitmap crop(Intent intent) {
        Bitmap source;
        try {
            InputStream in = getContentResolver().openInputStream(intent.getData());
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (source == null) {
            return null;
        }
        // Rotation comes first, so the aspect and size apply to the upright picture.
        source = rotateByExif(intent.getData(), source);
        int w = source.getWidth();
        int h = source.getHeight();
        // Without aspect extras the ratio is the picture's own, so the whole picture is kept.
        int ax = intent.getIntExtra(Crop.EXTRA_ASPECT_X, w);
        int ay = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, h);
        // Example: a 4000x3000 picture with aspect 3:2 gives cw = min(4000, 3000*3/2=4500) = 4000
        // and ch = min(3000, 4000*2/3=2666) = 2666, so the cut starts at (0, 167).
        int cw = Math.min(w, h * ax / ay);
        int ch = Math.min(h, w * ay / ax);
        // The scale is capped at 1, so a picture is shrunk but never enlarged. With a maximum of
        // 600x400, the example above scales by min(600/4000, 400/2666) = 0.15 to 600x400.
        float scale = Math.min(1f, Math.min(intent.getIntExtra(Crop.EXTRA_MAX_X, cw) / (float) cw,
                intent.getIntExtra(Crop.EXTRA_MAX_Y, ch) / (float) ch));
        Bitmap part = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // max(1, ...) keeps each side at least one pixel, which createScaledBitmap needs.
        return Bitmap.createScaledBitmap(part, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
    }

    /** Camera pictures in files may carry their orientation in EXIF only. */
    private Bitmap rotateByExif(Uri uri, Bitmap source) {
        // ExifInterface is built from a file path here, so pictures under other Uri schemes are
        // left as decoded.
        if (!"file".equals(uri.getScheme())) {
            return source;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // Flipped or unknown orientations count as 0 and leave the picture unchanged.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return source;
        }
        RotateBitmap rotate = new RotateBitmap(source, degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotate.getRotateMatrix(), true);
    }

    public void onClickCrop(View view) {
        // Any view other than the cancel button saves the picture as JPEG at quality 90, then
        // returns RESULT_OK with the output Uri.
        if (view.getId() == R.id.text_crop_cancel) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                OutputStream out = getContentResolver().openOutputStream(output);
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
            } catch (IOException | RuntimeException e) {
                ToastUtil.showShort(this, "图片保存失败");
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}

/*
 * Builds the Intent for CropImageActivity step by step. The source picture goes in as the data
 * Uri, the destination under MediaStore.EXTRA_OUTPUT, and the optional aspect and size limits as
 * extras that CropImageActivity reads back. start sets the target class and launches the activity
 * for a result, and getOutput reads the saved Uri from the returned Intent.
 */
package com.galneno.program.utils.cropview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts CropImageActivity: Crop.of(src, dst).withAspect(3, 2).withMaxSize(600, 400).start(this, code);
 * the result Intent carries the written picture's Uri (getOutput).
 */
public class Crop {
    /**
     * These keys are package-private so CropImageActivity uses the same ones. When an extra is
     * absent, the activity keeps the picture's own aspect or size.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";

    private final Intent cropIntent = new Intent();

    private Crop(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public Crop asSquare() {
        return withAspect(1, 1);
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}

package com.galneno.program.utils.cropview;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotate bitmap.
 */
class RotateBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Normalises to the range -359..359, so 450 is stored as 90. setRotation stores its value
        // as given.
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Maps bitmap pixels into the rotated bounding box. For a 100x50 bitmap at 90, the centre
     * moves to the origin by (-50, -25), is rotated, then moves by (25, 50) into a 50x100 box.
     */
    public Matrix getRotateMatrix() {
        // By default this is an identity matrix.
        Matrix matrix = new Matrix();
        if(bitmap != null) {
            if (rotation != 0) {
                // We want to do the rotation at origin, but since the bounding
                // rectangle will be changed after rotation, so the delta values
                // are based on old & new width/height respectively.
                matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
                matrix.postRotate(rotation);
                matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
            }
        }
        return matrix;
    }

    public boolean isRotated90Or270() {
        // Counts whole quarter turns. An odd count swaps width and height: 270 / 90 = 3 is odd,
        // 180 / 90 = 2 is even, and 45 gives 0.
        return (rotation / 90) % 2 != 0;
    }

    public int getRotatedHeight() {
        return bitmap == null ? 0 : isRotated90Or270() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getRotatedWidth() {
        return bitmap == null ? 0 : isRotated90Or270() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}

/*
 * Prepares a picture for upload and hands the upload off. compressImage writes the bitmap as JPEG
 * into the target file, lowering quality until the result is under about 100 KB. upload then sends
 * that file through OkGoImageUploader, which reports to the same UploadCallback given here. Call
 * compressImage before upload, since the uploader refuses a file that does not exist.
 */
package com.galneno.program.utils.upload;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @desc :   图片上传专用
 */
public class ImageFilePresenter {
    UploadCallback callback;
    ImageUploader uploader;

    public ImageFilePresenter(UploadCallback callback) {
        this.callback = callback;
        uploader = new OkGoImageUploader();
    }

    /**
     * 图片压缩
     */
    public void compressImage(Bitmap bitmap, File willUploadFile) {
        if (willUploadFile != null) {
            // Only a file that does not exist yet is written, so an earlier compressed file at the
            // same path is kept as is.
            if (!willUploadFile.exists()) {
                // The file does not exist here, so this logs a length of 0.
                Log.e("ImageFilePresneter", "fileSize压缩前" + willUploadFile.length());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int options = 100;
                // Quality drops by 10 until the JPEG is under 101 KB or quality 0 is reached. A 180
                // KB result at quality 100 is redone at 90, then 80, and so on.
                while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb
                    // ,大于继续压缩
                    baos.reset(); // 重置baos即清空baos
                    options -= 10;// 每次都减少10
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                }

                // Write failures are printed and swallowed; the method still logs the size and
                // returns normally.
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(willUploadFile);
                    fOut.write(baos.toByteArray());
                    fOut.flush();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (fOut != null) {
                            fOut.close();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("ImageFilePresneter", "fileSize压缩后" + willUploadFile.length());
            }
        }
    }

    public void upload(File willUploadFile, int type, String url) {
        uploader.uploadImage(willUploadFile, callback, type, url);
    }

}

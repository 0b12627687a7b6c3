package com.galneno.program.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
    public static void saveCompressed(Bitmap bitmap, File savePath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Quality drops by 10 per round, down to 0 at most. Integer division means anything under
        // 101 KB (103424 bytes) ends the loop, so 103000 bytes gives 100 and passes.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb
                                                         // ,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            options -= 10;// 每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }

        // Write errors are only printed, so the file may be partial or absent when this returns.
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(savePath);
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
    }
}

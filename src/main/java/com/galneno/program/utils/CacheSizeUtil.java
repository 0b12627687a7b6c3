/*
 * Measures and clears the app's internal and external cache folders. getTotalCacheSize sums both
 * trees with folderSize and turns the byte count into a short text through formatSize, while
 * clearCache removes both trees depth first through deleteRecursively.
 */
package com.galneno.program.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheSizeUtil {
    /**
     * 取得文件夹大小
     */
    public static long folderSize(File f) {
        long size = 0;
        try {
            // listFiles gives null for a path that is not a readable directory; the resulting
            // exception is caught and the total summed so far is returned, which is 0 at the top
            // level.
            File[] flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + folderSize(flist[i]);
                }
                else {
                    size = size + flist[i].length();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String formatSize(double size) {
        double kiloByte = size / 1024;

        // Each unit step divides by 1024 and rounds half up to two places: 1536 bytes gives 1.5
        // and "1.50K", and 5242880 bytes gives "5.00M".
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    public static String getTotalCacheSize(Context context) {
        long cacheSize = folderSize(context.getCacheDir());

        // The external cache counts only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += folderSize(context.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }

    /**
     * 清空缓存
     */
    public static void clearCache(Context context) {
        deleteRecursively(context.getExternalCacheDir());
        deleteRecursively(context.getCacheDir());
    }

    //使用递归删除文件
    private static boolean deleteRecursively(File file) {
        boolean deleted = false;
        // Children go first because a directory must be empty to be deleted. The first failure
        // stops the walk and returns false, which clearCache ignores, and the cache folders
        // themselves are deleted last.
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                deleted = deleteRecursively(new File(file, list[i]));
                if (!deleted) {
                    return false;
                }
            }
        }
        deleted = file != null && file.delete();
        return deleted;
    }

}

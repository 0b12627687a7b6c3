/*
 * Stores one object per file in the disk cache folder using Java serialization, and load reads it
 * back by file name. Neither method throws: failures are printed, and load returns null when the
 * file is missing or cannot be read.
 */
package com.galneno.program.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @desc :  缓存实体类
 */
public class ObjectDiskCache<T> {
    public T load(Context context, String fileName) {
        T cached = null;
        File cacheFile = new File(FileUtils.getDiskCacheDir(context), fileName);
        if (cacheFile.exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(cacheFile));
                // The cast is unchecked, so a file holding another type fails only where the
                // caller uses the result.
                cached = (T) in.readObject();
                in.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cached;
    }

    public void save(Context context, T object, String fileName) {
        File cacheFile = new File(FileUtils.getDiskCacheDir(context), fileName);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile));
            out.writeObject(object);
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Chooses cache and picture directories and keeps two small caches on disk: the current city
 * through ObjectDiskCache, and the push message list as one JSON file written and read whole by
 * writeText() and readText(). Reads never throw: a missing or bad file gives null, the default
 * city or an empty list.
 */
package com.galneno.program.utils;

import android.content.Context;
import android.os.Environment;

import com.galneno.program.bean.model.CityBean;
import com.galneno.program.bean.model.JpushBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 缓存目录与本地缓存文件
 */
public class FileUtils {
    private static final String CITY_FILE = "city_site";
    private static final String JPUSH_FILE = "jpush_list.json";
    /** Site used until the user picks or is located in another one. */
    private static final String DEFAULT_CITY = "{\"id\":1,\"name\":\"北京\"}";

    /** The external cache dir when storage is mounted, else the internal cache dir. */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        // getExternalCacheDir() can still return null while storage is mounted, hence the second
        // check.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** The current city, kept across restarts; the default site when none was saved. */
    public static CityBean loadCitySiteData(Context context) {
        CityBean city = new ObjectDiskCache<CityBean>().load(context, CITY_FILE);
        if (city == null) {
            // The default is parsed anew on each call, so callers never share one instance.
            city = new Gson().fromJson(DEFAULT_CITY, CityBean.class);
        }
        return city;
    }

    public static void saveCitySiteData(Context context, CityBean city) {
        new ObjectDiskCache<CityBean>().save(context, city, CITY_FILE);
    }

    /** A new empty file for a photo, replacing any old one; null if it cannot be created. */
    public static File createImageFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without external files storage the cache dir is used instead.
        if (dir == null) {
            dir = getDiskCacheDir(context);
        }
        File file = new File(dir, fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            dir.mkdirs();
            // A false result from createNewFile gives null, just as an IOException does.
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file holding the received push messages. */
    public static File getCacheJsonFile(Context context) {
        return new File(getDiskCacheDir(context), JPUSH_FILE);
    }

    /** The saved push messages; empty when the file is missing or unreadable. */
    public static ArrayList<JpushBean> getCacheJpushList(File file) {
        ArrayList<JpushBean> list = null;
        String json = readText(file);
        if (json != null) {
            try {
                // Gson returns null for an empty file, which ends in the empty list below.
                list = new Gson().fromJson(json, new TypeToken<ArrayList<JpushBean>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<JpushBean>();
    }

    public static void saveArrayList(Context context, ArrayList<JpushBean> list) {
        // The whole list is written each time, replacing the file's previous content.
        writeText(getCacheJsonFile(context), new Gson().toJson(list));
    }

    /** The file's text, or null when it is missing or cannot be read. */
    static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Reads in a loop because read() may return fewer bytes than asked; an early end of
            // file keeps what was read so far.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Failures are only printed. */
    static void writeText(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            // FileOutputStream truncates the file first, so the text replaces it.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Each start request fetches one URL with OkGo, writes the body to a file named after the URL's
 * last path segment, and then opens the installer on it. The application's download flag is set
 * for the whole transfer and cleared in onAfter, together with stopping this request.
 */
package com.galneno.program.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.galneno.program.MyApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads the update file named by the "url" extra into the app's external files dir
 * (Download/) with OkGo, then opens it with the package installer.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        // Without a URL there is nothing to fetch, so this start request is stopped at once.
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        final MyApplication app = (MyApplication) getApplication();
        app.setDownload(true);
        OkGo.get(url).execute(new AbsCallback<File>() {
            @Override
            public File convertSuccess(Response response) throws Exception {
                // The body is written in the conversion step, so the file is complete before
                // onSuccess hands it to install().
                save(response.body().byteStream(), file);
                return file;
            }

            @Override
            public void onSuccess(File saved, Call call, Response response) {
                install(saved);
            }

            @Override
            public void onAfter(File saved, Exception e) {
                app.setDownload(false);
                // onAfter follows success and failure alike, so the flag is cleared either way;
                // stopSelf(startId) stops the service only if no later start request has arrived.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private static void save(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private void install(File file) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.example.cameraalbumtest.fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}

/*
 * Follows the version check that runs once MainActivity is up. The server's version record is
 * newer, so an offer dialog appears, and accepting it asks for storage permission with request
 * code 4. After the grant, a DownloadService intent carrying the APK URL is started. The service
 * is then run by hand, and the test waits for the file to land in the app's external downloads dir
 * and for a view intent to install it.
 */
package com.galneno.program.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.services.DownloadService;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The main screen's version check against the stand-in's newer version record. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionIsOfferedAndDownloadedAfterTheStorageGrant() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.spKeepBoolean(app, "is_first", false);
        SpUtils.spKeepStr(app, "cer", null);
        Activity main = MainScreenTest.launchToMain(app);

        // The offer follows a network answer, so the looper is driven until a dialog is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.text_version_content)).getText().toString().contains("优化房源搜索"));
        offer.findViewById(R.id.text_version_update).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        // Robolectric records the permission request as a started activity; reading it here keeps
        // it out of later reads.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nothing delivers the result in the test, so the callback is called by hand.
        main.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://files.example/app/broker-1.1.apk", download.getStringExtra("url"));
        // startCommand with flags 0 and start id 1 runs the service's command handling once.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "broker-1.1.apk");
        // Both must hold: the APK has bytes on disk, and an activity has been queued, which peek
        // leaves in place for the next line to take.
        TestSupport.waitFor(() -> file.length() > 0 && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}

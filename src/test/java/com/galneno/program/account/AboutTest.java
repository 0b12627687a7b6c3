/*
 * Robolectric tests of the about, update, agreement and feedback screens, driven through their
 * views. Tests that need answers from the network call TestSupport.server() first and use waitFor
 * for the asynchronous results.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.galneno.program.R;
import com.galneno.program.activitys.AboutMineActivity;
import com.galneno.program.activitys.AboutUsActivity;
import com.galneno.program.activitys.IdeaBackActivity;
import com.galneno.program.activitys.LoginDealActivity;
import com.galneno.program.services.DownloadService;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void cacheSizeAndClearing() throws Exception {
        // A 3072-byte file in the cache dir makes the shown cache size non-zero before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin"))) {
            out.write(new byte[3072]);
        }
        AboutMineActivity activity = Robolectric.buildActivity(AboutMineActivity.class).setup().get();
        assertNotEquals("0K", text(activity, R.id.id_tv_version, R.id.id_clean_cache));
        activity.findViewById(R.id.id_clean_cache).performClick();
        // The confirm step is a popup window, taken as the latest one the application showed.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.but_ok).performClick();
        assertEquals("0K", text(activity, R.id.id_tv_version, R.id.id_clean_cache));
    }

    @Test
    public void newVersionIsOfferedAndDownloaded() {
        TestSupport.server();
        AboutMineActivity activity = Robolectric.buildActivity(AboutMineActivity.class).setup().get();
        // The version text read from the update row must be 1.0, while the offer dialog below must
        // name 1.1.
        assertEquals("1.0", text(activity, R.id.id_tv_version, R.id.id_wd_gup));
        activity.findViewById(R.id.id_wd_gup).performClick();
        // The update check answers asynchronously, so this polls until a dialog holding the update
        // button shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_version_update) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) offer.findViewById(R.id.text_version_title)).getText().toString().contains("1.1"));
        offer.findViewById(R.id.text_version_update).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The test answers the permission request itself as granted, with request code 4, after
        // which DownloadService is expected to start.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // Robolectric records started services without running them, so the service is built and
        // started here with the recorded Intent.
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        // The download is expected under this name in the app's external downloads dir.
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "broker-1.1.apk");
        // the finished file is handed to the package installer
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // The file is checked after the installer start, by which time the download has been
        // written.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aboutUsOpensTheWebsite() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        activity.findViewById(R.id.text_3g).performClick();
        // The link opens as ACTION_VIEW, and its data is exactly the text shown in the view.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(text(activity, R.id.text_3g), view.getDataString());
    }

    @Test
    public void agreementPageLoads() {
        LoginDealActivity activity = Robolectric.buildActivity(LoginDealActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.id_web_view);
        // The agreement page must load this fixed address in its WebView.
        assertEquals("http://m.housing.example/Reg/zcxy/app", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSent() {
        TestSupport.server();
        IdeaBackActivity activity = Robolectric.buildActivity(IdeaBackActivity.class,
                new Intent().putExtra("mobile", MOBILE)).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting with an empty field must show the input_not_null toast.
        assertEquals(activity.getString(R.string.input_not_null), toast());
        type(activity, R.id.id_et_idea, "希望增加夜间模式");
        // The typed text is 8 characters long, so the counter shows 8 of 140.
        assertEquals("8/140", text(activity, R.id.id_tv_inNumber));
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes itself once the feedback is accepted, and the success toast is then
        // checked.
        waitFor(activity::isFinishing);
        assertEquals("反馈成功", toast());
    }
}

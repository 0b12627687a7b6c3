/*
 * Settings-style "about me" screen. It shows the current cache size and app version, confirms and
 * clears the cache, and opens the about, feedback and QR-code screens. Its update item starts the
 * version check through DownLoadManager. Permission results are routed through MPermissions to the
 * generated proxy. That proxy calls back into startDownload or showPermissionDenied for request
 * code 4.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.common.Action;
import com.galneno.program.dialog.BottomDialog;
import com.galneno.program.services.DownloadService;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.utils.CacheSizeUtil;
import com.galneno.program.utils.DownLoadManager;
import com.galneno.program.utils.VersionUtils;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.WdItemRlView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

public class AboutMineActivity extends AppCompatActivity {

    private WdItemRlView cleanCacheItem;
    private WdItemRlView updateItem;
    private LocalLoadingDialog loadingDialog;
    /**
     * Stays null unless the launching intent carries a "mobile" extra; it is only read when the
     * feedback screen is opened, which passes it along unchanged.
     */
    private String mobile=null;


    private void showClearCacheConfirm(View view) {
        final ConfirmHintPopup confirmPopup = new ConfirmHintPopup(this);
        confirmPopup.show("你确认要清理缓存的数据吗?", view);

        // Runs only after the user confirms in the popup; the size is re-read after clearing so
        // the row shows the new, smaller figure instead of the old one.
        confirmPopup.setCallback(new Action() {
            @Override
            public void perform() {
                CacheSizeUtil.clearCache(AboutMineActivity.this);
                refreshCacheSize();
            }
        });
    }

    private void loadMobileFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mobile = intent.getStringExtra("mobile");
        }
    }

    private void showAppVersion() {
        String versionName = VersionUtils.getAppNowVersionName(this);
        if (!TextUtils.isEmpty(versionName)) {
            updateItem.setRightText(versionName);
        }
    }

    /**
     * Any failure while measuring the cache is only printed, so the row keeps whatever text it had
     * before.
     */
    private void refreshCacheSize() {
        try {
            String cacheSize = CacheSizeUtil.getTotalCacheSize(this);
            cleanCacheItem.setRightText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        cleanCacheItem = (WdItemRlView) findViewById(R.id.id_clean_cache);
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        updateItem = (WdItemRlView) findViewById(R.id.id_wd_gup);
        // Both calls write into the rows found just above, so they must run after the findViewById
        // lookups.
        refreshCacheSize();
        showAppVersion();
    }

    /**
     * Invoked through the generated proxy when request code 4 is granted; it reads the file URL
     * from the static DownLoadManager.versionModel and hands it to DownloadService under the "url"
     * extra.
     */
    @PermissionGrant(4)
    public void startDownload() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", DownLoadManager.versionModel.getFileUrl());
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Invoked through the generated proxy when request code 4 is denied; the dialog's OK button
     * leads the user to this app's system settings page.
     */
    @PermissionDenied(4)
    public void showPermissionDenied() {
        BottomDialog dialog = BottomDialog.create(this);
        View view = getLayoutInflater().inflate(R.layout.view_version, null);
        dialog.setContent(view);
        TextView okButton = (TextView) view.findViewById(R.id.but_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI selects this app's own details page in system settings.
                settingsIntent.setData(Uri.parse("package:" + AboutMineActivity.this.getPackageName()));
                startActivity(settingsIntent);
                // After the settings page is launched, the whole process is terminated rather than
                // only this screen being closed.
                System.exit(0);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions matches the request code to the annotated methods and calls grant or
        // denied, so without this line neither startDownload nor showPermissionDenied would run
        // after a request.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.id_wd_guyu:
                Intent itentAboutUs = new Intent(this, AboutUsActivity.class);
                startActivity(itentAboutUs);
                break;
            case R.id.id_wd_idea:
                Intent intentIdea = new Intent(this, IdeaBackActivity.class);
                intentIdea.putExtra("mobile",mobile);
                startActivity(intentIdea);
                break;
            case R.id.id_clean_cache:
                showClearCacheConfirm(view);
                break;
            case R.id.id_wd_gup:
                // The loading dialog created in initViews is passed in so the update check can
                // show progress on this screen.
                DownLoadManager.updateVersion(this, loadingDialog);
                break;
            case R.id.second_code:
                //二维码
                Intent intentCode=new Intent(this,SecondCodeActivity.class);
                startActivity(intentCode);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mine);
        // initViews fills the cache-size and version rows right away; the mobile extra is read
        // after that and is only needed later, on click.
        initViews();
        loadMobileFromIntent();


    }
}

/*
 * updateVersion() posts the check, compares the reply's version number with the app's, and hands a
 * newer record to offerUpdate(), which shows a bottom dialog whose update button closes it and
 * starts the permission request. versionModel is the only state shared with the rest of the flow,
 * and it is assigned before the dialog appears, so it is ready by the time the permission result
 * arrives.
 */
package com.galneno.program.utils;

import android.Manifest;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.VersionBean;
import com.galneno.program.dialog.BottomDialog;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.m.permission.MPermissions;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Version check: reads the latest version record; when it is newer than this app, offers the update
 * and on consent asks for storage (code 4). The host's @PermissionGrant(4) then starts
 * DownloadService with versionModel's file URL. With a loading dialog (asked by the user) it also
 * reports "latest" and failures; without one (automatic check) it stays quiet.
 */
public class DownLoadManager {
    /**
     * Set only when a newer version is found and never cleared here.
     */
    public static VersionBean versionModel;

    public static void updateVersion(final Activity activity, final LocalLoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        OkGo.post("https://api.broker.example/Version/get.action")
                .params("osType", "2")
                .params("platform", "6")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A dialog that is no longer showing is not dismissed again.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        BaseBeanModel<VersionBean> model = BaseBeanModel.fromJson(s, VersionBean.class);
                        VersionBean version = model.getData();
                        // A reply number of 12 against 11 from VersionUtils.getAppVersions offers
                        // the update; an equal or lower number counts as up to date.
                        if (model.getStatus() == 1 && version != null
                                && version.getVersionNum() > VersionUtils.getAppVersions(activity)) {
                            versionModel = version;
                            offerUpdate(activity, version);
                        } else if (loadingDialog != null) {
                            ToastUtil.showShort(activity, "已经是最新版本");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            ToastUtil.showShortResource(activity, R.string.net_conn_error);
                        }
                    }
                });
    }

    private static void offerUpdate(final Activity activity, VersionBean version) {
        final BottomDialog dialog = BottomDialog.create(activity);
        // Inflated with no parent, so the root's layout params are not applied; BottomDialog
        // receives the view through setContent().
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_version, null);
        ((TextView) view.findViewById(R.id.text_version_title)).setText(activity.getString(
                R.string.update_title, version.getVersionName(), version.getFileSize()));
        ((TextView) view.findViewById(R.id.text_version_content)).setText(version.getContent());
        TextView later = (TextView) view.findViewById(R.id.text_version_later);
        // a forced update cannot be put off
        later.setVisibility(version.getForce() == 1 ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.text_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before asking, so it is not left behind the permission
                // prompt.
                dialog.dismiss();
                MPermissions.requestPermissions(activity, 4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        dialog.setContent(view);
        dialog.show();
    }
}

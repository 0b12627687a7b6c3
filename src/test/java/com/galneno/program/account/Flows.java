/*
 * Shared steps that drive the account screens under Robolectric. They type into EditTexts and read
 * TextViews and the latest toast. They walk the image captcha and SMS code against the
 * StandInServer, ask the login endpoint directly, and feed a fresh JPEG through the photo sheet,
 * picker and crop screen back to a host activity. Every helper acts on activities the caller has
 * already built and set up. The helpers that wait on the network poll a condition through
 * TestSupport.waitFor. requestSms and pickPhoto take the latest dialog ShadowDialog knows, so no
 * other dialog may open between their tap and their lookup.
 */
package com.galneno.program.account;

import static com.galneno.program.testing.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.LoginBean;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.cropview.CropImageActivity;
import com.galneno.program.utils.EncryptUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Response;
import standin.StandInServer;

/** Steps the account screens share: typing, the image captcha + SMS code, toasts, a login check. */
final class Flows {
    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private Flows() {
    }

    /**
     * The cast throws if the id is not an EditText on this screen. findViewById returning null
     * gives a NullPointerException instead.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        // This is the text of the most recent toast in the whole test, not one raised by the last
        // step, so an older toast with the same text also matches.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        // An EditText also passes this cast, since it extends TextView, so the helper reads input
        // fields as well as labels.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of view id inside the row (a WdItemRlView, say) parent. */
    static String text(Activity activity, int id, int parent) {
        // The parent is resolved first, so rows that reuse the same child id each give their own
        // child's text.
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    /** Taps the screen's get-code text, answers the image captcha and waits for the SMS code. */
    static String requestSms(StandInServer server, Activity activity, String mobile) {
        // The tap makes the screen ask for an image captcha. The server records that captcha for
        // the caller.
        activity.findViewById(R.id.id_tv_code).performClick();
        // Waiting on the server's record rather than on the dialog means the captcha request has
        // been answered before anything is typed.
        waitFor(() -> server.captchaFor("127.0.0.1") != null);
        // This assumes the dialog the tap opened is the latest one. Any dialog shown in between
        // would be read instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_image_code)).setText(server.captchaFor("127.0.0.1"));
        // Confirming sends the typed captcha, and the server then issues an SMS code for the
        // mobile.
        dialog.findViewById(R.id.text_sure).performClick();
        // Both conditions must hold: the server has a code, and the label has left its initial
        // text. The second shows the screen has handled the reply, so later taps don't race it.
        waitFor(() -> server.lastSmsCode(mobile) != null && !text(activity, R.id.id_tv_code).equals("获取验证码"));
        // If several codes were sent for the mobile, the last one is returned.
        return server.lastSmsCode(mobile);
    }

    /** The status login.action answers for this mobile and plain password. */
    static int loginStatus(String mobile, String password) {
        // The one-element array lets the callback write a result. MIN_VALUE marks "no answer yet".
        // Only onSuccess sets the slot, so an error reply leaves the sentinel and the wait below
        // is never ended through it.
        final int[] status = {Integer.MIN_VALUE};
        // The request goes straight to login.action, outside any screen. The password passes
        // through EncryptUtils.encrypt, so callers give it plain.
        OkGo.get("http://apibroker.housing.example/BrokerInfo/login.action")
                .params("mobile", mobile)
                .params("password", EncryptUtils.encrypt(password))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The reply body is parsed as a LoginBean, and only its status is kept.
                        status[0] = BaseBeanModel.fromJson(s, LoginBean.class).getStatus();
                    }
                });
        // The wait goes through the same polling helper the screens' tests use.
        waitFor(() -> status[0] != Integer.MIN_VALUE);
        return status[0];
    }

    /** Logs this seed broker in as LoginActivity does and keeps the mobile as the profile screen would. */
    static void loginAs(String mobile) {
        // TestSupport.login sets up the session. The mobile must also be stored under "mobile"
        // before a screen is built: IdentityCheckTest expects TxShRzActivity to show it masked.
        TestSupport.login(mobile);
        SpUtils.spKeepStr(RuntimeEnvironment.getApplication(), "mobile", mobile);
    }

    /** A small JPEG picture in the cache dir, as a gallery would hand it over. */
    static Uri picture(String name) throws IOException {
        // The file lives in the app's cache dir. Calling again with the same name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 900x500 ARGB bitmap is compressed at JPEG quality 90. It gives a real,
            // decodable image without any resource.
            Bitmap.createBitmap(900, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file Uri is what a gallery result hands back as data.
        return Uri.fromFile(file);
    }

    /**
     * Opens the photo sheet with the trigger, takes a picture with the camera or picks one from the
     * gallery (storage already granted), brings the crop screen's result back to the host and waits
     * for the upload to show.
     */
    static void pickPhoto(Activity host, View trigger, boolean camera, BooleanSupplier uploaded) throws IOException {
        // Storage is granted before the tap. The sheet then takes its granted path, so the next
        // started activity is the camera or gallery intent rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        trigger.performClick();
        // id_rl_pz is the camera row and id_rl_photo the gallery row.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.id_rl_pz : R.id.id_rl_photo).performClick();
        // The intent is popped from the host's queue of started-for-result activities. It is null,
        // and the access throws, if the tap started nothing.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        if (camera) {
            // the camera writes into the file behind the FileProvider Uri it was given
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The target is rebuilt from the Uri's last path segment inside the host's external
            // cache dir. This assumes the host created its capture file there under that name.
            File shot = new File(host.getExternalCacheDir(), output.getLastPathSegment());
            // The camera's work is simulated by copying a fresh JPEG over the capture file,
            // replacing whatever is there.
            Files.copy(new File(picture("shot.jpg").getPath()).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // A camera result carries no data intent. The host reads the file it chose itself.
            shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            // The gallery result carries the picked picture's Uri as its data.
            shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture("pick.jpg")));
        }
        // Handling the first result makes the host start the crop screen. Its intent is popped
        // here.
        Intent cropRequest = shadowOf(host).getNextStartedActivityForResult().intent;
        // Robolectric does not run started activities, so the crop screen is built from the host's
        // intent by hand.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        // Confirming the crop sets the crop screen's result intent.
        crop.findViewById(R.id.text_crop_ok).performClick();
        // The crop screen's result intent is delivered to the host under the crop request, as if
        // the crop screen had finished. This is what starts the host's upload.
        shadowOf(host).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The caller's condition decides when the upload counts as shown.
        waitFor(uploaded);
    }

    static void waitFinished(Activity activity) {
        // isFinishing turns true as soon as the activity calls finish(), even before it is
        // destroyed.
        waitFor(activity::isFinishing);
    }
}

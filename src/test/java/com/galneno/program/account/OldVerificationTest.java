/*
 * Checks the old verification screens. Company verification needs a name, code, area and company.
 * Business-card verification needs a name, company, area and card picture, which can come from the
 * album, the camera or the big-image screen. Both screens use pickArea to choose the first work
 * area from a dialog, and both finish after submitting. The outcome is read from the static fields
 * of AuthType. RealNameActivity is only checked for its title.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.loginAs;
import static com.galneno.program.account.Flows.picture;
import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galneno.program.R;
import com.galneno.program.activitys.BigImageViewActivity;
import com.galneno.program.activitys.MpRzActivity;
import com.galneno.program.activitys.QyRzActivity;
import com.galneno.program.activitys.RealNameActivity;
import com.galneno.program.bean.AuthType;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OldVerificationTest {

    /** Opens the work-area dialog and picks its first area. */
    private static void pickArea(Activity activity) {
        activity.findViewById(R.id.rlayout_area).performClick();
        // The dialog or its list can be missing at first, so this polls until both exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.area_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks row 0 of the list as a user would.
        shadowOf((ListView) dialog.findViewById(R.id.area_list)).performItemClick(0);
    }

    @Test
    public void companyVerification() {
        TestSupport.server();
        loginAs(MOBILE);
        // The type extra 1 matches the value ZcShRzActivity passes for company verification.
        QyRzActivity activity = Robolectric.buildActivity(QyRzActivity.class, new Intent().putExtra("type", 1)).setup().get();
        View submit = activity.findViewById(R.id.btn_center);
        // With the form empty, the first complaint is the missing real name; the area is checked
        // after name and code.
        submit.performClick();
        assertEquals(activity.getString(R.string.toast_input_real_name), toast());
        type(activity, R.id.edit_mp_rz_name, "张三");
        type(activity, R.id.edit_qy_rz_code, "WJ1001");
        submit.performClick();
        assertEquals(activity.getString(R.string.toast_select_area), toast());
        pickArea(activity);
        type(activity, R.id.edit_qy_rz_company, "望京置业");
        submit.performClick();
        waitFor(activity::isFinishing);
        // The screen reports its outcome through the static fields of AuthType; WJ1001 ends up in
        // queen.
        assertEquals("1", AuthType.companyAuth);
        assertEquals("WJ1001", AuthType.queen);
    }

    @Test
    public void businessCardVerification() throws Exception {
        TestSupport.server();
        loginAs(MOBILE);
        MpRzActivity activity = Robolectric.buildActivity(MpRzActivity.class, new Intent().putExtra("type", 2)).setup().get();
        type(activity, R.id.edit_mp_rz_name, "张三");
        type(activity, R.id.edit_mp_rz_company, "望京置业");
        pickArea(activity);
        activity.findViewById(R.id.btn_center).performClick();
        // With name, company and area filled in, the missing card picture is the remaining error.
        assertEquals(activity.getString(R.string.toast_select_img), toast());
        // Without this, an album pick does not lead to a crop intent.
        PersonInfoTest.cropApp();

        // an album picture goes to the crop, which writes a new file
        activity.findViewById(R.id.iv_up_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(picture("album.jpg").getPath());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent albumCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop reads the picked file and writes into a separate file.
        assertEquals(picked, new File(albumCrop.getData().getPath()));
        assertNotEquals(picked, new File(((Uri) albumCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

        // camera, then the system crop, then the upload
        activity.findViewById(R.id.iv_up_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera's result carries no data, so the photo has to be in the EXTRA_OUTPUT file
        // before the result is delivered.
        Files.copy(new File(picture("card.jpg").getPath()).toPath(), photo.toPath());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // text_tip becomes visible once the cropped card has been uploaded.
        waitFor(() -> activity.findViewById(R.id.text_tip).getVisibility() == View.VISIBLE);

        // With a card already uploaded, the same view opens the big-image screen instead of the
        // dialog.
        activity.findViewById(R.id.iv_up_card).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        BigImageViewActivity card = Robolectric.buildActivity(BigImageViewActivity.class, big).setup().get();
        assertNotNull(((ImageView) card.findViewById(R.id.id_iv_big)).getDrawable());
        // the card can be taken again with the camera
        card.findViewById(R.id.id_tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_rl_pz).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(card).getNextStartedActivityForResult().intent.getAction());
        // or picked from the gallery, which the crop leaves as it is
        card.findViewById(R.id.id_tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_rl_photo).performClick();
        Intent cardPick = shadowOf(card).getNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(cardPick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cardCrop = shadowOf(card).getNextStartedActivityForResult().intent;
        // A gallery pick from the big-image screen also goes to a crop that writes a separate
        // file.
        assertNotEquals(picked, new File(((Uri) cardCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

        activity.findViewById(R.id.btn_center).performClick();
        waitFor(activity::isFinishing);
        // phoneAuth records the business-card path as "2".
        assertEquals("2", AuthType.phoneAuth);
    }

    @Test
    public void emptyRealNameScreenOpens() {
        // Built with no server and no login.
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        assertEquals("实名认证", text(activity, R.id.id_tv_center));
    }
}

/*
 * Walks the real-name flow: the SMS check on SmRzActivity, the identity form SmRzSfzActivity with
 * its photos, and the review screen ShActivity for an unverified and a verified broker, plus the
 * form's local checks. Each screen is built from the intent the previous one started, so extras
 * such as type_which travel as they do in the app.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.loginAs;
import static com.galneno.program.account.Flows.pickPhoto;
import static com.galneno.program.account.Flows.requestSms;
import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galneno.program.R;
import com.galneno.program.activitys.ShActivity;
import com.galneno.program.activitys.SmRzActivity;
import com.galneno.program.activitys.SmRzSfzActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameTest {
    /** The seed broker who has not verified his real name yet. */
    private static final String UNVERIFIED = "13800000002";

    @Test
    public void verifyRealNameThenSeeTheReview() throws Exception {
        StandInServer server = TestSupport.server();
        loginAs(UNVERIFIED);
        // nothing applied for yet: the review screen opens with no record
        ShActivity none = Robolectric.buildActivity(ShActivity.class).setup().get();
        // The head block becoming visible shows that the empty record has loaded.
        waitFor(() -> none.findViewById(R.id.id_rl_head).getVisibility() == View.VISIBLE);
        SmRzActivity sms = Robolectric.buildActivity(SmRzActivity.class).setup().get();
        // The SMS screen masks the middle four digits of the logged-in broker's number.
        assertEquals("138****0002", text(sms, R.id.id_phone));
        type(sms, R.id.id_et_code, requestSms(server, sms, UNVERIFIED));
        sms.findViewById(R.id.id_bt_next).performClick();
        // A correct code finishes the screen once it has started the identity form.
        waitFor(sms::isFinishing);

        Intent next = shadowOf(sms).getNextStartedActivity();
        ActivityController<SmRzSfzActivity> controller = Robolectric.buildActivity(SmRzSfzActivity.class, next).setup();
        controller.get().findViewById(R.id.id_iv_identity_verso).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_rl_pz).performClick();
        Intent shot = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // recreated while the camera is open, the form still crops the shot
        SmRzSfzActivity form = controller.recreate().get();
        // The result goes to the recreated instance; its crop request must still point at the
        // EXTRA_OUTPUT Uri of the original shot.
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(form).getNextStartedActivityForResult().intent.getData());
        type(form, R.id.id_et_name, "王五");
        type(form, R.id.id_et_sf, "11010519491231002X");
        View frontLabel = form.findViewById(R.id.id_tv_identity_front);
        // The front photo is picked from the gallery; its label hiding is the sign that the
        // picture has been set.
        pickPhoto(form, form.findViewById(R.id.id_iv_identity_front), true, () -> frontLabel.getVisibility() == View.GONE);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);

        Intent review = shadowOf(form).getNextStartedActivity();
        // type_which travels as the string "2", not as an int.
        assertEquals("2", review.getStringExtra("type_which"));
        ShActivity sh = Robolectric.buildActivity(ShActivity.class, review).setup().get();
        waitFor(() -> sh.findViewById(R.id.id_rl_head).getVisibility() == View.VISIBLE);
        assertEquals("正在审核", text(sh, R.id.id_tv_audit));
        // Reapplying leads back to the SMS step rather than straight to the form.
        sh.findViewById(R.id.id_tv_again_audit).performClick();
        assertEquals(SmRzActivity.class.getName(), shadowOf(sh).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifiedBrokerSeesThePassedReview() {
        TestSupport.server();
        loginAs("13800000003");
        Intent review = new Intent().putExtra(ShActivity.TYPE_WHICH, ShActivity.TYPE_READ_NAME);
        ShActivity sh = Robolectric.buildActivity(ShActivity.class, review).setup().get();
        waitFor(() -> sh.findViewById(R.id.id_rl_head).getVisibility() == View.VISIBLE);
        assertEquals("审核通过", text(sh, R.id.id_tv_audit));
        // reopened after a restart, before the profile has been fetched again
        CommonUtils.mUserInfoBean = null;
        ShActivity again = Robolectric.buildActivity(ShActivity.class, review).setup().get();
        waitFor(() -> again.findViewById(R.id.id_rl_head).getVisibility() == View.VISIBLE);
        assertEquals("审核通过", text(again, R.id.id_tv_audit));
    }

    @Test
    public void realNameFormRules() {
        // No server is started: every toast here comes before any request, in the order name, ID,
        // ID validity, photos.
        SmRzSfzActivity form = Robolectric.buildActivity(SmRzSfzActivity.class).setup().get();
        View submit = form.findViewById(R.id.btn_submit);
        submit.performClick();
        assertEquals(form.getString(R.string.name_not_null), toast());
        type(form, R.id.id_et_name, "王五");
        submit.performClick();
        assertEquals(form.getString(R.string.ID_not_null), toast());
        // wrong check character, then too short
        for (String id : new String[]{"110105194912310021", "1101051949123"}) {
            type(form, R.id.id_et_sf, id);
            submit.performClick();
            assertEquals(form.getString(R.string.ID_not_yes), toast());
        }
        type(form, R.id.id_et_sf, "11010519491231002X");
        submit.performClick();
        // A valid name and ID still fail locally until the photos are present, and the form stays
        // open.
        assertEquals(form.getString(R.string.Up_ID), toast());
        assertFalse(form.isFinishing());
    }
}

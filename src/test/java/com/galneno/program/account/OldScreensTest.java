/*
 * Checks the older account screens. These are registration with an SMS code, the choice between
 * company and business-card verification, and the old profile screen GpActivity with its rows,
 * head picture and logout. Tests with a server build each screen with Robolectric and send real
 * requests to it, then poll the screen or the server. They confirm a click through the intent it
 * started or the result it returned. The old profile tests compare rows through right(), which
 * reads the right-hand text of a MyRLayout row.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.loginStatus;
import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.account.Flows.waitFinished;
import static com.galneno.program.account.LoginTest.started;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.ChNameActivity;
import com.galneno.program.activitys.ChangeGesturePwdActivity;
import com.galneno.program.activitys.ChangePwdActivity;
import com.galneno.program.activitys.GesturePwdActivity;
import com.galneno.program.activitys.GpActivity;
import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.activitys.LoginPwdChangedActivity;
import com.galneno.program.activitys.MpRzActivity;
import com.galneno.program.activitys.QyRzActivity;
import com.galneno.program.activitys.ShActivity;
import com.galneno.program.activitys.TxShRzActivity;
import com.galneno.program.activitys.ZcActivity;
import com.galneno.program.activitys.ZcShRzActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.view.MyRLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * This mobile is not one of the accounts the tests log in with; the first test registers it.
     */
    private static final String NEW_MOBILE = "13912345678";

    /**
     * Returns the right-hand text of a MyRLayout row, where the profile screen puts each value.
     */
    private static String right(Activity activity, int row) {
        return ((MyRLayout) activity.findViewById(row)).getTextRight().getText().toString();
    }

    /** The randNum ZcActivity keeps from the SMS answer (no view shows it). */
    private static String randNum(ZcActivity zc) {
        try {
            // Read by reflection because no view shows it; the field name has to match ZcActivity.
            Field field = ZcActivity.class.getDeclaredField("randNum");
            field.setAccessible(true);
            return (String) field.get(zc);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() {
        // Uses the same pref reset as MineTabTest, so the gesture and commission rows start from a
        // fresh install's values.
        MineTabTest.freshPrefs();
    }

    @Test
    public void oldRegisterLogsInAndOpensTheMainScreen() {
        StandInServer server = TestSupport.server();
        ZcActivity zc = Robolectric.buildActivity(ZcActivity.class).setup().get();
        // Ten digits are rejected before any SMS request is sent.
        type(zc, R.id.et_phone, "1391234567");
        zc.findViewById(R.id.tv_get_code).performClick();
        assertEquals(zc.getString(R.string.zc_hint_phone_error), toast());
        type(zc, R.id.et_phone, NEW_MOBILE);
        zc.findViewById(R.id.tv_get_code).performClick();
        // Runs the queued main-thread work so the countdown text is in place; it starts at 60.
        TestSupport.idle();
        assertEquals("重新发送（60）", text(zc, R.id.tv_get_code));
        // Waits until the server has issued a code and the screen has stored randNum from the SMS
        // answer.
        waitFor(() -> server.lastSmsCode(NEW_MOBILE) != null && randNum(zc) != null);
        type(zc, R.id.et_code, server.lastSmsCode(NEW_MOBILE));
        type(zc, R.id.et_password, "abc12345");
        type(zc, R.id.et_confirm_password, "abc12345");
        ((CheckBox) zc.findViewById(R.id.cb_agree)).setChecked(true);
        zc.findViewById(R.id.btn_register).performClick();
        // The shop code is checked only after code, passwords and agreement pass.
        assertEquals("门店码不能为空", toast());
        type(zc, R.id.et_shop_code, "WJ1001");
        zc.findViewById(R.id.btn_register).performClick();
        waitFinished(zc);
        // This is the MainActivity in the activitys package, not the imported
        // com.galneno.program.MainActivity.
        assertEquals(com.galneno.program.activitys.MainActivity.class, started(zc));
        assertEquals(1, MyApplication.SIGN_AUTO_LOGION);
        assertEquals(NEW_MOBILE, SpUtils.getKeepStr(zc, "mobile", null));
        // Checks through Flows.loginStatus that the server accepts the new mobile with the
        // password just chosen.
        assertEquals(1, loginStatus(NEW_MOBILE, "abc12345"));
    }

    @Test
    public void verificationChoice() {
        // Needs no server or login, because only the started intents are checked.
        ZcShRzActivity choice = Robolectric.buildActivity(ZcShRzActivity.class).setup().get();
        choice.findViewById(R.id.tv_rz_qy).performClick();
        Intent company = shadowOf(choice).getNextStartedActivity();
        assertEquals(QyRzActivity.class.getName(), company.getComponent().getClassName());
        // The TYPE extra is 1 for company verification and 2 for the business card.
        assertEquals(1, company.getIntExtra(ZcShRzActivity.TYPE, 0));
        choice.findViewById(R.id.tv_rz_gr).performClick();
        Intent card = shadowOf(choice).getNextStartedActivity();
        assertEquals(MpRzActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra(ZcShRzActivity.TYPE, 0));
        // The title bar's left arrow returns to the login screen and finishes this one.
        choice.findViewById(R.id.mab_login_title).findViewById(R.id.id_iv_left).performClick();
        assertEquals(LoginActivity.class, started(choice));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void oldProfileRows() {
        TestSupport.server();
        TestSupport.login();
        ActivityController<GpActivity> controller = Robolectric.buildActivity(GpActivity.class).setup();
        GpActivity gp = controller.get();
        // The mobile is masked with its middle four digits hidden.
        assertEquals("138****0000", right(gp, R.id.rlayout_mobile));
        assertEquals("小张", right(gp, R.id.rlayout_cnname));
        assertEquals("张三", right(gp, R.id.rlayout_name));
        assertEquals("望京置业顾问团队", right(gp, R.id.rlayout_company_name));
        // 修改 means this broker already has a withdrawal password; the next test's broker starts at
        // 未设置 and goes to TxShRzActivity instead.
        assertEquals("修改", right(gp, R.id.rlayout_authen));
        // 未设置 comes from freshPrefs, which clears gesturePwd.
        assertEquals("未设置", right(gp, R.id.rlayout_gesture_pwd));
        gp.findViewById(R.id.rlayout_authen).performClick();
        assertEquals(ChangePwdActivity.class, started(gp));
        gp.findViewById(R.id.rlayout_name).performClick();
        assertEquals(ShActivity.class, started(gp));
        gp.findViewById(R.id.rlayout_edit_password).performClick();
        assertEquals(LoginPwdChangedActivity.class, started(gp));
        gp.findViewById(R.id.rlayout_gesture_pwd).performClick();
        assertEquals(GesturePwdActivity.class, started(gp));
        gp.findViewById(R.id.rlayout_cnname).performClick();
        IntentForResult rename = shadowOf(gp).getNextStartedActivityForResult();
        assertEquals(ChNameActivity.class.getName(), rename.intent.getComponent().getClassName());
        // The nickname returned by ChNameActivity updates the row without a reload.
        shadowOf(gp).receiveResult(rename.intent, Activity.RESULT_OK, new Intent().putExtra("nickName", "老张"));
        assertEquals("老张", right(gp, R.id.rlayout_cnname));
        gp.findViewById(R.id.rlayout_manager_mobile).performClick();
        PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("13911110001", ((TextView) call.getContentView().findViewById(R.id.service_tel)).getText().toString());
        // Each click flips is_show_commission, which starts true.
        gp.findViewById(R.id.rlayout_commission).performClick();
        assertFalse(SpUtils.getKeepBoolean(gp, "is_show_commission", true));
        gp.findViewById(R.id.rlayout_commission).performClick();
        assertTrue(SpUtils.getKeepBoolean(gp, "is_show_commission", false));
        // a gesture set elsewhere: back on this screen the row offers to change it
        SpUtils.spKeepBoolean(gp, "gesturePwd", true);
        // Pausing and resuming makes the screen read the pref again; the row then shows no text
        // and opens the change screen.
        controller.pause().resume();
        assertEquals("", right(gp, R.id.rlayout_gesture_pwd));
        gp.findViewById(R.id.rlayout_gesture_pwd).performClick();
        assertEquals(ChangeGesturePwdActivity.class, started(gp));
    }

    @Test
    public void oldProfilePasswordRowFollowsAPasswordSetFromIt() throws InterruptedException {
        TestSupport.server();
        // Logs in through meTab as a broker of type 2 who has no withdrawal password yet.
        MineTabTest.meTab("13800000003", 2);
        ActivityController<GpActivity> controller = Robolectric.buildActivity(GpActivity.class).setup();
        GpActivity gp = controller.get();
        assertEquals("未设置", right(gp, R.id.rlayout_authen));
        gp.findViewById(R.id.rlayout_authen).performClick();
        assertEquals(TxShRzActivity.class, started(gp));
        // After IdManagerTest.setWithdrawalPasswordOver the row reads 修改 and opens
        // ChangePwdActivity.
        IdManagerTest.setWithdrawalPasswordOver(controller);
        assertEquals("修改", right(gp, R.id.rlayout_authen));
        gp.findViewById(R.id.rlayout_authen).performClick();
        assertEquals(ChangePwdActivity.class, started(gp));
    }

    @Test
    public void oldProfileHeadImageAndLogout() throws Exception {
        TestSupport.server();
        TestSupport.login();
        ActivityController<GpActivity> controller = Robolectric.buildActivity(GpActivity.class).setup();
        controller.get().findViewById(R.id.rlayout_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlayout_gallery).performClick();
        IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri picked = Flows.picture("pick.jpg");
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Before PersonInfoTest.cropApp runs, a gallery pick ends in this failure toast; after it,
        // the same pick leads to a crop intent.
        assertEquals("选择图片失败,请重新选择", toast());
        PersonInfoTest.cropApp();
        // recreated while the gallery is open; the picture is cropped into the screen's own file
        GpActivity gp = controller.recreate().get();
        shadowOf(gp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(gp).getNextStartedActivityForResult();
        File output = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The crop writes into the screen's own file, not over the picked one.
        assertFalse(output.equals(new File(picked.getPath())));
        // Puts the picture into the crop's output file.
        Files.copy(new File(picked.getPath()).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(gp).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor(() -> gp.getString(R.string.up_success).equals(toast()));
        // The progress dialog is gone once the upload succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse("img/head/1.png".equals(PersonInfoTest.profile().getHeadImg()));

        // A gesture is set here so the test can check that logout clears it.
        SpUtils.spKeepBoolean(gp, "gesturePwd", true);
        gp.findViewById(R.id.btn_submit).performClick();
        // Logout asks for confirmation in a popup; clicking but_ok logs the broker out.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.but_ok).performClick();
        assertTrue(gp.isFinishing());
        // Logout clears the login flag, marks MainActivity.quitLogin, drops cer, sets userid to -1
        // and clears the gesture.
        assertEquals(0, MyApplication.SIGN_AUTO_LOGION);
        assertTrue(MainActivity.quitLogin);
        assertNull(SpUtils.getKeepStr(gp, "cer", null));
        assertEquals(-1, SpUtils.getKeepInt(gp, "userid", 0));
        assertFalse(SpUtils.getKeepBoolean(gp, "gesturePwd", false));
    }
}

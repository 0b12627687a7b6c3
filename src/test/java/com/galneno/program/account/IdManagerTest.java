/*
 * Checks IdManagerActivity, the account security screen. Its bank, withdrawal-password and gesture
 * rows show a status on the right and route taps by the broker's profile and the gesturePwd flag.
 * Tests build the screen from the intent the me tab's row starts, then tap rows and read which
 * activity would open. Where a row first asks for confirmation, confirm checks and accepts the
 * popup. setWithdrawalPasswordOver finishes the password form on top of the paused screen and
 * resumes it, so the screen re-reads the refreshed profile. MOBILE is verified, with a card and a
 * withdrawal password, while 13800000003 is verified with neither.
 */
package com.galneno.program.account;

import static com.galneno.program.account.LoginTest.started;
import static com.galneno.program.account.MineTabTest.meTab;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.BankActivity;
import com.galneno.program.activitys.BindingBankActivity;
import com.galneno.program.activitys.ChangePwdActivity;
import com.galneno.program.activitys.GesturePwdActivity;
import com.galneno.program.activitys.IdManagerActivity;
import com.galneno.program.activitys.ShActivity;
import com.galneno.program.activitys.SmRzActivity;
import com.galneno.program.activitys.TxPwdActivity;
import com.galneno.program.activitys.TxShRzActivity;
import com.galneno.program.activitys.VerifyGesturePwdActivity;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.view.MyRLayout;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IdManagerTest {

    /** Account security as the me tab's row opens it. */
    private static IdManagerActivity open(MainActivity main) {
        // The screen is built from the me tab row's intent, as a user would reach it.
        main.findViewById(R.id.id_manage).performClick();
        return Robolectric.buildActivity(IdManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String right(Activity activity, int row) {
        // getTextRight is the row's right-hand status label.
        return ((MyRLayout) activity.findViewById(row)).getTextRight().getText().toString();
    }

    /** Taps the row, checks the prompt it shows, confirms it and returns what opens. */
    private static Class<?> confirm(Activity activity, int row, String prompt) {
        activity.findViewById(row).performClick();
        // The popup is the latest one Robolectric recorded for the application, assumed to be the
        // one this tap showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(prompt, ((TextView) popup.getContentView().findViewById(R.id.text_hint)).getText().toString());
        popup.getContentView().findViewById(R.id.but_ok).performClick();
        // Returns the activity the confirm started, or null if nothing was started.
        return started(activity);
    }

    /**
     * The identity check passed: the password form over the screen sets the password and closes,
     * and the screen is back before the me tab's new profile comes.
     */
    static void setWithdrawalPasswordOver(ActivityController<?> screen) throws InterruptedException {
        // Pausing first lets the later resume take the screen through its refresh again.
        screen.pause();
        // The form is built with no intent, as the identity check starts it.
        TxPwdActivity form = Robolectric.buildActivity(TxPwdActivity.class).setup().get();
        Flows.type(form, R.id.id_et_pwd, "654321");
        // Both fields hold the same six digits, so the form's match check passes.
        Flows.type(form, R.id.id_et_sPwd, "654321");
        TestSupport.waitForNetwork();
        // The tap sends the password request on OkHttp's background dispatcher.
        form.findViewById(R.id.id_bt_next).performClick();
        // Busy-waiting until the dispatcher has no running calls means the form's answer has
        // arrived and is queued for the main looper.
        while (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        // its answer alone is run
        for (int i = 0; i < 20 && !form.isFinishing(); i++) {
            // At most twenty main-looper tasks are run, one at a time, stopping as soon as the
            // form finishes. This keeps the profile refresh from reaching the paused screen before
            // it resumes.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(form.getString(R.string.set_pwd_success), Flows.toast());
        // Resuming the screen is what makes it ask for the profile again.
        screen.resume();
        // The shared profile in CommonUtils must report the withdrawal password before the rows
        // can be checked.
        waitFor(() -> CommonUtils.mUserInfoBean.getHasPwd2() == 1);
    }

    @Before
    public void setUp() {
        // Preferences are cleared before each test, because tests here set the gesture flag.
        MineTabTest.freshPrefs();
    }

    @Test
    public void verifiedBrokerWithCardAndWithdrawalPassword() {
        TestSupport.server();
        IdManagerActivity security = open(meTab(MOBILE, 2));
        // For MOBILE the card is bound, the withdrawal password can be changed, and no gesture is
        // set yet.
        assertEquals("已绑定", right(security, R.id.id_bank));
        assertEquals("修改", right(security, R.id.id_mrl_txPwd));
        assertEquals("未设置", right(security, R.id.id_mrl_ssPwd));
        // With full verification, each row opens its screen directly, with no prompt.
        security.findViewById(R.id.id_bank).performClick();
        assertEquals(BankActivity.class, started(security));
        security.findViewById(R.id.id_mrl_txPwd).performClick();
        assertEquals(ChangePwdActivity.class, started(security));
        security.findViewById(R.id.id_mrl_ssPwd).performClick();
        assertEquals(GesturePwdActivity.class, started(security));
        // once a gesture is set, changing it asks for the old one first
        SpUtils.spKeepBoolean(security, "gesturePwd", true);
        // Posting the "PWDSUCCESS" string on EventBus makes the screen re-read the gesture flag
        // just written.
        EventBus.getDefault().post("PWDSUCCESS");
        assertEquals("修改", right(security, R.id.id_mrl_ssPwd));
        security.findViewById(R.id.id_mrl_ssPwd).performClick();
        // With a gesture set, the row opens the unlock screen instead of the set screen.
        Intent verify = shadowOf(security).getNextStartedActivity();
        assertEquals(VerifyGesturePwdActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(18, verify.getIntExtra("WHICH_ACTIVITY", 0));
    }

    @Test
    public void rowsFollowTheRealNameState() {
        TestSupport.server();
        // verified, but no card and no withdrawal password: the identity check comes first
        IdManagerActivity security = open(meTab("13800000003", 2));
        assertEquals("未绑定", right(security, R.id.id_bank));
        assertEquals("未设置", right(security, R.id.id_mrl_txPwd));
        assertEquals(TxShRzActivity.class, confirm(security, R.id.id_bank, "你还没有设置提现密码,是否前往设置"));
        security.findViewById(R.id.id_mrl_txPwd).performClick();
        // The withdrawal row goes straight to the identity check, with no prompt.
        assertEquals(TxShRzActivity.class, started(security));
        // the other real-name states the profile can give: under review, rejected, none
        UserInfoBean shown = ReflectionHelpers.getField(security, "userInfo");
        // State 1, under review, sends both rows to ShActivity after a prompt.
        shown.setIsRealauth(1);
        assertEquals(ShActivity.class, confirm(security, R.id.id_mrl_txPwd, security.getString(R.string.real_name_checkIng)));
        assertEquals(ShActivity.class, confirm(security, R.id.id_bank, security.getString(R.string.real_name_checkIng)));
        // States 0 and -1 both lead to SmRzActivity, but each row and state shows its own prompt
        // text.
        shown.setIsRealauth(0);
        assertEquals(SmRzActivity.class, confirm(security, R.id.id_mrl_txPwd, security.getString(R.string.again_approve)));
        assertEquals(SmRzActivity.class, confirm(security, R.id.id_bank, security.getString(R.string.real_name_not_yes)));
        shown.setIsRealauth(-1);
        assertEquals(SmRzActivity.class, confirm(security, R.id.id_mrl_txPwd, security.getString(R.string.real_name_approve)));
        assertEquals(SmRzActivity.class, confirm(security, R.id.id_bank, security.getString(R.string.real_name_is_null)));
        // Each confirm popped the intent it started, so nothing is left over.
        assertNull(started(security));
    }

    @Test
    public void rowsFollowTheProfileWhenItComesLater() {
        TestSupport.server();
        // The screen is built with no login, so no profile is there yet.
        ActivityController<IdManagerActivity> controller = Robolectric.buildActivity(IdManagerActivity.class).setup();
        IdManagerActivity security = controller.get();
        security.findViewById(R.id.id_mrl_txPwd).performClick();
        // Without a profile, the row tap starts nothing.
        assertNull(started(security));
        // the profile fetched again while another screen was on top, as after binding a card
        TestSupport.login();
        // pause then resume is enough for the screen to pick up the profile TestSupport.login
        // loaded.
        controller.pause().resume();
        assertEquals("已绑定", right(security, R.id.id_bank));
        security.findViewById(R.id.id_bank).performClick();
        assertEquals(BankActivity.class, started(security));
    }

    @Test
    public void rowsFollowAWithdrawalPasswordSetFromThisScreen() throws InterruptedException {
        TestSupport.server();
        MainActivity main = meTab("13800000003", 2);
        main.findViewById(R.id.id_manage).performClick();
        ActivityController<IdManagerActivity> controller =
                Robolectric.buildActivity(IdManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        IdManagerActivity security = controller.get();
        security.findViewById(R.id.id_mrl_txPwd).performClick();
        // This seed lacks a withdrawal password, so the row opens the identity check first.
        assertEquals(TxShRzActivity.class, started(security));
        setWithdrawalPasswordOver(controller);
        assertEquals("修改", right(security, R.id.id_mrl_txPwd));
        security.findViewById(R.id.id_bank).performClick();
        // Once a withdrawal password exists, the bank row goes to card binding instead of the
        // identity check.
        assertEquals(BindingBankActivity.class, started(security));
    }
}

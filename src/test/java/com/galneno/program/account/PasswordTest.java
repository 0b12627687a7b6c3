/*
 * Drives the password screens against the server from TestSupport.server(): the SMS reset form
 * with its resend countdown and stored randNum, that form's local checks, the change-password path
 * opened from the LoginPwdChangedActivity menu, and the WjPwdActivity reset form. Each flow types
 * into real views, clicks submit and waits for the activity to finish. It then proves the change
 * with Flows.loginStatus rather than by what the screen shows. The change-password tests also need
 * TestSupport.login() after the server is up.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.loginStatus;
import static com.galneno.program.account.Flows.requestSms;
import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.account.Flows.waitFinished;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.PASSWORD;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galneno.program.R;
import com.galneno.program.activitys.ForgetPasswordActivity;
import com.galneno.program.activitys.LoginPwdChangedActivity;
import com.galneno.program.activitys.RememberPwdActivty;
import com.galneno.program.activitys.WjPwdActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.RandNumUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Eight characters, which the length check accepts; the 5- and 17-character values in
     * forgetPasswordFormRules are refused by it.
     */
    private static final String NEW_PASSWORD = "abc12345";

    @Test
    public void forgetPasswordResetsBySms() {
        StandInServer server = TestSupport.server();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.id_text_phone, MOBILE);
        // The phone is typed before requestSms is handed the activity, and the code it returns
        // fills the code field.
        type(activity, R.id.id_et_code, requestSms(server, activity, MOBILE));
        type(activity, R.id.id_et_pwd, NEW_PASSWORD);
        type(activity, R.id.id_et_sure_pwd, NEW_PASSWORD);
        activity.findViewById(R.id.btn_submit).performClick();
        waitFinished(activity);
        // Expecting 0 for the old PASSWORD and 1 for the new one shows that the reset reached the
        // server, not just that the screen closed.
        assertEquals(0, loginStatus(MOBILE, PASSWORD));
        assertEquals(1, loginStatus(MOBILE, NEW_PASSWORD));
    }

    @Test
    public void smsCountdownAndRandNum() {
        StandInServer server = TestSupport.server();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.id_text_phone, MOBILE);
        requestSms(server, activity, MOBILE);
        View code = activity.findViewById(R.id.id_tv_code);
        // Straight after the request the label shows 59 seconds and the button is disabled.
        assertEquals("59秒后重试", text(activity, R.id.id_tv_code));
        assertFalse(code.isEnabled());
        assertTrue(RandNumUtil.getRandNumFromLocal("forget_pwd", activity).matches("\\d{6}"));
        // idleFor advances the main looper. After 57 more seconds the label still counts down and
        // the button stays off; 3 more (60 in all) restore the retry text and re-enable the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertTrue(text(activity, R.id.id_tv_code).endsWith("秒后重试"));
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("重新获取", text(activity, R.id.id_tv_code));
        assertTrue(code.isEnabled());
    }

    @Test
    public void forgetPasswordFormRules() {
        // No server is started, so each toast here comes from the form's own checks, met in the
        // order phone, password length, confirmation.
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.phone_not_null), toast());
        type(activity, R.id.id_text_phone, MOBILE);
        type(activity, R.id.id_et_code, "123456");
        // Any six digits pass as the code, since nothing is verified before these local checks
        // fail.
        for (String tooShortOrLong : new String[]{"12345", "12345678901234567"}) {
            type(activity, R.id.id_et_pwd, tooShortOrLong);
            activity.findViewById(R.id.btn_submit).performClick();
            assertEquals(activity.getString(R.string.pwd_length_not_norm), toast());
        }
        type(activity, R.id.id_et_pwd, NEW_PASSWORD);
        type(activity, R.id.id_et_sure_pwd, NEW_PASSWORD + "x");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的密码不一致,请重新输入", toast());
    }

    @Test
    public void changePasswordKnowingTheOldOne() {
        TestSupport.server();
        TestSupport.login();
        LoginPwdChangedActivity menu = Robolectric.buildActivity(LoginPwdChangedActivity.class).setup().get();
        menu.findViewById(R.id.id_rl_forget).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.id_rl_remember).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Built from the intent the menu started, so the form receives whatever extras the menu
        // passes.
        RememberPwdActivty activity = Robolectric.buildActivity(RememberPwdActivty.class, next).setup().get();
        type(activity, R.id.id_et_pwd, PASSWORD);
        type(activity, R.id.id_new_pwd, NEW_PASSWORD);
        type(activity, R.id.id_new_sure_pwd, NEW_PASSWORD);
        activity.findViewById(R.id.id_bt_next).performClick();
        waitFinished(activity);
        // A successful change finishes both the form and the menu that opened it.
        waitFor(menu::isFinishing);
        assertEquals(1, loginStatus(MOBILE, NEW_PASSWORD));
    }

    @Test
    public void changePasswordRules() {
        TestSupport.server();
        TestSupport.login();
        RememberPwdActivty activity = Robolectric.buildActivity(RememberPwdActivty.class).setup().get();
        // Empty, the form stops locally at pwd_not_null. A wrong old password passes the local
        // checks and is refused by the server, so its toast has to be waited for, and the screen
        // stays open.
        activity.findViewById(R.id.id_bt_next).performClick();
        assertEquals(activity.getString(R.string.pwd_not_null), toast());
        type(activity, R.id.id_et_pwd, "wrong-old");
        type(activity, R.id.id_new_pwd, NEW_PASSWORD);
        type(activity, R.id.id_new_sure_pwd, NEW_PASSWORD);
        activity.findViewById(R.id.id_bt_next).performClick();
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oldForgetPasswordScreenResets() {
        StandInServer server = TestSupport.server();
        WjPwdActivity activity = Robolectric.buildActivity(WjPwdActivity.class).setup().get();
        type(activity, R.id.edit_set_mobile_input, MOBILE);
        activity.findViewById(R.id.text_send_code).performClick();
        // waitForNetwork, once the code is stored, lets the send reply be handled before the
        // fields are filled.
        waitFor(() -> server.lastSmsCode(MOBILE) != null);
        TestSupport.waitForNetwork();
        type(activity, R.id.edit_qy_rz_code, server.lastSmsCode(MOBILE));
        type(activity, R.id.edit_set_code_input, NEW_PASSWORD);
        type(activity, R.id.edit_wjpwd_new_pwd_input, NEW_PASSWORD);
        activity.findViewById(R.id.btn_submit).performClick();
        waitFinished(activity);
        assertEquals(1, loginStatus(MOBILE, NEW_PASSWORD));
    }
}

/*
 * Drives the pay-password screens under Robolectric: TxPwdActivity sets a first password,
 * ChangePwdActivity sends the user to InputSPwdActivity or TxShRzActivity, and InputSPwdActivity
 * changes the password given the old one. Each test types into the screen's fields with
 * Wallet.type, taps with Wallet.click and reads the latest toast. The success cases then ask the
 * back end, through Wallet.status, to verify the new password, and expect a status of 1.
 * TestSupport.server() is called before every test.
 */
package com.galneno.program.wallet;

import static com.galneno.program.wallet.Wallet.click;
import static com.galneno.program.wallet.Wallet.started;
import static com.galneno.program.wallet.Wallet.status;
import static com.galneno.program.wallet.Wallet.toast;
import static com.galneno.program.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galneno.program.R;
import com.galneno.program.activitys.ChangePwdActivity;
import com.galneno.program.activitys.InputSPwdActivity;
import com.galneno.program.activitys.TxPwdActivity;
import com.galneno.program.activitys.TxShRzActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void settingThePasswordMarksTheProfile() {
        TestSupport.login("13800000001");
        // The account starts with the flag at 0, so the later check for 1 proves that this screen
        // set it.
        assertEquals(0, Wallet.profile().getHasPwd2());
        TxPwdActivity a = Robolectric.buildActivity(TxPwdActivity.class).setup().get();
        // Password and confirmation are the same 16 characters, the upper bound that the length
        // cases below still accept.
        type(a, R.id.id_et_pwd, "abcdef1234567890");
        type(a, R.id.id_et_sPwd, "abcdef1234567890");
        click(a, R.id.id_bt_next);
        // The screen finishes only after its request has been handled, so the toast and profile
        // checks must wait for this.
        TestSupport.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.set_pwd_success), toast());
        assertEquals(1, Wallet.profile().getHasPwd2());
        // The back end is asked to verify the EncryptUtils.encrypt form of the password, the same
        // encoding the test uses for every pay password it sends.
        assertEquals(1, status("/BrokerInfo/verifyPwd2.action", "pwd2", EncryptUtils.encrypt("abcdef1234567890")));
    }

    @Test
    public void newPasswordNeedsSixToSixteenAndTheSameConfirmation() {
        TxPwdActivity a = Robolectric.buildActivity(TxPwdActivity.class).setup().get();
        // Each case is {password, confirmation, resource name of the expected toast}: empty, 5
        // characters (one under 6), 17 characters (one over 16), a missing confirmation, then a
        // confirmation that differs by one digit.
        String[][] cases = {{"", "", "pwd_not_null"}, {"12345", "12345", "pwd_length_not_norm"},
                {"12345678901234567", "12345678901234567", "pwd_length_not_norm"},
                {"654321", "", "surePwd_not_null"}, {"654321", "654322", "twoPwd_not_yes"}};
        for (String[] c : cases) {
            type(a, R.id.id_et_pwd, c[0]);
            type(a, R.id.id_et_sPwd, c[1]);
            click(a, R.id.id_bt_next);
            // The expected text is looked up by resource name at run time, so a renamed string
            // fails here (getString(0) throws) rather than at compile time.
            int message = a.getResources().getIdentifier(c[2], "string", a.getPackageName());
            // The typed pair is the assertion message, so a failing case names its inputs.
            assertEquals(c[0] + "/" + c[1], a.getString(message), toast());
        }
        // One activity serves all five cases, and none of them may finish it.
        assertFalse(a.isFinishing());
    }

    @Test
    public void changeScreenLeadsToTheOldPasswordFormOrTheIdentityCheck() {
        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Either choice finishes the change screen. That is why a fresh activity b is built for
        // the second path.
        click(a, R.id.id_rl_remember);
        assertEquals(InputSPwdActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
        ChangePwdActivity b = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        click(b, R.id.id_rl_forget);
        assertEquals(TxShRzActivity.class.getName(), started(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void changingThePasswordWithTheOldOne() {
        // Logs in the default account, whose current pay password the test then types as
        // TestSupport.PASSWORD.
        TestSupport.login();
        InputSPwdActivity a = Robolectric.buildActivity(InputSPwdActivity.class).setup().get();
        type(a, R.id.id_et_pwd, TestSupport.PASSWORD);
        type(a, R.id.id_new_pwd, "654321");
        type(a, R.id.id_new_sure_pwd, "654321");
        click(a, R.id.id_bt_next);
        TestSupport.waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(1, status("/BrokerInfo/verifyPwd2.action", "pwd2", EncryptUtils.encrypt("654321")));
    }

    @Test
    public void changeFormRejectsEmptyOrShortOldAndUnconfirmedNew() {
        InputSPwdActivity a = Robolectric.buildActivity(InputSPwdActivity.class).setup().get();
        // Each case is {old, new, confirmation, expected toast}. The first two messages come from
        // resources, and the rest are literal text compared exactly.
        String[][] cases = {{"", "654321", "654321", a.getString(R.string.pwd_not_null)},
                {"12345", "654321", "654321", a.getString(R.string.pwd_length_not_norm)},
                {"123456", "", "", "新密码不能为空"}, {"123456", "654321", "", "确认密码不能为空"},
                {"123456", "654321", "654322", "两次输入的密码不一致,请重新输入"}};
        for (String[] c : cases) {
            type(a, R.id.id_et_pwd, c[0]);
            type(a, R.id.id_new_pwd, c[1]);
            type(a, R.id.id_new_sure_pwd, c[2]);
            click(a, R.id.id_bt_next);
            assertEquals(c[3], toast());
        }
        assertFalse(a.isFinishing());
    }
}

/*
 * Covers registration: a second-hand broker and a new-house consultant registering and ending up
 * logged in, the SMS countdown and the randNum the code is tied to, and the form's check order
 * along with the server's refusals. Helpers open the form from the login link, fill the four main
 * fields, pick the job type in its sheet, and submit through the confirmation sheet. NEW_MOBILE
 * registers successfully, while TestSupport.MOBILE is refused as already registered.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.loginStatus;
import static com.galneno.program.account.Flows.requestSms;
import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.account.Flows.waitFinished;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.activitys.RegisterActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.RandNumUtil;
import com.galneno.program.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String NEW_MOBILE = "13912345678";
    private static final String PASSWORD = "abc12345";

    /** The register screen as the login screen's link opens it. */
    private static RegisterActivity openFrom(LoginActivity login) {
        login.findViewById(R.id.id_tv_zc).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
    }

    /**
     * Types phone, code, password and confirmation in that order, replacing whatever each field
     * held.
     */
    private static void fill(RegisterActivity form, String mobile, String code, String password, String confirm) {
        type(form, R.id.id_et_phone, mobile);
        type(form, R.id.id_et_code, code);
        type(form, R.id.id_et_pwd, password);
        type(form, R.id.id_et_surepwd, confirm);
    }

    /** Chooses the job type in its sheet: text_old_house or text_new_house. */
    private static void chooseType(RegisterActivity form, int type) {
        form.findViewById(R.id.id_layout_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(type).performClick();
    }

    /** Taps register and answers the confirmation sheet; returns the sheet. */
    private static Dialog submit(RegisterActivity form) {
        form.findViewById(R.id.id_bt_zc).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.but_ok).performClick();
        return sheet;
    }

    @Test
    public void secondHandBrokerRegistersAndIsLoggedIn() {
        StandInServer server = TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity form = openFrom(login);
        // The phone is typed before requestSms and typed again by fill, whose other fields take
        // the returned code and matching passwords.
        type(form, R.id.id_et_phone, NEW_MOBILE);
        fill(form, NEW_MOBILE, requestSms(server, form, NEW_MOBILE), PASSWORD, PASSWORD);
        ((CheckBox) form.findViewById(R.id.id_checkBox)).setChecked(true);
        chooseType(form, R.id.text_old_house);
        type(form, R.id.id_et_store_code, "WJ1001");
        // The invite phone is the registered MOBILE, which differs from the number being
        // registered.
        type(form, R.id.id_call_phone, MOBILE);
        form.findViewById(R.id.id_bt_zc).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The confirmation sheet repeats the phone and shop code before anything is sent.
        assertEquals(NEW_MOBILE, ((TextView) sheet.findViewById(R.id.phone)).getText().toString());
        assertEquals("WJ1001", ((TextView) sheet.findViewById(R.id.code)).getText().toString());
        sheet.findViewById(R.id.but_ok).performClick();
        waitFinished(form);
        // Success closes the login screen too and leaves the user logged in: auto-login 1, the
        // cached bean on the new number, type_which 1 for second-hand, and userid equal to the
        // bean's id.
        assertTrue(login.isFinishing());
        assertEquals(1, MyApplication.SIGN_AUTO_LOGION);
        assertEquals(NEW_MOBILE, CommonUtils.mUserInfoBean.getMobile());
        assertEquals(1, SpUtils.getKeepInt(form, "type_which", 0));
        assertEquals((int) CommonUtils.mUserInfoBean.getId(), SpUtils.getKeepInt(form, "userid", -1));
        assertEquals(1, loginStatus(NEW_MOBILE, PASSWORD));
    }

    @Test
    public void newHouseConsultantPicksAnAreaAndMayGiveAnInviteCode() {
        StandInServer server = TestSupport.server();
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, R.id.id_et_phone, NEW_MOBILE);
        fill(form, NEW_MOBILE, requestSms(server, form, NEW_MOBILE), PASSWORD, PASSWORD);
        ((CheckBox) form.findViewById(R.id.id_checkBox)).setChecked(true);
        chooseType(form, R.id.text_new_house);
        form.findViewById(R.id.id_bt_zc).performClick();
        // The new-house type requires an area, and this is checked before the confirmation sheet
        // appears.
        assertEquals("请选择所在的区域", toast());
        form.findViewById(R.id.id_layout_area).performClick();
        // The area list fills asynchronously, so the wait is for the list view to appear in the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview_area) != null);
        ListView areas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_area);
        // Position 1 is the second area, which the form then shows as 上海.
        areas.performItemClick(null, 1, 1);
        assertEquals("上海", text(form, R.id.text_area));
        // an unknown invite code is refused; without one the registration goes through
        type(form, R.id.id_et_store_code, "NOPE99");
        submit(form);
        waitFor(() -> form.getString(R.string.invite_code_not).equals(toast()));
        type(form, R.id.id_et_store_code, "");
        // With the invite code cleared, the second submit goes through; siteId 2 and type_which 2
        // show that the chosen area and the new-house type were kept.
        submit(form);
        waitFinished(form);
        assertEquals(2, CommonUtils.mUserInfoBean.getSiteId());
        assertEquals(2, SpUtils.getKeepInt(form, "type_which", 0));
    }

    @Test
    public void smsCodeCountdownAndRandNum() {
        StandInServer server = TestSupport.server();
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, R.id.id_et_phone, MOBILE);
        form.findViewById(R.id.id_tv_code).performClick();
        // MOBILE is already registered, so the request is refused and the server holds no captcha
        // for the local address.
        waitFor(() -> "该手机号已被注册".equals(toast()));
        assertNull(server.captchaFor("127.0.0.1"));

        type(form, R.id.id_et_phone, NEW_MOBILE);
        String code = requestSms(server, form, NEW_MOBILE);
        assertEquals("59秒后重试", text(form, R.id.id_tv_code));
        assertFalse(form.findViewById(R.id.id_tv_code).isEnabled());
        String randNum = RandNumUtil.getRandNumFromLocal("login", form);
        assertTrue(randNum.matches("\\d{6}"));
        // Idling 58 and then 2 seconds: at 58 the label still counts down, and at 60 it turns to
        // the retry text with the button enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertTrue(text(form, R.id.id_tv_code).endsWith("秒后重试"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("重新获取", text(form, R.id.id_tv_code));
        assertTrue(form.findViewById(R.id.id_tv_code).isEnabled());
        // the code only counts with the randNum it came with
        fill(form, NEW_MOBILE, code, PASSWORD, PASSWORD);
        ((CheckBox) form.findViewById(R.id.id_checkBox)).setChecked(true);
        chooseType(form, R.id.text_old_house);
        type(form, R.id.id_et_store_code, "WJ1001");
        // Storing a seven-digit value under the login key makes the same SMS code fail on the
        // server; restoring the original six digits lets it through.
        RandNumUtil.keepRandNumToLocal("login", "1" + randNum, form);
        submit(form);
        waitFor(() -> "短信验证码错误或已失效".equals(toast()));
        RandNumUtil.keepRandNumToLocal("login", randNum, form);
        submit(form);
        waitFinished(form);
    }

    @Test
    public void registerChecks() {
        TestSupport.server();
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with no phone gives input_phone_yes, not the phone_not_null that
        // submit gives.
        form.findViewById(R.id.id_tv_code).performClick();
        assertEquals(form.getString(R.string.input_phone_yes), toast());
        String[][] steps = {{"", "", "", ""}, {"1391234567", "", "", ""}, {NEW_MOBILE, "", "", ""},
                {NEW_MOBILE, "123456", "", ""}, {NEW_MOBILE, "123456", "12345", "12345"},
                {NEW_MOBILE, "123456", PASSWORD, ""}, {NEW_MOBILE, "123456", PASSWORD, PASSWORD + "x"}};
        // messages[i] is the toast expected for steps[i]. For example, step 1 has a ten-digit
        // phone and gives input_phone_yes, and step 4 has five-character passwords and gives
        // pwd_not_length_match.
        int[] messages = {R.string.phone_not_null, R.string.input_phone_yes, R.string.code_not_null, R.string.pwd_not_null,
                R.string.pwd_not_length_match, R.string.surePwd_not_null, R.string.agree_dhf_deal};
        for (int i = 0; i < steps.length; i++) {
            fill(form, steps[i][0], steps[i][1], steps[i][2], steps[i][3]);
            form.findViewById(R.id.id_bt_zc).performClick();
            assertEquals(form.getString(messages[i]), toast());
        }
        ((CheckBox) form.findViewById(R.id.id_checkBox)).setChecked(true);
        form.findViewById(R.id.id_bt_zc).performClick();
        assertEquals(form.getString(R.string.twoPwd_not_yes), toast());
        fill(form, NEW_MOBILE, "123456", PASSWORD, PASSWORD);
        form.findViewById(R.id.id_bt_zc).performClick();
        assertEquals("请选择职业类型", toast());
        chooseType(form, R.id.text_old_house);
        form.findViewById(R.id.id_bt_zc).performClick();
        assertEquals("门店码不能为空", toast());
        type(form, R.id.id_et_store_code, "WJ1001");
        // The invite phone may not equal the registering number, and 2391234567 is then refused as
        // not a valid invite phone.
        type(form, R.id.id_call_phone, NEW_MOBILE);
        form.findViewById(R.id.id_bt_zc).performClick();
        assertEquals("邀请人手机号不能于注册的手机号相同", toast());
        type(form, R.id.id_call_phone, "2391234567");
        form.findViewById(R.id.id_bt_zc).performClick();
        assertEquals(form.getString(R.string.input_invite_person_not), toast());
        // the server refuses a shop code it does not know
        type(form, R.id.id_call_phone, "");
        type(form, R.id.id_et_store_code, "NOPE99");
        submit(form);
        // Only the unknown shop code reaches the server, which refuses it asynchronously and
        // leaves the form open.
        waitFor(() -> form.getString(R.string.shopcode_not).equals(toast()));
        assertFalse(form.isFinishing());
    }
}

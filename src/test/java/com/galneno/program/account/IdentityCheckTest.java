/*
 * Drives TxShRzActivity, the identity check that comes before a withdrawal password is set. One
 * test completes it against the StandInServer with a real SMS code and expects it to hand over to
 * TxPwdActivity. The other walks the form's checks, each reported as a toast, from an empty code
 * to a malformed ID number.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.loginAs;
import static com.galneno.program.account.Flows.requestSms;
import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galneno.program.R;
import com.galneno.program.activitys.TxPwdActivity;
import com.galneno.program.activitys.TxShRzActivity;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {

    @Test
    public void identityCheckOpensWithdrawalPassword() {
        StandInServer server = TestSupport.server();
        // The mobile stored by loginAs is what the screen shows, masked.
        loginAs(MOBILE);
        TxShRzActivity activity = Robolectric.buildActivity(TxShRzActivity.class).setup().get();
        // The middle four digits of the stored mobile are replaced by asterisks.
        assertEquals("138****0000", text(activity, R.id.id_tv_phone));
        // The code comes from the server through the captcha step, so it is the one the server
        // will accept.
        type(activity, R.id.id_et_code, requestSms(server, activity, MOBILE));
        type(activity, R.id.id_et_name, "张三");
        type(activity, R.id.id_et_idNum, "110105198806051237");
        activity.findViewById(R.id.btn_submit).performClick();
        // Success finishes the screen. The wait is needed because the submit is answered
        // asynchronously.
        waitFor(activity::isFinishing);
        assertEquals(TxPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void identityFormRules() {
        // There is no server or login here, so every refusal must come from the form's own checks
        // before any request.
        TxShRzActivity activity = Robolectric.buildActivity(TxShRzActivity.class).setup().get();
        View next = activity.findViewById(R.id.btn_submit);
        // The code is checked first, then the name, then the ID number.
        next.performClick();
        assertEquals("请输入验证码", toast());
        type(activity, R.id.id_et_code, "123456");
        next.performClick();
        assertEquals(activity.getString(R.string.input_name), toast());
        type(activity, R.id.id_et_name, "张三");
        // This ID has seventeen characters, one fewer than the one accepted in the test above, and
        // is refused.
        type(activity, R.id.id_et_idNum, "11010519880605123");
        next.performClick();
        assertEquals(activity.getString(R.string.ID_not_yes), toast());
    }
}

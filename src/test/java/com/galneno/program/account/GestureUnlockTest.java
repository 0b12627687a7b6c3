/*
 * Checks the unlock screens that guard the wallet and the gesture settings.
 * VerifyGesturePwdActivity and ChangeGesturePwdActivity compare drawings with the stored gesture
 * and count wrong tries in the static MyApplication.errorNum. After the last try they lock out
 * through MyApplication.errorLimitTime, which counts down as the main looper's clock advances.
 * Every test starts with GESTURE stored, the gesturePwd flag on and three tries. The screens are
 * reached as a user reaches them, from the me tab, so each gets the intent its calling row builds.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.GesturePwdTest.cells;
import static com.galneno.program.account.GesturePwdTest.draw;
import static com.galneno.program.account.LoginTest.started;
import static com.galneno.program.account.MineTabTest.meTab;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.ChangeGesturePwdActivity;
import com.galneno.program.activitys.GesturePwdActivity;
import com.galneno.program.activitys.IdManagerActivity;
import com.galneno.program.activitys.MoneyBaoActivity;
import com.galneno.program.activitys.VerifyGesturePwdActivity;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureUnlockTest {
    /**
     * GESTURE is the same L shape GesturePwdTest sets.
     */
    private static final int[] GESTURE = {0, 3, 6, 7};
    /**
     * WRONG also has four cells. It passes the length check and counts as a wrong try rather than
     * a too-short one.
     */
    private static final int[] WRONG = {0, 1, 2, 5};

    @Before
    public void setUp() {
        // The server answers the login and profile requests that meTab makes.
        TestSupport.server();
        // errorNum is static and outlives each activity and test, so every test starts again at
        // three tries.
        MyApplication.errorNum = 3;
        // Zero means no lockout is running. The lockout test shows it falling back to zero when
        // the time is up.
        MyApplication.errorLimitTime = 0;
        // The gesture is stored before any screen is built, so the screens see it when they start.
        new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(cells(GESTURE));
        SpUtils.spKeepBoolean(RuntimeEnvironment.getApplication(), "gesturePwd", true);
    }

    @After
    public void tearDown() {
        // Preferences are reset through MineTabTest.freshPrefs. errorLimitTime is cleared because
        // a lockout started here would otherwise still be counting in the next test.
        MineTabTest.freshPrefs();
        MyApplication.errorLimitTime = 0;
    }

    /** The unlock screen as the me tab's wallet row opens it. */
    private static VerifyGesturePwdActivity fromWallet() {
        // The unlock screen is opened the way a logged-in broker on the me tab opens it.
        MainActivity main = meTab(MOBILE, 2);
        main.findViewById(R.id.id_wd_qb).performClick();
        // The unlock screen is built from the wallet row's intent, which decides that success
        // opens MoneyBaoActivity.
        return Robolectric.buildActivity(VerifyGesturePwdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void gestureOpensTheWallet() {
        VerifyGesturePwdActivity verify = fromWallet();
        View pad = verify.findViewById(R.id.id_glv_pwd);
        draw(pad, WRONG);
        // One wrong try takes errorNum from 3 to 2, and the message shows the 2.
        assertEquals("密码错误,你还有2次可以输入", text(verify, R.id.id_tv_gpwd));
        draw(pad, GESTURE);
        assertEquals(MoneyBaoActivity.class, started(verify));
        assertTrue(verify.isFinishing());
        // A correct gesture restores the count to three.
        assertEquals(3, MyApplication.errorNum);
    }

    @Test
    public void threeWrongTriesLockForThirtyMinutes() {
        VerifyGesturePwdActivity verify = fromWallet();
        View pad = verify.findViewById(R.id.id_glv_pwd);
        draw(pad, WRONG);
        draw(pad, WRONG);
        // The third wrong try uses up the count and shows the thirty-minute lock.
        draw(pad, WRONG);
        assertEquals("请在30分钟后重新尝试解锁", text(verify, R.id.id_tv_gpwd));
        draw(pad, GESTURE);
        // While locked, even the right gesture starts nothing.
        assertNull(started(verify));
        // a screen opened meanwhile shows the time left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
        ChangeGesturePwdActivity change = Robolectric.buildActivity(ChangeGesturePwdActivity.class).setup().get();
        assertEquals("请在20分钟后重新尝试解锁", text(change, R.id.id_tv_gpwd));
        // The lockout lives in MyApplication's statics, so it holds on every unlock screen, not
        // only the one that started it.
        draw(change.findViewById(R.id.id_glv_pwd), GESTURE);
        assertNull(started(change));
        // Another twenty minutes brings the total to 30m01s, past the lock, and errorLimitTime is
        // back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertEquals(0, MyApplication.errorLimitTime);
        // after the lock, three tries again
        draw(pad, WRONG);
        // The count has started again from three, so one wrong try leaves two.
        assertEquals("密码错误,你还有2次可以输入", text(verify, R.id.id_tv_gpwd));
        draw(pad, GESTURE);
        assertEquals(MoneyBaoActivity.class, started(verify));
    }

    @Test
    public void settingAgainOrChangingAsksForTheOldGesture() {
        MainActivity main = meTab(MOBILE, 2);
        // From account security, the gesture row first asks for the stored gesture before a new
        // one may be set.
        main.findViewById(R.id.id_manage).performClick();
        IdManagerActivity security = Robolectric.buildActivity(IdManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        security.findViewById(R.id.id_mrl_ssPwd).performClick();
        VerifyGesturePwdActivity verify = Robolectric.buildActivity(VerifyGesturePwdActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        draw(verify.findViewById(R.id.id_glv_pwd), GESTURE);
        // A correct old gesture here leads to the set screen, not the wallet.
        assertEquals(GesturePwdActivity.class, started(verify));

        // the unlock screen's change link: the old gesture, then a new one drawn twice
        security.findViewById(R.id.id_mrl_ssPwd).performClick();
        verify = Robolectric.buildActivity(VerifyGesturePwdActivity.class, shadowOf(security).getNextStartedActivity()).setup().get();
        // id_tv_right is the change link on the unlock screen.
        verify.findViewById(R.id.id_tv_right).performClick();
        ChangeGesturePwdActivity change = Robolectric.buildActivity(ChangeGesturePwdActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        View pad = change.findViewById(R.id.id_glv_pwd);
        draw(pad, WRONG);
        // The change screen counts wrong tries the same way as the unlock screen.
        assertEquals("密码错误,你还有2次可以输入", text(change, R.id.id_tv_gpwd));
        draw(pad, GESTURE);
        // The right old gesture starts GesturePwdActivity. It is built from that intent so any
        // extras carry over.
        GesturePwdActivity set = Robolectric.buildActivity(GesturePwdActivity.class, shadowOf(change).getNextStartedActivity()).setup().get();
        View newPad = set.findViewById(R.id.id_glv_pwd);
        // The new gesture is drawn twice, with a confirm tap after each drawing, as in
        // GesturePwdTest.
        draw(newPad, WRONG);
        set.findViewById(R.id.id_bt_sure).performClick();
        draw(newPad, WRONG);
        set.findViewById(R.id.id_bt_sure).performClick();
        LockPatternUtils store = new LockPatternUtils(RuntimeEnvironment.getApplication());
        // WRONG now matches and the old GESTURE no longer does, so the new gesture replaced the
        // stored one.
        assertEquals(1, store.checkPattern(cells(WRONG)));
        assertEquals(0, store.checkPattern(cells(GESTURE)));
    }
}

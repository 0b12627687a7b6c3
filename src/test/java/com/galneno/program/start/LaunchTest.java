/*
 * Drives app start-up under Robolectric the way the system would: the launcher intent's activity
 * is built, then the intent it started is read from the application shadow and built in turn. The
 * preferences "is_first", "cer" and "userid" decide which path is taken, so setUp sets them after
 * TestSupport.server() has reset the back end. The main looper is advanced by hand so the splash
 * delay can run. MainScreenTest and UpdateTest reuse the static helpers.
 */
package com.galneno.program.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.LeadActivity;
import com.galneno.program.activitys.WelcomeActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start of the app: splash, guide on the first launch, main screen later, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // A fresh install: the guide is due, there is no stored token, and -1 stands for no broker
        // logged in.
        SpUtils.spKeepBoolean(app, "is_first", true);
        SpUtils.spKeepStr(app, "cer", null);
        SpUtils.spKeepInt(app, "userid", -1);
    }

    /** Launches the manifest's launcher activity as the home screen does. */
    static Activity launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher entry stops being WelcomeActivity, since every
        // test here assumes the splash comes first.
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Builds the activity an intent names, as the system does when it is started. */
    static Activity open(Intent intent) {
        try {
            // The class is resolved by name, so any component the app starts can be built without
            // a compile-time type; a missing class becomes a test failure.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idleFor(long ms) {
        // Moves the paused main looper's clock forward, running any delayed message whose time
        // falls within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent nextStarted(Context context) {
        // Takes the next started activity intent not yet read, or null, so each call uses up one.
        return shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageOpensMain() {
        Activity welcome = launch(app);
        Intent lead = nextStarted(app);
        assertEquals(LeadActivity.class.getName(), lead.getComponent().getClassName());
        assertEquals(true, welcome.isFinishing());

        Activity guide = open(lead);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.id_viewpager_lead);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        TestSupport.idle();
        guide.findViewById(R.id.id_bt_start).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertFalse(SpUtils.getKeepBoolean(app, "is_first", true));
        // the next launch skips the guide
        launch(app);
        // The guide flag is now false, so the splash takes the delayed path straight to
        // MainActivity.
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensMainAfterASecond() {
        SpUtils.spKeepBoolean(app, "is_first", false);
        Activity welcome = launch(app);
        // 900 ms is short of the delay, so nothing has started yet; 100 ms more reaches 1000 ms
        // and MainActivity is started.
        idleFor(900);
        assertNull(nextStarted(app));
        idleFor(100);
        assertEquals(MainActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertEquals(true, welcome.isFinishing());
    }

    @Test
    public void storedTokenLogsInAgainBeforeGoingOn() {
        SpUtils.spKeepBoolean(app, "is_first", false);
        TestSupport.login();
        // a new process: the stored token is all that is left
        MyApplication.SIGN_AUTO_LOGION = 0;
        CommonUtils.mUserInfoBean = null;

        launch(app);
        // Auto-login is done once the flag reaches 1, and the profile fetched with the token must
        // hold the seed mobile.
        TestSupport.waitFor(() -> MyApplication.SIGN_AUTO_LOGION == 1);
        assertEquals(TestSupport.MOBILE, CommonUtils.mUserInfoBean.getMobile());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), nextStarted(app).getComponent().getClassName());

        // a token the server no longer knows: a guest, logged out
        SpUtils.spKeepStr(app, "cer", "unknown");
        MyApplication.SIGN_AUTO_LOGION = 0;
        launch(app);
        TestSupport.waitFor(() -> SpUtils.getKeepInt(app, "userid", 0) == -1);
        assertEquals("自动登录失败!", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertEquals(0, MyApplication.SIGN_AUTO_LOGION);
    }

    @Test
    public void withoutNetworkGoesStraightToMain() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash shows a toast and still opens main after the usual
        // second.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch(app);
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }
}

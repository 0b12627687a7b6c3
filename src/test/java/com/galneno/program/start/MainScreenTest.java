/*
 * Checks MainActivity's tab bar. Without a login, the three guarded tabs and a swipe onto a
 * guarded page each start LoginActivity and keep the pager on page 0. After TestSupport.login(),
 * each tab moves the pager to its own page. launchToMain reaches the screen the way a later launch
 * does, reusing LaunchTest's helpers, and the back-key test checks that a single press only shows
 * a toast.
 */
package com.galneno.program.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.galneno.program.R;
import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: four tabs, three of them for logged-in brokers only. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Not a first launch, so the splash goes to main after its delay instead of to the guide.
        SpUtils.spKeepBoolean(app, "is_first", false);
        SpUtils.spKeepStr(app, "cer", null);
        SpUtils.spKeepInt(app, "userid", -1);
    }

    /** The main screen as a later launch opens it: splash, then the activity it starts. */
    static Activity launchToMain(Application app) {
        LaunchTest.launch(app);
        // A one-element array lets the lambda hand out the intent; the loop idles 100 ms at a time
        // until the splash's delayed start appears, within waitFor's ten-second limit.
        Intent[] next = {null};
        TestSupport.waitFor(() -> {
            LaunchTest.idleFor(100);
            return (next[0] = LaunchTest.nextStarted(app)) != null;
        });
        return LaunchTest.open(next[0]);
    }

    @Test
    public void guardedTabsOpenLoginWhenNobodyIsLoggedIn() {
        Activity main = launchToMain(app);
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewPager);
        for (int tab : new int[]{R.id.id_tv_kh, R.id.id_tv_jj, R.id.id_tv_wd}) {
            main.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(), LaunchTest.nextStarted(app).getComponent().getClassName());
            // The pager must stay on page 0, because guarded tabs never switch it for a guest.
            assertEquals(0, pager.getCurrentItem());
        }
        // a swipe to a guarded page snaps back as well
        pager.setCurrentItem(1);
        TestSupport.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(), LaunchTest.nextStarted(app).getComponent().getClassName());

        // The fourth tab maps to page 0 and needs no login, so nothing is started.
        main.findViewById(R.id.id_tv_jx).performClick();
        assertNull(LaunchTest.nextStarted(app));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void afterLoginTheTabsOpen() {
        TestSupport.login();
        Activity main = launchToMain(app);
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewPager);
        int[] tabs = {R.id.id_tv_kh, R.id.id_tv_jj, R.id.id_tv_wd, R.id.id_tv_jx};
        // The expected pager index for each tab, in the same order; the last tab goes back to page
        // 0.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }
        assertNull(LaunchTest.nextStarted(app));
    }

    @Test
    public void firstBackPressOnlyWarns() {
        Activity main = launchToMain(app);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.doubleClickExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

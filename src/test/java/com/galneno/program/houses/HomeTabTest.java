/*
 * Covers the main screen's home tab. open builds MainActivity and keeps its picked-projects list,
 * and city reads the title's city label. The tests check the banner and rows, the offer to switch
 * to a located city, and paging and reloading by pull. They also check a failing banner host,
 * answers that arrive after the screen is destroyed, and kept answers that fill the list when the
 * network fails. setUp calls Houses.fresh, so every test starts with nobody logged in.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.AllHouseActivity;
import com.galneno.program.activitys.ChooseCityActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.convenientbanner.ConvenientBanner;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

/** The home tab: banner, the current city's picked projects, city switch and the way on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private MainActivity main;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        Houses.fresh();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.id_lv_jx);
    }

    private String city() {
        return ((TextView) main.findViewById(R.id.id_tv_left)).getText().toString();
    }

    @Test
    public void showsTheCitysPickedProjectsUnderATurningBanner() {
        open();
        // The banner's ViewPager is its first child, and its adapter is set only once the banner
        // answer is handled.
        ViewPager banner = (ViewPager) ((ConvenientBanner) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        TestSupport.waitFor(() -> Houses.rows(list) == 6 && banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        // Idling the main looper just past five seconds must turn the banner once, from page 0 to
        // page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, banner.getCurrentItem());
        assertEquals("北京", city());
        // Waiting for the network first lets the location answer be handled, so a null popup means
        // no offer rather than one not yet made.
        TestSupport.waitForNetwork();
        assertNull("no switch offered to the city already shown", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Row 1 is a data index, and the detail must receive its lpId 102.
        Houses.click(list, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("lpId", 0));
        main.findViewById(R.id.id_tv_left).performClick();
        assertEquals(ChooseCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.id_tv_right).performClick();
        assertEquals(AllHouseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offersToSwitchToTheLocatedCity() {
        System.setProperty("baidu.location.city", "上海");
        try {
            open();
            // The located "上海" differs from the shown "北京", so a popup offering the switch must
            // appear.
            TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(((TextView) popup.findViewById(R.id.text_hint)).getText().toString().contains("上海"));
            popup.findViewById(R.id.but_ok).performClick();
            TestSupport.waitFor(() -> Houses.rows(list) == 2);
            assertEquals("上海", city());
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }

    @Test
    public void pullUpAsksTheNextPageAndPullDownReloadsTheFirst() {
        open();
        TestSupport.waitFor(() -> Houses.rows(list) == 6);
        Houses.pull(list, false);
        TestSupport.waitFor(() -> !list.isRefreshing());
        // The first page already holds all six projects, so pulling up gives the no-more-data
        // toast and adds no rows.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(6, Houses.rows(list));
        // Selecting row 0 and laying the list out puts it at its top, which a pull down needs in
        // order to count as a reload.
        list.getRefreshableView().setSelection(0);
        list.getRefreshableView().layout(0, 0, 480, 800);
        Houses.pull(list, true);
        TestSupport.waitFor(() -> !list.isRefreshing());
        assertEquals(6, Houses.rows(list));
        // a next page is no first-page answer: one finish for the opening, one for the reload
        Houses.pull(list, false);
        TestSupport.waitFor(() -> !list.isRefreshing());
        TestSupport.waitForNetwork();
        // Three loads ran: the opening, the reload and a next page. Only the first two broadcast
        // switch_finish_action, so the count is two.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "switch_finish_action".equals(i.getAction())).count());
    }

    @Test
    public void theHousesEndTheLoadingWhenOnlyTheBannerFails() {
        String direct = System.getProperty("http.nonProxyHosts");
        // Adding the banner host to nonProxyHosts makes its requests skip the proxy and fail,
        // while the houses requests still go through.
        System.setProperty("http.nonProxyHosts", direct + "|api-common.example");
        try {
            open();
            TestSupport.waitFor(() -> Houses.rows(list) == 6);
            Houses.settle();
        } finally {
            System.setProperty("http.nonProxyHosts", direct);
        }
        // The loading view must close on the houses answer even though the banner answer failed.
        assertTrue(!main.findViewById(R.id.id_Loading).isShown());
    }

    @Test
    public void answersArrivingAfterTheScreenClosedAreDropped() {
        // A controller is kept rather than a built activity, so the test can destroy the screen
        // itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        Houses.offline(() -> {
            screen.setup();
            TestSupport.waitFor(() -> screen.get().findViewById(R.id.id_rl_net).isShown());
        });
        // a retry, and the screen closes before its answers are handled
        screen.get().findViewById(R.id.id_rl_net).performClick();
        // Spinning until no OkHttp call is running means the answers have come in, while their
        // main-looper handling waits because this loop holds the test thread.
        while (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            LockSupport.parkNanos(1000000);
        }
        // The screen is destroyed with those answers still queued. waitForNetwork then lets them
        // run, and the test passes only if handling them after destruction throws nothing.
        screen.pause().stop().destroy();
        TestSupport.waitForNetwork();
    }

    @Test
    public void theLastAnswersServeWhenTheNetworkFails() {
        Houses.offline(() -> {
            open();
            TestSupport.waitFor(() -> main.findViewById(R.id.id_rl_net).isShown());
        });
        // nothing kept yet: the error view offers a retry, which loads both lists
        main.findViewById(R.id.id_rl_net).performClick();
        // This online retry loads both lists, and those answers are what the later offline open
        // falls back on.
        TestSupport.waitFor(() -> Houses.rows(list) == 6);
        Houses.settle();
        assertTrue(!main.findViewById(R.id.id_Loading).isShown());

        Houses.offline(() -> {
            // The offline pull down fails, yet a new main screen opened offline must still show
            // six rows from the kept answers.
            Houses.pull(list, true);
            TestSupport.waitFor(() -> !list.isRefreshing());
            open();
            TestSupport.waitFor(() -> Houses.rows(list) == 6);
        });
        // While kept answers serve the list, the error view stays hidden.
        assertTrue(!main.findViewById(R.id.id_rl_net).isShown());
    }
}

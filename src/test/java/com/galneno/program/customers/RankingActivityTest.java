/*
 * Checks the ranking screen, whose pager holds three fragment tabs (ReportRankingFragment,
 * TakeLookRankingFragment and SuccessRankingFragment), each with its own pull-to-refresh list. The
 * ranks helper reduces one tab's list to a "nickname:count" string, so a whole ranking is compared
 * in one assertion. The test waits for the rankings of the first period, switches the pager with a
 * tab label, and picks a period from a popup, after which all three tabs must reload with that
 * period's numbers.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.RankingActivity;
import com.galneno.program.bean.model.RankingBeanList;
import com.galneno.program.fragments.ReportRankingFragment;
import com.galneno.program.fragments.SuccessRankingFragment;
import com.galneno.program.fragments.TakeLookRankingFragment;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    /** "nickname:count" for each row of one tab, best first. */
    private static String ranks(RankingActivity activity, Class<? extends Fragment> tab) {
        // Searches every fragment the manager holds and uses the first one of the requested class;
        // it returns null if none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.list_ranking)).getRefreshableView();
                StringBuilder ranks = new StringBuilder();
                // Starts past the headers; footers are not excluded, so every later position is
                // expected to hold a RankingBeanList.
                for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                    RankingBeanList rank = (RankingBeanList) list.getAdapter().getItem(i);
                    ranks.append(rank.getNick_name()).append(':').append(rank.getNum()).append(' ');
                }
                // trim drops the space after the last entry, so two rows give "小张:1 赵六:1".
                return ranks.toString().trim();
            }
        }
        return null;
    }

    @Test
    public void threeTabsRankThisWeekAndAPickedPeriodReloadsThemAll() {
        TestSupport.server();
        RankingActivity activity = Robolectric.setupActivity(RankingActivity.class);
        TestSupport.waitFor(() -> "小张:1 赵六:1".equals(ranks(activity, SuccessRankingFragment.class)));
        // Only the success tab is waited on by content; waitForNetwork lets the other two tabs'
        // answers arrive before they are read.
        TestSupport.waitForNetwork();
        assertEquals("小张:2", ranks(activity, ReportRankingFragment.class));
        assertEquals("李四:1", ranks(activity, TakeLookRankingFragment.class));

        activity.findViewById(R.id.text_success).performClick();
        // Tapping text_success moves the pager to index 2, the third page.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager_ranking)).getCurrentItem());

        activity.findViewById(R.id.layout_pull_time).performClick();
        // The period picker is a PopupWindow, found through the application's shadow as the latest
        // one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView periods = (ListView) popup.getContentView();
        assertEquals(3, periods.getCount());
        // Picks the third of the three periods; the popup must close and text_time must show that
        // period.
        periods.performItemClick(null, 2, 0);
        assertFalse(popup.isShowing());
        assertEquals("本年", ((TextView) activity.findViewById(R.id.text_time)).getText().toString());
        TestSupport.waitFor(() -> "小张:6 李四:1 赵六:1".equals(ranks(activity, ReportRankingFragment.class)));
        // Only the start of the visit ranking is checked, so the entries after the leading one are
        // not fixed.
        TestSupport.waitFor(() -> ranks(activity, TakeLookRankingFragment.class).startsWith("小张:3 "));
        TestSupport.waitFor(() -> "小张:2 赵六:1".equals(ranks(activity, SuccessRankingFragment.class)));
    }
}

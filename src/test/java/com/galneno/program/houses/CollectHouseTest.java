/*
 * Covers the collected-projects screen of a logged-in user, reached by tapping the me tab and then
 * its collected entry. setUp leaves that screen open with its two rows loaded. One test opens a
 * row, turns on checking with the right title button and deletes a checked row. The other test
 * pages while offline and recovers through the error view. It then uncollects from the project
 * detail and expects the list behind the detail to drop that row.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.CollectHouseActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** My collected projects, opened from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class CollectHouseTest {
    private CollectHouseActivity collect;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        Houses.fresh();
        TestSupport.login();
        MainActivity main = Houses.home();
        main.findViewById(R.id.id_tv_wd).performClick();
        // Lets the tab switch finish before tapping a view that belongs to the me tab.
        TestSupport.idle();
        main.findViewById(R.id.id_wd_sc).performClick();
        collect = Houses.next(main, CollectHouseActivity.class);
        list = collect.findViewById(R.id.id_lv_sclp);
        TestSupport.waitFor(() -> Houses.rows(list) == 2);
    }

    @Test
    public void listsOpensAndDeletesCheckedOnes() {
        assertEquals(Arrays.asList("海淀学府里", "朝阳公园壹号"), Houses.texts(list, R.id.id_tv_add));
        Houses.click(list, 0);
        assertEquals(103, shadowOf(collect).getNextStartedActivity().getIntExtra("lpId", 0));

        collect.findViewById(R.id.id_tv_right).performClick();
        ListView rows = list.getRefreshableView();
        // A layout pass is needed before getChildAt can return row views; without it the list has
        // no children.
        rows.layout(0, 0, 480, 800);
        // Index headers + 1 is the second data row, "朝阳公园壹号", which the delete must remove.
        View second = rows.getChildAt(rows.getHeaderViewsCount() + 1);
        rows.performItemClick(second, rows.getHeaderViewsCount() + 1, 0);
        collect.findViewById(R.id.id_bt_delete).performClick();
        TestSupport.waitFor(() -> Houses.rows(list) == 1);
        assertEquals(collect.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("海淀学府里"), Houses.texts(list, R.id.id_tv_add));
    }

    @Test
    public void followsAnUncollectMadeOnTheProjectEvenAfterPaging() {
        // The failed next page leaves the error view up, and tapping id_rl_net once back online
        // retries the load.
        Houses.offline(() -> {
            Houses.pull(list, false);
            TestSupport.waitForNetwork();
        });
        collect.findViewById(R.id.id_rl_net).performClick();
        TestSupport.waitForNetwork();
        assertEquals(View.VISIBLE, list.getVisibility());
        Houses.pull(list, false);
        TestSupport.waitFor(() -> !list.isRefreshing());
        Houses.click(list, 0);
        NewHouseDetailActivity detail = Houses.next(collect, NewHouseDetailActivity.class);
        TestSupport.waitFor(() -> detail.findViewById(R.id.scroll_content).isShown());
        // Lets the detail's remaining answers arrive, so the collect tap acts on the loaded state.
        Houses.settle();
        detail.findViewById(R.id.layout_collect).performClick();
        // The collected list, left open under the detail, must drop the uncollected project by
        // itself.
        TestSupport.waitFor(() -> Houses.rows(list) == 1);
        assertEquals(Arrays.asList("朝阳公园壹号"), Houses.texts(list, R.id.id_tv_add));
    }
}

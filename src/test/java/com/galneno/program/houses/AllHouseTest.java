/*
 * Drives the all-projects screen the way a user reaches it. setUp opens the main screen, taps its
 * right title button and builds AllHouseActivity from the intent that tap started. Each test waits
 * for the six first rows and then calls filter, which waits for the network before tapping a tab
 * so that tab's options exist. It then picks an option in the popup and waits until the loading
 * view is hidden and the row count matches.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.AllHouseActivity;
import com.galneno.program.activitys.MapNewHouseActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.view.mViewXl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** All projects of the city with four drop-down filters, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AllHouseTest {
    private AllHouseActivity activity;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        Houses.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tv_right).performClick();
        // The screen is built from the started intent rather than a bare one, so it gets whatever
        // extras the home tab passes.
        activity = Robolectric.buildActivity(AllHouseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.id_lv_allLp);
    }

    /** Opens the filter, picks the option and waits for the list to show the expected count. */
    private void filter(int tab, int option, int count) {
        // the filter options come in their own answer, apart from the list
        TestSupport.waitForNetwork();
        activity.findViewById(tab).performClick();
        Houses.pick(option);
        // Both halves are needed: the count alone could match the old rows before the reload
        // starts, and the hidden loading view shows the new answer was handled.
        TestSupport.waitFor(() -> !activity.findViewById(R.id.id_Loading).isShown() && Houses.rows(list) == count);
    }

    @Test
    public void listsTheCitysProjectsAndEachFilterReloadsThem() {
        TestSupport.waitFor(() -> Houses.rows(list) == 6);
        filter(R.id.id_mxl_qy, 1, 2);
        assertEquals(Arrays.asList("望京锦绣华庭", "朝阳公园壹号"), Houses.texts(list, R.id.id_tv_add));
        assertEquals("朝阳", ((mViewXl) activity.findViewById(R.id.id_mxl_qy)).getmTvXL().getText().toString());
        // Picking an option must also close the drop-down.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Row 1 is a data index because click adds the header count; 102 is that project's lpId
        // extra.
        Houses.click(list, 1);
        assertEquals(102, shadowOf(activity).getNextStartedActivity().getIntExtra("lpId", 0));
        activity.findViewById(R.id.id_tv_right).performClick();
        assertEquals(MapNewHouseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFilterTappedBeforeItsOptionsCameOpensNothing() {
        Houses.offline(() -> {
            // The screen is built offline and with no intent, so no filter options arrive before
            // the tap.
            AllHouseActivity early = Robolectric.buildActivity(AllHouseActivity.class).setup().get();
            early.findViewById(R.id.id_mxl_qy).performClick();
            // The early tap must neither crash nor close the screen.
            assertFalse(early.isFinishing());
        });
    }

    @Test
    public void filtersSendTheirValuesTogetherAndNoLimitClearsOne() {
        TestSupport.waitFor(() -> Houses.rows(list) == 6);
        filter(R.id.id_mxl_price, 4, 3);
        // Option 0 is the no-limit choice, so all six rows come back.
        filter(R.id.id_mxl_price, 0, 6);
        filter(R.id.id_mxl_ts, 2, 1);
        assertEquals(Arrays.asList("海淀学府里"), Houses.texts(list, R.id.id_tv_add));
        filter(R.id.id_mxl_ts, 0, 6);
        filter(R.id.id_mxl_qy, 2, 1);
        // Area option 2 is still set, so type option 3 narrows to one row: both values go in one
        // request.
        filter(R.id.id_mxl_lx, 3, 1);
        // Clearing the area leaves type option 3 alone, which gives five rows, so the single row
        // before came from both filters together.
        filter(R.id.id_mxl_qy, 0, 5);
        filter(R.id.id_mxl_lx, 1, 3);
    }
}

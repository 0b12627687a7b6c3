/*
 * Drives the intended-project picker through its two entry points. From the recommend form, the
 * pick comes back to the form as an activity result. From a customer row's report button,
 * confirming submits a report over the network. Before each test, setUp resets the shared Houses
 * fixtures and logs in, and list() holds callers back until the picker shows its six projects, so
 * clicks by position land on loaded rows.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.IntentionHouseActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.bean.model.SelectedHouseBean;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking the intended project: for the recommend form, or to report a customer again. */
@RunWith(RobolectricTestRunner.class)
public class IntentionHouseTest {

    @Before
    public void setUp() {
        Houses.fresh();
        TestSupport.login();
    }

    /**
     * Waits until exactly 6 rows are present, so callers can click by position without racing the
     * asynchronous load.
     */
    private static PullToRefreshListView list(Activity activity) {
        PullToRefreshListView list = activity.findViewById(R.id.id_lv_allLp);
        TestSupport.waitFor(() -> Houses.rows(list) == 6);
        return list;
    }

    @Test
    public void thePickedProjectGoesBackToTheRecommendForm() {
        Houses.home();
        TjKhActivity form = Robolectric.buildActivity(TjKhActivity.class).setup().get();
        form.findViewById(R.id.id_mView_addLp).performClick();
        // The form's pending request is only peeked, not consumed, so the same intent can be
        // handed back through receiveResult below.
        Intent open = shadowOf(form).peekNextStartedActivityForResult().intent;
        IntentionHouseActivity pick = Houses.next(form, IntentionHouseActivity.class);
        // Position 1 is the second project, which the assertions below expect to come back with
        // lpid 2.
        Houses.click(list(pick), 1);
        pick.findViewById(R.id.id_bt_delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The two activities are built separately, so the picker's result intent is delivered to
        // the form by hand, paired with the request that started it.
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        ListView chosen = form.findViewById(R.id.id_lv_want_Lp);
        assertEquals("朝阳公园壹号", ((SelectedHouseBean) chosen.getAdapter().getItem(0)).getLpName());
        assertEquals(2, ((SelectedHouseBean) chosen.getAdapter().getItem(0)).getLpid());
    }

    @Test
    public void aCustomerIsReportedAgainToAnotherProjectOnlyOnce() {
        MainActivity main = Houses.home();
        main.findViewById(R.id.id_tv_kh).performClick();
        PullToRefreshListView customers = main.findViewById(R.id.id_lv_kh);
        TestSupport.waitFor(() -> Houses.rows(customers) > 0);
        ListView rows = customers.getRefreshableView();
        // The row view is built straight from the adapter, offset by the header count so that the
        // first data row is used and not a header.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.id_button_report_house).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(255, again.getIntExtra("again_report", 0));

        IntentionHouseActivity pick = Robolectric.buildActivity(IntentionHouseActivity.class, again).setup().get();
        PullToRefreshListView list = list(pick);
        // Confirming before any row is selected is expected to produce the prompt toast asserted
        // next.
        pick.findViewById(R.id.id_bt_delete).performClick();
        assertEquals("请选择报备意向楼盘", ShadowToast.getTextOfLatestToast());
        // the first customer (周女士) was reported to the second project already
        Houses.click(list, 1);
        pick.findViewById(R.id.id_bt_delete).performClick();
        TestSupport.waitFor(() -> "该楼盘已报备".equals(ShadowToast.getTextOfLatestToast()));
        Houses.click(list, 0);
        // With the network off, the submission fails and its failure toast appears. The check
        // after the block then verifies that the progress dialog was dismissed on that failure
        // path.
        Houses.offline(() -> {
            pick.findViewById(R.id.id_bt_delete).performClick();
            TestSupport.waitFor(() -> "报备失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Back online, the same pick submits and the picker finishes itself, so the wait is on
        // isFinishing and not on a toast.
        pick.findViewById(R.id.id_bt_delete).performClick();
        TestSupport.waitFor(pick::isFinishing);
        assertEquals("报备成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the customers tab: its rows and their taps, report-again and recommend, the block while a
 * shop change is under review, and reloading after paging past the end. setUp starts the server,
 * logs in, opens the tab and waits for four customers, so every test begins from that loaded list.
 * JUnit builds a new instance for each test, so the fields are set fresh each time. Some tests
 * change server state by posting to actions directly, then make the screen reload.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.CustomerDetailActivity;
import com.galneno.program.activitys.IntentionHouseActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.fragments.FragmentBroker;
import com.galneno.program.fragments.FragmentCustomer;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The customers tab: the broker's customers, newest first, with report-again and recommend. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTabTest {
    private MainActivity main;
    private FragmentCustomer tab;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login();
        main = Ui.main();
        tab = Ui.tab(main, R.id.id_tv_kh, FragmentCustomer.class);
        list = Ui.list(tab.getView(R.id.id_lv_kh));
        TestSupport.waitFor(() -> Ui.rows(list) == 4);
    }

    @Test
    public void rowsOpenTheCustomerAndReportAgainAndTheBarRecommends() {
        // Row 0 is the newest customer, 周女士, and row 3 is 刘先生.
        View first = Ui.row(list, 0);
        assertEquals("周女士", Ui.text(first, R.id.id_tv_name));
        assertEquals("13700000004", Ui.text(first, R.id.id_tv_phone));
        assertEquals("刘先生", Ui.text(Ui.row(list, 3), R.id.id_tv_name));

        Ui.tapRow(list, 1);
        assertEquals("13700000003", Ui.started(main, CustomerDetailActivity.class).getStringExtra("customer_phone"));

        // Report-again opens IntentionHouseActivity carrying 255 as "again_report", together with
        // the row's record id 4, phone and name.
        first.findViewById(R.id.id_button_report_house).performClick();
        Intent again = Ui.started(main, IntentionHouseActivity.class);
        assertEquals(255, again.getIntExtra("again_report", 0));
        assertEquals(4, again.getIntExtra("customer_recId", 0));
        assertEquals("13700000004", again.getStringExtra("customer_phone"));
        assertEquals("周女士", again.getStringExtra("customer_name"));

        tab.getView(R.id.id_mAb_bar).findViewById(R.id.id_tv_right).performClick();
        Ui.started(main, TjKhActivity.class);
    }

    @Test
    public void aShopChangeUnderReviewBlocksRecommendingAndReporting() {
        // Posting a change-shop request puts the account under review. Clearing mUserInfoBean
        // makes the next recommend load the profile again, which is why that first toast is waited
        // for.
        Ui.post("/BrokerInfo/changeShop.action", "new_shop_id", "2", "idcard_head_img", "a.png",
                "idcard_info_img", "b.png", "call_card_img", "c.png");
        CommonUtils.mUserInfoBean = null;
        String reviewing = main.getString(R.string.change_shoping_auditing);

        tab.getView(R.id.id_mAb_bar).findViewById(R.id.id_tv_right).performClick();
        TestSupport.waitFor(() -> reviewing.equals(Ui.toast()));
        assertTrue(Ui.nothingStarted(main));

        // Resetting means the next check sees the report button's toast, not the one left from
        // recommending.
        ShadowToast.reset();
        // Here the toast is checked right after the click, with no wait.
        Ui.row(list, 0).findViewById(R.id.id_button_report_house).performClick();
        assertEquals(reviewing, Ui.toast());
        assertTrue(Ui.nothingStarted(main));
    }

    @Test
    public void afterTheLastPageANewReportStillListsFromPageOne() {
        // Pulling up past the last page gives the no-more-data toast and leaves the four rows.
        Ui.pull(tab.getView(R.id.id_lv_kh), true);
        TestSupport.waitFor(() -> main.getString(R.string.no_more_data).equals(Ui.toast()));
        assertEquals(4, Ui.rows(list));

        // Another screen reports a new customer and tells the list.
        Ui.post("/BrokerRec/addRecRecord.action", "name", "孙女士", "mobile", "13700000009", "lpId", "3", "lpName", "海淀学府里");
        // The "action_update_kh_list" broadcast must list again from page one, so the new customer
        // shows first among five rows.
        main.sendBroadcast(new Intent("action_update_kh_list"));
        TestSupport.waitFor(() -> Ui.rows(list) == 5);
        assertEquals("孙女士", Ui.text(Ui.row(list, 0), R.id.id_tv_name));

        // Past the last page again, a customer reported elsewhere shows when the tab shows again.
        ShadowToast.reset();
        Ui.pull(tab.getView(R.id.id_lv_kh), true);
        TestSupport.waitFor(() -> main.getString(R.string.no_more_data).equals(Ui.toast()));
        Ui.post("/BrokerRec/addRecRecord.action", "name", "钱先生", "mobile", "13700000010", "lpId", "3", "lpName", "海淀学府里");
        // Leaving the tab and coming back must reload the list, bringing it to six rows.
        Ui.tab(main, R.id.id_tv_jj, FragmentBroker.class);
        Ui.tab(main, R.id.id_tv_kh, FragmentCustomer.class);
        TestSupport.waitFor(() -> Ui.rows(list) == 6);
    }
}

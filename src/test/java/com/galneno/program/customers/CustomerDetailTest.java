/*
 * Starts from the customers tab and opens the fourth customer's detail. There it checks the
 * customer's two project reports, their step colours, the call popup and the recommend button,
 * then one report's progress screen. Each activity is built from the intent the previous one
 * started, so the screens chain as a user moves through them. Each list is waited on because its
 * adapter is set only after asynchronous loading.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.CustomerDetailActivity;
import com.galneno.program.activitys.CustomerHouseDetailActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.fragments.FragmentCustomer;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A customer's reports per project, and one report's progress. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

    @Test
    public void aCustomersReportsCallRecommendAgainAndOneReportsProgress() {
        TestSupport.server();
        TestSupport.login();
        MainActivity main = Ui.main();
        FragmentCustomer tab = Ui.tab(main, R.id.id_tv_kh, FragmentCustomer.class);
        ListView customers = Ui.list(tab.getView(R.id.id_lv_kh));
        // Four customers must be listed before row 3, the last one, can be tapped.
        TestSupport.waitFor(() -> Ui.rows(customers) == 4);
        Ui.tapRow(customers, 3);
        CustomerDetailActivity detail = Ui.open(CustomerDetailActivity.class, Ui.started(main, CustomerDetailActivity.class));

        ListView reports = detail.findViewById(R.id.id_list_view_customer);
        TestSupport.waitFor(() -> reports.getAdapter() != null);
        assertEquals("刘先生", Ui.text(detail, R.id.id_text_customer));
        assertEquals("13700000001", Ui.text(detail, R.id.id_text_phone));
        assertEquals(2, reports.getCount());
        assertEquals("朝阳公园壹号", Ui.text(reports.getAdapter().getView(0, null, reports), R.id.id_text_house_name));
        assertEquals("望京锦绣华庭", Ui.text(reports.getAdapter().getView(1, null, reports), R.id.id_text_house_name));
        // The rows on screen: the visited report shows no deal or signing, the signed one all steps.
        TestSupport.idle();
        int grey = detail.getResources().getColor(R.color.color333);
        int blue = detail.getResources().getColor(R.color.color0284dc);
        assertEquals(blue, ((TextView) reports.getChildAt(0).findViewById(R.id.id_text_go)).getCurrentTextColor());
        assertEquals(grey, ((TextView) reports.getChildAt(0).findViewById(R.id.id_text_sign)).getCurrentTextColor());
        assertEquals(blue, ((TextView) reports.getChildAt(1).findViewById(R.id.id_text_sign)).getCurrentTextColor());

        detail.findViewById(R.id.id_image_phone).performClick();
        // The call popup, the latest one the application shows, carries the customer's phone
        // number.
        PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("13700000001", Ui.text(call.getContentView(), R.id.service_tel));
        call.dismiss();
        detail.findViewById(R.id.id_bt_recommend).performClick();
        Ui.started(detail, TjKhActivity.class);

        // Tapping the second report passes the customer's name and a status of 5 to the progress
        // screen.
        Ui.tapRow(reports, 1);
        Intent progress = Ui.started(detail, CustomerHouseDetailActivity.class);
        assertEquals("刘先生", progress.getStringExtra("customer_name"));
        assertEquals(5, progress.getIntExtra("customer_status", 0));
        CustomerHouseDetailActivity report = Ui.open(CustomerHouseDetailActivity.class, progress);
        ListView steps = report.findViewById(R.id.id_list_customer_status);
        TestSupport.waitFor(() -> steps.getAdapter() != null);
        assertEquals("望京锦绣华庭", Ui.text(report, R.id.id_text_house_name));
        assertEquals("13700000001", Ui.text(report, R.id.id_text_phone));
        // The six steps are listed with 签约 first and 报备客户 last.
        assertEquals(6, steps.getCount());
        assertEquals("签约", Ui.text(steps.getAdapter().getView(0, null, steps), R.id.id_text_status));
        assertEquals("报备客户", Ui.text(steps.getAdapter().getView(5, null, steps), R.id.id_text_status));
    }
}

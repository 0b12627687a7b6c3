/*
 * Tests two screens: KhDetailActivity, which lists a customer's reports and opens the progress
 * screen for one, and TjTxActivity, the form for recommending a colleague. The type helper fills
 * the form's three fields and taps the submit button it finds by its text. The order of steps in
 * the second test matters: the first submit succeeds, the same person again is refused as a
 * duplicate, and after TestSupport.server is called again the next submit gets the login-timeout
 * toast and starts LoginActivity.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.CustomerHouseDetailActivity;
import com.galneno.program.activitys.KhDetailActivity;
import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.activitys.TjTxActivity;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The older customer detail (xUtils) and recommend-a-colleague screens. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every call both fills the fields and submits, so a test calls it again to retry.
     */
    private static void type(Activity form, String name, String phone, String company) {
        ((TextView) form.findViewById(R.id.id_et_name)).setText(name);
        ((TextView) form.findViewById(R.id.id_et_phone1)).setText(phone);
        ((TextView) form.findViewById(R.id.id_et_company)).setText(company);
        ArrayList<View> found = new ArrayList<>();
        // The submit button is looked up by its visible string rather than by id; found.get(0)
        // throws if no view shows that text.
        form.getWindow().getDecorView().findViewsWithText(found, form.getString(R.string.tj_submit), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void oldCustomerDetailListsReportsAndOpensOne() {
        TestSupport.server();
        TestSupport.login();
        KhDetailActivity detail = Ui.open(KhDetailActivity.class, new Intent(app, KhDetailActivity.class).putExtra("customer_phone", "13700000001"));
        ListView reports = detail.findViewById(R.id.lv_recrod);
        // The adapter is set only when data have arrived, so a non-null adapter marks the end of
        // the load.
        TestSupport.waitFor(() -> reports.getAdapter() != null);
        assertEquals("刘先生", Ui.text(detail, R.id.tv_name_kh));
        assertEquals("13700000001", Ui.text(detail, R.id.tv_phone_kh));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlayout_pro_kh).getVisibility());
        assertEquals(2, reports.getCount());

        // Clicking the first report must start CustomerHouseDetailActivity carrying that report's
        // project name, record id and customer name.
        reports.performItemClick(reports.getAdapter().getView(0, null, reports), 0, 0);
        Intent progress = Ui.started(detail, CustomerHouseDetailActivity.class);
        assertEquals("朝阳公园壹号", progress.getStringExtra("house_name"));
        assertEquals("2", progress.getStringExtra("customer_recId"));
        assertEquals("刘先生", progress.getStringExtra("customer_name"));
        detail.findViewById(R.id.btn_visit).performClick();
        Ui.started(detail, TjKhActivity.class);
        detail.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aColleagueIsRecommendedOnceAndAnExpiredLoginIsSentToLogin() {
        TestSupport.server();
        TestSupport.login();
        TjTxActivity form = Ui.open(TjTxActivity.class, new Intent(app, TjTxActivity.class));
        type(form, "周八", "13913913999", "");
        // An empty company is refused with a toast that is read at once with no wait.
        assertEquals(form.getString(R.string.company_not_yes), Ui.toast());
        type(form, "周八", "13913913999", "安居地产");
        TestSupport.waitFor(form::isFinishing);
        assertEquals("推荐成功", Ui.toast());

        TjTxActivity again = Ui.open(TjTxActivity.class, new Intent(app, TjTxActivity.class));
        type(again, "周八", "13913913999", "安居地产");
        TestSupport.waitFor(() -> "您推荐的用户已存在,请重新推荐!".equals(Ui.toast()));
        // The duplicate is refused with a toast and the form stays open, ready for the next type
        // call.
        assertFalse(again.isFinishing());

        // The test expects the request after this second TestSupport.server call to be answered
        // with the login-timeout toast and a start of LoginActivity.
        TestSupport.server();
        type(again, "孙九", "13913913998", "安居地产");
        TestSupport.waitFor(() -> "登录超时,请重新登录!".equals(Ui.toast()));
        Ui.started(again, LoginActivity.class);
    }
}

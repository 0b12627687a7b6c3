/*
 * Drives the customer recommendation form TjKhActivity from the customers tab with a contact from
 * the phone book, through the form's refusals, and from a project page. The Contacts provider
 * answers every contact query with one fixed person and number. The helpers fill option rows, pick
 * a project in IntentionHouseActivity and hand its result back to the form, and customer reads
 * what the back end saved through a direct call, so the tests check the saved fields as well as
 * the screen.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.IntentionHouseActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.fragments.FragmentCustomer;
import com.galneno.program.testing.QueryOnlyProvider;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.view.RLViewTj;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The recommend-a-customer form, from the customers tab and from a project. */
@RunWith(RobolectricTestRunner.class)
public class RecommendCustomerTest {

    /** The phone's contacts: one person with one number. */
    public static class Contacts extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"13700000010"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{7, "钱先生", "1"});
            return contact;
        }
    }

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login();
    }

    private static EditText input(Activity form, int rowId) {
        // Each option row is an RLViewTj, and its value is held in the inner EditText.
        return ((RLViewTj) form.findViewById(rowId)).getEtInputView();
    }

    /** Opens an option row's list and picks the given entry. */
    private static void choose(Activity form, int rowId, int index) {
        form.findViewById(rowId).performClick();
        // The tap is expected to open a dialog whose list is id_lv_tj; the latest dialog is used,
        // so this must follow the tap directly.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.id_lv_tj);
        // The row view is built from the adapter and clicked at the same index, so index 1 selects
        // the second option.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, 0);
    }

    /** Picks the project in the intended-project list and comes back with it. */
    private static void chooseProject(TjKhActivity form, String name) {
        form.findViewById(R.id.id_mView_addLp).performClick();
        // The intent the form started is used to open the picker, and later to deliver the result
        // back, so the form can match the result to its own request.
        Intent pick = Ui.started(form, IntentionHouseActivity.class);
        IntentionHouseActivity projects = Ui.open(IntentionHouseActivity.class, pick);
        TestSupport.waitFor(() -> projects.mListLp.size() > 0);
        int index = 0;
        // The name must be among the loaded projects; otherwise get throws once index passes the
        // end of the list.
        while (!name.equals(projects.mListLp.get(index).getName())) {
            index++;
        }
        Ui.tapRow(projects.mLvAllLP.getRefreshableView(), index);
        // After the row is tapped and mbtdetele is pressed, the picker's result intent is handed
        // to the form with RESULT_OK, as if the picker had finished.
        projects.mbtdetele.performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
    }

    private static void submit(Activity form) {
        ArrayList<View> found = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(found, form.getString(R.string.tj_submit), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The customer as the back end keeps it, or null. */
    private static JsonObject customer(String mobile) {
        // Asks for page 1 with 20 records per page, so a customer beyond the first 20 is not found
        // and null is returned.
        String answer = Ui.post("/BrokerRec/selectRecRecords.action", "page", "1", "pageSize", "20");
        for (JsonElement c : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("data")) {
            if (mobile.equals(c.getAsJsonObject().get("mobile").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aCustomerFromTheContactsIsRecommendedWithEveryFieldAndListed() {
        MainActivity main = Ui.main();
        FragmentCustomer tab = Ui.tab(main, R.id.id_tv_kh, FragmentCustomer.class);
        ListView list = Ui.list(tab.getView(R.id.id_lv_kh));
        // Four customers before the recommendation; five must be listed afterwards.
        TestSupport.waitFor(() -> Ui.rows(list) == 4);
        tab.getView(R.id.id_mAb_bar).findViewById(R.id.id_tv_right).performClick();
        TjKhActivity form = Ui.open(TjKhActivity.class, Ui.started(main, TjKhActivity.class));
        TestSupport.idle();

        // Registered after the form opens and before the add-contact button is tapped, so the
        // form's contact queries reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        form.findViewById(R.id.id_rl_add).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the contacts URI with id 7 appended, which the form turns into the
        // name and number checked next.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("钱先生", Ui.text(form, R.id.id_et_name));
        assertEquals("13700000010", Ui.text(form, R.id.id_et_phone1));

        // The number is masked on screen but sent whole.
        form.findViewById(R.id.id_iv_delete1).performClick();
        assertEquals("137****0010", Ui.text(form, R.id.id_et_phone1));
        assertEquals(View.VISIBLE, form.findViewById(R.id.hint).getVisibility());

        // Tapping woman makes the saved sex "2".
        form.findViewById(R.id.id_tv_woman).performClick();
        choose(form, R.id.id_mView_qy, 1);
        assertEquals("海淀", input(form, R.id.id_mView_qy).getText().toString());
        choose(form, R.id.id_mVIew_lx, 2);
        assertEquals("三室", input(form, R.id.id_mVIew_lx).getText().toString());
        input(form, R.id.id_mView_price).setText("500");
        input(form, R.id.id_mView_hx).setText("90");
        input(form, R.id.id_mView_age).setText("35");
        ((TextView) form.findViewById(R.id.id_et_remark)).setText("看学区");
        chooseProject(form, "海淀学府里");
        ListView chosen = form.findViewById(R.id.id_lv_want_Lp);
        assertEquals("海淀学府里", Ui.text(chosen.getAdapter().getView(0, null, chosen), R.id.id_tv_lpw));

        submit(form);
        TestSupport.waitFor(form::isFinishing);
        assertEquals("推荐客户成功", Ui.toast());
        TestSupport.waitFor(() -> Ui.rows(list) == 5);
        assertEquals("钱先生", Ui.text(Ui.row(list, 0), R.id.id_tv_name));
        JsonObject saved = customer("13700000010");
        // Pairs of field name and expected value; the loop steps by two and uses the field name as
        // the assertion message.
        String[] fields = {"name", "钱先生", "sex", "2", "isInform", "1", "area", "海淀", "hx", "三室", "price", "500", "mj", "90",
                "age", "35", "remark", "看学区"};
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(fields[i], fields[i + 1], saved.get(fields[i]).getAsString());
        }
    }

    @Test
    public void theFormRefusesAnEmptyNameABadPhoneAndNoProject() {
        TjKhActivity form = Ui.open(TjKhActivity.class, new Intent(RuntimeEnvironment.getApplication(), TjKhActivity.class));
        ((TextView) form.findViewById(R.id.id_et_phone1)).setText("13700000010");
        submit(form);
        // With a phone but no name, the name is refused first and the toast is read at once.
        assertEquals(form.getString(R.string.input_name), Ui.toast());

        ((TextView) form.findViewById(R.id.id_et_name)).setText("钱先生");
        ((TextView) form.findViewById(R.id.id_et_phone1)).setText("23700000010");
        submit(form);
        assertEquals(form.getString(R.string.input_phone_yes), Ui.toast());

        ((TextView) form.findViewById(R.id.id_et_phone1)).setText("13700000010");
        submit(form);
        // With a valid name and phone, a missing project is the last refusal and the form stays
        // open.
        assertEquals("请选择意向楼盘", Ui.toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void fromAProjectTheProjectIsChosenAndAnEditAfterUnmaskingIsSent() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailActivity.class).putExtra("lpId", 103);
        NewHouseDetailActivity project = Ui.open(NewHouseDetailActivity.class, detail);
        // The recommend button is only waited on until it shows, which marks the project page as
        // loaded.
        TestSupport.waitFor(() -> project.findViewById(R.id.id_bt_tj).isShown());
        project.findViewById(R.id.id_bt_tj).performClick();
        TjKhActivity form = Ui.open(TjKhActivity.class, Ui.started(project, TjKhActivity.class));

        ((TextView) form.findViewById(R.id.id_et_name)).setText("钱先生");
        EditText phone = form.findViewById(R.id.id_et_phone1);
        phone.setText("13700000010");
        // The first tap masks the number and the second unmasks it; the field must then be
        // enabled, so the edited number 13700000012 is what gets sent.
        form.findViewById(R.id.id_iv_delete1).performClick();
        form.findViewById(R.id.id_iv_delete1).performClick();
        assertTrue(phone.isEnabled());
        phone.setText("13700000012");
        // After id_tv_gz is tapped, the saved record has isInform "0".
        form.findViewById(R.id.id_tv_gz).performClick();
        submit(form);
        TestSupport.waitFor(form::isFinishing);

        // Nothing is saved under the number that was replaced, and the project from the page is
        // linked to the new number.
        assertNull(customer("13700000010"));
        assertEquals("0", customer("13700000012").get("isInform").getAsString());
        assertTrue(Ui.post("/BrokerRec/selectRecLpRecords.action", "mobile", "13700000012").contains("海淀学府里"));
    }
}

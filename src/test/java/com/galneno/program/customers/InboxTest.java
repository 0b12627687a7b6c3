/*
 * Before each test, writes five stored push messages to the cache JSON file. The tests then open
 * the inbox and check the listed order, where a tap on each message type leads, and that deletion
 * in edit mode lasts. setUp builds the JSON from received, so the file alone decides what the list
 * shows. The tests open the inbox either through the Mine tab or directly with an intent. list and
 * title read the inbox's list view and a row's title text.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.CustomerDetailActivity;
import com.galneno.program.activitys.MessageDetailActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.activitys.PeerRecommend;
import com.galneno.program.activitys.SyXxActivity;
import com.galneno.program.fragments.FragmentMine;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The inbox of push messages kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * The application context locates the cache file and builds the direct intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Messages as they are stored, oldest first: {time, type, data, title}. */
    @Before
    public void setUp() throws IOException {
        TestSupport.server();
        TestSupport.login();
        // The type decides what a tap opens below: "1" opens the new-house page with lpId from
        // data, "2" opens a web page at the URL, "4" opens customer detail by phone, "5" opens
        // peer recommend, and "3" opens plain text.
        String[][] received = {{"1000", "3", "本周例会改到周五", "例会通知"}, {"2000", "5", "", "同行推荐"},
                {"3000", "4", "13700000001", "客户到访"}, {"4000", "2", "http://m.broker.example/Reg/tjjq/app", "报备技巧"},
                {"5000", "1", "103", "新盘上线"}};
        // A comma goes before each object once the builder holds more than "[", so the first
        // object has none. jsonTime is written unquoted, and the title is also used as the
        // message.
        StringBuilder json = new StringBuilder("[");
        for (String[] m : received) {
            json.append(json.length() > 1 ? "," : "").append(String.format("{\"jsonTime\":%s,\"type\":\"%s\",\"data\":\"%s\",\"title\":\"%s\",\"message\":\"%s\"}",
                    m[0], m[1], m[2], m[3], m[3]));
        }
        // Files.write creates or truncates the file, so each test starts from these five messages
        // whatever an earlier test deleted.
        Files.write(FileUtils.getCacheJsonFile(app).toPath(), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static ListView list(SyXxActivity inbox) {
        return Ui.list(inbox.findViewById(R.id.id_lv_xx));
    }

    private static String title(ListView list, int row) {
        return Ui.text(Ui.row(list, row), R.id.id_tv_bt);
    }

    @Test
    public void storedOrderAndATapOpensWhatTheMessageIsAbout() {
        MainActivity main = Ui.main();
        Ui.tab(main, R.id.id_tv_wd, FragmentMine.class).getView().findViewById(R.id.id_wd_xx).performClick();
        SyXxActivity inbox = Ui.open(SyXxActivity.class, Ui.started(main, SyXxActivity.class));
        ListView list = list(inbox);
        // The list keeps the stored order, oldest first: time 1000 at row 0 and time 5000 at row
        // 4.
        assertEquals(5, Ui.rows(list));
        assertEquals("例会通知", title(list, 0));
        assertEquals("新盘上线", title(list, 4));

        // Row 4 is type "1", so its data "103" arrives as the int extra lpId.
        Ui.tapRow(list, 4);
        assertEquals(103, Ui.started(inbox, NewHouseDetailActivity.class).getIntExtra("lpId", 0));
        Ui.tapRow(list, 3);
        MessageDetailActivity page = Ui.open(MessageDetailActivity.class, Ui.started(inbox, MessageDetailActivity.class));
        assertEquals("报备技巧", Ui.text(page, R.id.id_tv_center));
        // The type "2" message shows its URL in the web view, while the type "3" message below
        // shows text and hides the web view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_web_view).getVisibility());
        Ui.tapRow(list, 2);
        assertEquals("13700000001", Ui.started(inbox, CustomerDetailActivity.class).getStringExtra("customer_phone"));
        Ui.tapRow(list, 1);
        Ui.started(inbox, PeerRecommend.class);
        Ui.tapRow(list, 0);
        MessageDetailActivity text = Ui.open(MessageDetailActivity.class, Ui.started(inbox, MessageDetailActivity.class));
        assertEquals("本周例会改到周五", Ui.text(text, R.id.id_tv_text));
        assertEquals(View.GONE, text.findViewById(R.id.id_web_view).getVisibility());
    }

    @Test
    public void checkedMessagesAreDeletedAndStayDeleted() {
        SyXxActivity inbox = Ui.open(SyXxActivity.class, new Intent(app, SyXxActivity.class));
        ListView list = list(inbox);
        // The right button of the title bar puts the list into edit mode.
        inbox.findViewById(R.id.id_mAb_bar).findViewById(R.id.id_tv_right).performClick();
        // binding a row in edit mode changes no data, so the list is not laid out again and again
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        Ui.row(list, 0);
        assertEquals(0, changes[0]);
        // In edit mode, taps check rows 1 (同行推荐) and 3 (报备技巧) instead of opening them, and the
        // delete button appears.
        Ui.tapRow(list, 1);
        Ui.tapRow(list, 3);
        View delete = inbox.findViewById(R.id.id_bt_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(3, Ui.rows(list));

        // A new inbox reads the file again, so the deletion was written back and only three
        // messages remain.
        ListView reopened = list(Ui.open(SyXxActivity.class, new Intent(app, SyXxActivity.class)));
        assertEquals(3, Ui.rows(reopened));
        for (int i = 0; i < 3; i++) {
            assertFalse(title(reopened, i).equals("报备技巧") || title(reopened, i).equals("同行推荐"));
        }
    }
}

/*
 * Serves six fixed phone contacts through a query-only provider registered under the contacts
 * authority, then opens the contact list. It checks the letter headers, one phone number, and the
 * jumps made by the alphabetic bar. The provider ignores selection and sort order and returns ROWS
 * as written, so the activity receives them already in sort-key order. letter reads a row's
 * header, and touch turns a letter into a touch at the middle of that letter's cell on the bar.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.ContactListActivity;
import com.galneno.program.view.contact.QuickAlphabeticBar;
import com.galneno.program.testing.QueryOnlyProvider;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    /** The phone's contacts: phone rows in sort-key order, as the contacts provider gives them. */
    public static class Contacts extends QueryOnlyProvider {
        /**
         * Each row holds {display name, number, sort key}. The digits-only key of 10086 is headed
         * "#". Bob and 白雪 both sort under B, so 白雪 shows no header and reads as "", which gives
         * "#,A,B,,L,Z,".
         */
        static final String[][] ROWS = {
                {"10086", "10086", "10086"}, {"安娜", "13800000011", "AN 安 NA 娜"}, {"Bob", "13800000012", "Bob"},
                {"白雪", "13800000013", "BAI 白 XUE 雪"}, {"李雷", "13800000014", "LI 李 LEI 雷"},
                {"张伟", "13800000015", "ZHANG 张 WEI 伟"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Values are placed by position into the columns the activity asked for, so every
            // query must request exactly seven columns, or addRow throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.length; i++) {
                cursor.addRow(new Object[]{i + 1, ROWS[i][0], ROWS[i][1], ROWS[i][2], i + 1, 0, "key" + i});
            }
            return cursor;
        }
    }

    /**
     * Builds a fresh row view with no convert view and returns its header text when it is VISIBLE,
     * else "", so GONE and INVISIBLE headers read alike.
     */
    private static String letter(ListView list, int position) {
        TextView alpha = list.getAdapter().getView(position, null, list).findViewById(R.id.text_alpha);
        return alpha.getVisibility() == View.VISIBLE ? alpha.getText().toString() : "";
    }

    /** Touches the bar at the middle of the given letter's cell. */
    private static void touch(QuickAlphabeticBar bar, String letter, int action) {
        // Middle of the letter's cell: a letter at index 2 of 27 on a 540-pixel bar gives (2 +
        // 0.5) * 540 / 27 = 50.
        float y = (Arrays.asList(QuickAlphabeticBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / QuickAlphabeticBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
    }

    @Test
    public void contactsAreListedUnderTheirLettersAndTheBarJumpsToALetter() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactListActivity activity = Robolectric.setupActivity(ContactListActivity.class);
        // Runs main-looper work posted up to 100 ms ahead before the wait for the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = activity.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        QuickAlphabeticBar bar = activity.findViewById(R.id.fast_scroller);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(6, list.getCount());
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            letters.append(letter(list, i)).append(',');
        }
        assertEquals("#,A,B,,L,Z,", letters.toString());
        // Row 4 is 李雷, and the number it shows comes from the second column.
        assertEquals("13800000014", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.text_number)).getText());

        // A letter jumps to its first contact; a letter with none leaves the list; letting go hides the letter.
        TextView shown = activity.findViewById(R.id.fast_position);
        // Touching L selects position 4, 李雷, the first contact under L.
        touch(bar, "L", MotionEvent.ACTION_DOWN);
        assertEquals("L", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(4, list.getSelectedItemPosition());
        // Q has no contact, so only the shown letter changes and the selection stays at 4, even
        // though Z follows.
        touch(bar, "Q", MotionEvent.ACTION_MOVE);
        assertEquals("Q", shown.getText().toString());
        assertEquals(4, list.getSelectedItemPosition());
        touch(bar, "A", MotionEvent.ACTION_MOVE);
        assertEquals(1, list.getSelectedItemPosition());
        touch(bar, "A", MotionEvent.ACTION_UP);
        assertEquals(View.GONE, shown.getVisibility());
    }
}

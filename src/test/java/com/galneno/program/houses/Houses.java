/*
 * Collects the steps the house tests repeat: resetting state, opening the main screen or the next
 * one, and pulling and reading pull-to-refresh lists. It also clicks rows and popup options, runs
 * a step with the network down and waits briefly for late answers. The row helpers always count
 * past the header views, so callers pass data positions. offline changes JVM-wide proxy properties
 * and restores them in finally, so it should wrap only the steps meant to fail.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;

import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the house tests: pulling a list, its rows, a network that fails. */
final class Houses {
    private Houses() {
    }

    /** The stand-in at its seed state and nobody logged in (the preferences outlive a test). */
    static void fresh() {
        TestSupport.server();
        // Both preferences are written every time, because values from an earlier test would
        // otherwise remain.
        SpUtils.spKeepInt(RuntimeEnvironment.getApplication(), "userid", -1);
        SpUtils.spKeepBoolean(RuntimeEnvironment.getApplication(), "is_show_commission", true);
    }

    /** The main screen with the home tab's projects shown. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView houses = main.findViewById(R.id.id_lv_jx);
        // Any row shows the first houses answer was handled; the exact count is left to callers.
        TestSupport.waitFor(() -> rows(houses) > 0);
        return main;
    }

    /** The screen the activity started last, opened with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class first makes a wrong screen fail as a name mismatch before anything is
        // built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger pull on the list: down from the top (reload) or up from the end (next page). */
    static void pull(PullToRefreshListView list, boolean down) {
        ListView rows = list.getRefreshableView();
        if (!down) {
            // For a pull up the last row is selected and laid out so the list sits at its end; a
            // pull down relies on the caller having the list at its top.
            rows.setSelection(rows.getCount() - 1);
            rows.layout(0, 0, 480, 800);
        }
        long t = SystemClock.uptimeMillis();
        // A pull down drags from 100 to 700 after a small first move, and a pull up drags from 700
        // to 0.
        float[] ys = down ? new float[]{100, 120, 700, 700} : new float[]{700, 680, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the one timestamp; only the action and y change.
            list.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    /** Data rows, headers left out. */
    static int rows(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Before an adapter is set the list counts as empty rather than counting its headers.
        return rows.getAdapter() == null ? 0 : rows.getCount() - rows.getHeaderViewsCount();
    }

    /** The text of view textId in each data row, as the adapter draws it. */
    static List<String> texts(PullToRefreshListView list, int textId) {
        ListView rows = list.getRefreshableView();
        List<String> texts = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text read is what it
            // binds for that position.
            View row = rows.getAdapter().getView(i, null, rows);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Picks an option in the drop-down list shown last. */
    static void pick(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView options = content.findViewById(R.id.id_lv_lp);
        options.performItemClick(null, position, 0);
    }

    static void click(PullToRefreshListView list, int row) {
        ListView rows = list.getRefreshableView();
        // The header count is added to turn the data index into a list position.
        rows.performItemClick(null, row + rows.getHeaderViewsCount(), 0);
    }

    /** Runs the step with every connection refused, as when the network is down. */
    static void offline(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing the socket at the end of the block leaves
        // nothing listening there, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            String dead = String.valueOf(closed.getLocalPort());
            // Requests travel through the proxy these properties name, so pointing both schemes at
            // the closed port makes every request fail.
            System.setProperty("http.proxyPort", dead);
            System.setProperty("https.proxyPort", dead);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Pooled connections to the working proxy would still succeed, so they are dropped before
        // the step. They are dropped again afterwards so connections from the step do not outlive
        // it.
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
            OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        }
    }

    /** Waits while answers arrive, then a little longer for late ones. */
    static void settle() {
        // Waits half a second of wall-clock time, still going through waitFor so that whatever it
        // does while waiting keeps running.
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }
}

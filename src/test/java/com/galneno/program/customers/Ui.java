/*
 * Collects the steps shared by the customer tests: building activities, reading started intents,
 * texts and toasts, walking and dragging pull-to-refresh lists, and calling the back end directly.
 * The list helpers all offset positions by the header count, so index 0 means the first data row.
 * post runs an OkGo request and waits for its success callback, letting a test read or change
 * back-end state the way another client would.
 */
package com.galneno.program.customers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Call;
import okhttp3.Response;

/** Steps through the app's screens as a user takes them. */
final class Ui {
    /**
     * Only static helpers, so no instances.
     */
    private Ui() {
    }

    /** The main screen, with the given bottom tab tapped; returns that tab's page. */
    static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> page) {
        main.findViewById(tabId).performClick();
        // Idles after the tap so pending work runs before the fragment manager is searched.
        TestSupport.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        // Fails the test when no attached fragment is of the requested class.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity started, checked to be the given one. */
    static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off the shadow's record, so calling this twice
        // for one start fails the second time.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    static boolean nothingStarted(Activity from) {
        // This also takes the next intent off the record, so it cannot be followed by started for
        // the same intent.
        return shadowOf(from).getNextStartedActivity() == null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static ListView list(View pullList) {
        return ((PullToRefreshListView) pullList).getRefreshableView();
    }

    /** Rows below the list's headers. */
    static int rows(ListView list) {
        // A null adapter counts as 0 rows; otherwise headers and footers are both subtracted, so 7
        // entries with 1 header and 1 footer give 5.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    static void tapRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        // Passes the header-adjusted position and the adapter's item id at that position, the same
        // values a real tap passes.
        list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
    }

    /** Drags a pull-to-refresh view down (reload) or up (next page) past its threshold. */
    static void pull(View view, boolean up) {
        if (up && view instanceof PullToRefreshListView) {
            ListView list = list(view);
            // For an upward pull, the list is first moved to its last item and the main looper is
            // idled 50 ms, so the drag starts at the end of the list.
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Up presses at 400 and drags to 0, and down presses at 0 and drags to 400; each begins
        // with a small 20-pixel move before the long one.
        float[] ys = up ? new float[]{400, 380, 0, 0} : new float[]{0, 20, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    /** A call to the back end outside the app, as another device would make it; returns the answer. */
    static String post(String path, String... params) {
        PostRequest request = OkGo.post("http://apibroker.example" + path);
        for (int i = 0; i < params.length; i += 2) {
            // params holds names and values in turn, so an odd count throws on its last name.
            request.params(params[i], params[i + 1]);
        }
        // Only onSuccess sets the answer, and the wait ends once it is non-null.
        final String[] answer = {null};
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answer[0] = s;
            }
        });
        TestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }
}

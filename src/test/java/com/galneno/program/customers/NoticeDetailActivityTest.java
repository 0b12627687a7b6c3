/*
 * Drives the notice detail screen in Robolectric, starting from the state that TestSupport.server
 * and TestSupport.login set up, and checks the article header, the like counts, the comment list,
 * publishing and deleting. The open helper builds the screen for a notice id and waits until the
 * bottom bar's count is filled and the list holds the expected number of comments, so every test
 * begins on a loaded screen. The bar, text, commentCount and row helpers read the screen, while
 * pullUp and publish act on it. Comments are written on a separate PublishCommentActivity, so
 * after publishing the tests wait for the detail screen to show the change.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.NoticeDetailActivity;
import com.galneno.program.activitys.PublishCommentActivity;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    /**
     * Runs before every test, so each test starts from the same back-end and logged-in state.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login();
    }

    /**
     * comments is the expected number of comment rows, not counting headers.
     */
    private static NoticeDetailActivity open(String ggId, int comments) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("ggId", ggId);
        final NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        // Waits on both the count text and the list, because they can fill at different times;
        // waiting on the text alone could let a test read a list that is still empty.
        TestSupport.waitFor(() -> text(activity, R.id.text_comment_num).length() > 0 && commentCount(activity) == comments);
        return activity;
    }

    /** A view of the bottom bar (comment rows reuse some of its ids). */
    private static View bar(NoticeDetailActivity activity, int id) {
        // Searches from the parent of the comment button rather than from the activity root,
        // because rows reuse ids such as layout_like and a root-wide lookup could return a view
        // inside a comment row.
        return ((View) activity.findViewById(R.id.layout_buttom_comment).getParent()).findViewById(id);
    }

    private static String text(NoticeDetailActivity activity, int id) {
        return ((TextView) bar(activity, id)).getText().toString();
    }

    private static ListView list(NoticeDetailActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.list_comment)).getRefreshableView();
    }

    /** The comments shown, after the list's own header, the article and the comment title. */
    private static int commentCount(NoticeDetailActivity activity) {
        // The adapter's total minus the header count, so three headers and one comment give 4 - 3
        // = 1; footers are not subtracted here, unlike Ui.rows.
        return list(activity).getAdapter().getCount() - list(activity).getHeaderViewsCount();
    }

    private static View row(NoticeDetailActivity activity, int index) {
        ListView list = list(activity);
        // Builds a fresh row from the adapter at the offset past the headers, so index 0 is always
        // the first comment; callers fetch the row again after any change instead of keeping an
        // old view.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Drags the list up past the footer threshold and lets go: the next page. */
    private static void pullUp(NoticeDetailActivity activity) {
        View view = activity.findViewById(R.id.list_comment);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position: a press at 400, a small move to 380, a drag to
        // 0 and a release there, which is a 400-pixel upward drag at x 100 with one shared
        // timestamp.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 0},
                {MotionEvent.ACTION_UP, 0}}) {
            // The action is held as a float in the array and is cast back to int for
            // MotionEvent.obtain.
            view.onTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    /** Writes a comment on the publish screen; an empty one is refused there. */
    private static PublishCommentActivity publish(String ggId, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCommentActivity.class).putExtra("ggId", ggId);
        PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class, intent).setup().get();
        ((TextView) publish.findViewById(R.id.id_comment)).setText(content);
        publish.findViewById(R.id.text_publish).performClick();
        // Blank content, meaning whitespace only as trim decides, ends the wait at once because
        // that screen refuses it; any other content waits until the publish screen finishes.
        TestSupport.waitFor(() -> content.trim().isEmpty() || publish.isFinishing());
        return publish;
    }

    @Test
    public void articleLikeCommentLikeAndOwnCommentDelete() {
        NoticeDetailActivity activity = open("1", 1);
        assertEquals("平台佣金结算规则更新", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals("责任编制:平台运营", ((TextView) activity.findViewById(R.id.text_author)).getText().toString());
        assertEquals("1", text(activity, R.id.text_comment_num));
        assertEquals("12", text(activity, R.id.text_like));

        // The first click raises the count from 12 to 13; the second only shows a toast and leaves
        // 13, so a notice can be liked once.
        bar(activity, R.id.layout_like).performClick();
        TestSupport.waitFor(() -> "13".equals(text(activity, R.id.text_like)));
        bar(activity, R.id.layout_like).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("13", text(activity, R.id.text_like));

        // The broker's own comment: liked once, then deleted; the counts follow.
        assertEquals(1, commentCount(activity));
        View own = row(activity, 0);
        assertEquals("按月结算很方便。", ((TextView) own.findViewById(R.id.text_content)).getText().toString());
        // The delete button shows only on the broker's own comment; the next test expects GONE on
        // someone else's.
        assertEquals(View.VISIBLE, own.findViewById(R.id.text_delete).getVisibility());
        own.findViewById(R.id.layout_like).performClick();
        // The row is fetched again inside the wait so the like count is read from a newly built
        // view.
        TestSupport.waitFor(() -> "3".equals(((TextView) row(activity, 0).findViewById(R.id.like_num)).getText().toString()));
        row(activity, 0).findViewById(R.id.text_delete).performClick();
        TestSupport.waitFor(() -> commentCount(activity) == 0);
        assertEquals("0", text(activity, R.id.text_comment_num));
        // The comment count in the list header under layout_list_top must drop to 0 as well as the
        // bar's count.
        assertEquals("0", ((TextView) activity.findViewById(R.id.layout_list_top).findViewById(R.id.comment_num)).getText().toString());
    }

    @Test
    public void publishedCommentIsListedFirstAndCounted() {
        NoticeDetailActivity activity = open("3", 2);
        assertEquals("2", text(activity, R.id.text_comment_num));
        assertEquals(2, commentCount(activity));
        // Notice "3" opens with two comments, and neither is the broker's own.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.text_delete).getVisibility());

        bar(activity, R.id.layout_buttom_comment).performClick();
        // Tapping the bar's comment button only starts the publish screen with the notice id; the
        // test checks that intent and then drives a publish screen of its own.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("ggId"));
        // Whitespace-only content is refused: the publish screen stays open and shows the
        // empty-content toast.
        assertFalse(publish("3", "  ").isFinishing());
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        publish("3", "我也来说两句");

        // The count rises from 2 to 3, and the new comment must be listed first with its delete
        // button visible.
        TestSupport.waitFor(() -> "3".equals(text(activity, R.id.text_comment_num)) && commentCount(activity) == 3);
        assertEquals("我也来说两句", ((TextView) row(activity, 0).findViewById(R.id.text_content)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.text_delete).getVisibility());
    }

    @Test
    public void commentsPageOnAndOwnCommentsAreListedOnceAfterAReload() {
        NoticeDetailActivity activity = open("1", 1);
        assertEquals(1, commentCount(activity));
        // Notice "1" has only one page of comments, so pulling up shows the no-more-data toast and
        // adds no rows.
        pullUp(activity);
        TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, commentCount(activity));

        // A new comment while on page 2: the list is rebuilt from page 1, own comments once each.
        publish("1", "第二条评论");
        TestSupport.waitFor(() -> "2".equals(text(activity, R.id.text_comment_num)));
        // Waits for the loading view to go away as well as for at least two rows, then idles, so
        // the reload has settled before the exact count is checked.
        TestSupport.waitFor(() -> !activity.isShowLoadingView() && commentCount(activity) >= 2);
        TestSupport.idle();
        // Exactly 2 rows, and not 3, shows that the broker's older comment is listed once after
        // the list is rebuilt from page 1.
        assertEquals(2, commentCount(activity));
        assertEquals("第二条评论", ((TextView) row(activity, 0).findViewById(R.id.text_content)).getText().toString());
        assertEquals("按月结算很方便。", ((TextView) row(activity, 1).findViewById(R.id.text_content)).getText().toString());

        // Each delete counts.
        row(activity, 0).findViewById(R.id.text_delete).performClick();
        TestSupport.waitFor(() -> commentCount(activity) == 1);
        row(activity, 0).findViewById(R.id.text_delete).performClick();
        TestSupport.waitFor(() -> commentCount(activity) == 0);
        assertEquals("0", text(activity, R.id.text_comment_num));
    }
}

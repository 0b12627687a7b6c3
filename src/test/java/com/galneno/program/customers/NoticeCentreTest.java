/*
 * Opens the notice centre from the broker tab and checks the category tabs, the hot list with the
 * pinned notice first, paging, likes and comment counts. setUp waits until the visible hot page
 * exists, holds five rows and has hidden its loading view, so every test starts from a settled
 * first page. Likes and comments are sometimes made from outside the list, and the test then waits
 * for the hot rows to show them.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.NoticeActivity;
import com.galneno.program.activitys.NoticeDetailActivity;
import com.galneno.program.activitys.PublishCommentActivity;
import com.galneno.program.fragments.BaseNoticeListFragement;
import com.galneno.program.fragments.FragmentBroker;
import com.galneno.program.fragments.HotListFragment;
import com.galneno.program.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notice centre: category tabs, the hot page with the pinned notices first, likes and counts. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCentreTest {
    private NoticeActivity notices;
    private ListView hot;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login();
        MainActivity main = Ui.main();
        Ui.tab(main, R.id.id_tv_jj, FragmentBroker.class).getView().findViewById(R.id.tabview_notice).performClick();
        notices = Ui.open(NoticeActivity.class, Ui.started(main, NoticeActivity.class));
        TestSupport.waitFor(() -> page(HotListFragment.class) != null);
        hot = Ui.list(page(HotListFragment.class).getView(R.id.list_ranking));
        TestSupport.waitFor(() -> Ui.rows(hot) == 5 && !notices.isShowLoadingView());
    }

    /**
     * Compares exact classes rather than using isInstance, so asking for BaseNoticeListFragement
     * skips the HotListFragment page. Only a fragment whose user-visible hint is set counts, and
     * null means none is shown yet, which the waits rely on.
     */
    private BaseNoticeListFragement page(Class<? extends BaseNoticeListFragement> kind) {
        for (Fragment f : notices.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == kind && f.getUserVisibleHint()) {
                return (BaseNoticeListFragement) f;
            }
        }
        return null;
    }

    /**
     * Text of the view with the given id in the given hot-list row.
     */
    private String cell(int row, int id) {
        return Ui.text(Ui.row(hot, row), id);
    }

    @Test
    public void tabsPinsHotPageAndACategoryPage() {
        LinearLayout tabs = notices.findViewById(R.id.layout_notice_top);
        // Five category tabs, with the first, 热门, selected on opening.
        assertEquals(5, tabs.getChildCount());
        assertEquals("热门", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals("置顶", cell(0, R.id.text_mark));
        assertEquals("平台佣金结算规则更新", cell(0, R.id.text_title));
        assertEquals("一季度北京新房成交回暖", cell(1, R.id.text_title));
        assertEquals("2", cell(1, R.id.text_comment_num));

        // Paging past the end keeps five rows. A like for resId 4 is then posted directly and is
        // not shown yet.
        Ui.pull(page(HotListFragment.class).getView(R.id.list_ranking), true);
        TestSupport.waitFor(() -> notices.getString(R.string.no_more_data).equals(Ui.toast()));
        assertEquals(5, Ui.rows(hot));
        Ui.post("/ArticleGg/like.action", "type", "1", "resId", "4");

        tabs.getChildAt(2).performClick();
        // The test waits until a plain category page is visible and the third tab is selected.
        TestSupport.waitFor(() -> page(BaseNoticeListFragement.class) != null && tabs.getChildAt(2).isSelected());
        ListView market = Ui.list(page(BaseNoticeListFragement.class).getView(R.id.list_ranking));
        TestSupport.waitFor(() -> Ui.rows(market) == 2);
        assertEquals("置顶", Ui.text(Ui.row(market, 0), R.id.text_mark));
        assertEquals("楼市", Ui.text(Ui.row(market, 1), R.id.text_mark));
        Ui.tapRow(market, 1);
        // The notice id travels as the String extra "ggId".
        assertEquals("3", Ui.started(notices, NoticeDetailActivity.class).getStringExtra("ggId"));

        // Back on the hot page: page one again, with the like made meanwhile.
        tabs.getChildAt(0).performClick();
        // Row 2 showing 9 proves the hot page reloaded page one and picked up the posted like.
        TestSupport.waitFor(() -> "9".equals(cell(2, R.id.text_like)));
        assertEquals(5, Ui.rows(hot));
    }

    @Test
    public void aLikeCountsOnceAndLikingAPinKeepsOnePin() {
        Ui.row(hot, 2).findViewById(R.id.layout_like).performClick();
        // The first like raises row 2 to 9. A second like only shows a toast and leaves 9, so each
        // user's like counts once.
        TestSupport.waitFor(() -> "9".equals(cell(2, R.id.text_like)));
        Ui.row(hot, 2).findViewById(R.id.layout_like).performClick();
        assertEquals("已点赞", Ui.toast());
        assertEquals("9", cell(2, R.id.text_like));

        Ui.row(hot, 0).findViewById(R.id.layout_like).performClick();
        // Liking the pinned row raises it to 13. After idling, the list still has five rows and
        // row 1 is unchanged, so the pin is not listed twice.
        TestSupport.waitFor(() -> "13".equals(cell(0, R.id.text_like)));
        TestSupport.idle();
        assertEquals(5, Ui.rows(hot));
        assertEquals("一季度北京新房成交回暖", cell(1, R.id.text_title));
    }

    @Test
    public void aRowOpensItsDetailAndLikesAndCommentsThereAreCounted() {
        assertEquals("春节期间客服安排", cell(3, R.id.text_title));
        Ui.tapRow(hot, 3);
        Intent opened = Ui.started(notices, NoticeDetailActivity.class);
        assertEquals("2", opened.getStringExtra("ggId"));
        NoticeDetailActivity detail = Ui.open(NoticeDetailActivity.class, opened);
        // The like button is looked up inside the bottom bar, the parent of layout_buttom_comment.
        View bar = (View) detail.findViewById(R.id.layout_buttom_comment).getParent();
        TestSupport.waitFor(() -> !detail.isShowLoadingView());
        bar.findViewById(R.id.layout_like).performClick();
        // A like made in the detail screen must show in the hot list, raising row 3 to 5.
        TestSupport.waitFor(() -> "5".equals(cell(3, R.id.text_like)));

        // The comment screen is opened directly for notice "2", the notice in hot row 3, so
        // publishing raises that row's comment count to 1.
        Intent write = new Intent(RuntimeEnvironment.getApplication(), PublishCommentActivity.class).putExtra("ggId", "2");
        PublishCommentActivity publish = Ui.open(PublishCommentActivity.class, write);
        ((TextView) publish.findViewById(R.id.id_comment)).setText("收到");
        publish.findViewById(R.id.text_publish).performClick();
        TestSupport.waitFor(() -> "1".equals(cell(3, R.id.text_comment_num)));
    }
}

/*
 * Walks from the home tab to the first project's detail and on to its news list, then checks the
 * order of the entries and the link a row opens. Each hop builds the next screen from the previous
 * screen's started intent through Houses.next. The news row is tapped only once the detail's load
 * has made it visible.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.activitys.NewHouseDynamicActivity;
import com.galneno.program.activitys.WebActivity;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A project's news, opened from the news row of its detail. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDynamicTest {

    @Test
    public void listsTheProjectsNewsNewestFirstAndARowOpensTheArticle() {
        Houses.fresh();
        MainActivity main = Houses.home();
        Houses.click(main.findViewById(R.id.id_lv_jx), 0);
        NewHouseDetailActivity detail = Houses.next(main, NewHouseDetailActivity.class);
        // The news row is shown only after the detail has loaded, so the click waits until it is
        // visible.
        TestSupport.waitFor(() -> detail.findViewById(R.id.layout_dynamic).isShown());
        detail.findViewById(R.id.layout_dynamic).performClick();
        NewHouseDynamicActivity news = Houses.next(detail, NewHouseDynamicActivity.class);
        PullToRefreshListView list = news.findViewById(R.id.dynamic_list);
        TestSupport.waitFor(() -> Houses.rows(list) == 2);
        // Titles are compared in list order, and the newer entry must come first.
        assertEquals(Arrays.asList("望京锦绣华庭3号楼加推", "望京锦绣华庭样板间开放"), Houses.texts(list, R.id.title));
        Houses.click(list, 1);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        // The article opens in the web screen, which receives its address through the web_path
        // extra.
        assertEquals("http://m.site.example/Zx/page_artical/2/app", article.getStringExtra("web_path"));
    }
}

/*
 * Opens the broker tab after server and login setup, waits for the report counters to load, then
 * taps each tool tile. For each tile it checks which activity starts and, for web tools, which
 * path that activity receives. The last tile runs with CommonUtils.mUserInfoBean cleared, so the
 * share popup appears only after the profile is loaded again. That is why the test waits for the
 * popup instead of checking at once.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.BuyHouseActivity;
import com.galneno.program.activitys.NoticeActivity;
import com.galneno.program.activitys.PeerRecommend;
import com.galneno.program.activitys.RecommendSkillActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.fragments.FragmentBroker;
import com.galneno.program.share.SharePopup;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The broker tab: report counters and the tool tiles. */
@RunWith(RobolectricTestRunner.class)
public class BrokerTabTest {

    @Test
    public void countersLoadWhenTheTabShowsAndEachTileOpensItsTool() {
        TestSupport.server();
        TestSupport.login();
        MainActivity main = Ui.main();
        View page = Ui.tab(main, R.id.id_tv_jj, FragmentBroker.class).getView();
        // The counters load asynchronously when the tab shows, so the test waits for the
        // all-reports count to read 6 before checking the others.
        TestSupport.waitFor(() -> "6".equals(Ui.text(page, R.id.id_tv_all)));
        assertEquals("8", Ui.text(page, R.id.id_total_count));
        // id_tv_zu is only bounded by the all-reports count of 6, not fixed to a value.
        assertTrue(Integer.parseInt(Ui.text(page, R.id.id_tv_zu)) <= 6);

        page.findViewById(R.id.id_tab_quick).performClick();
        Ui.started(main, TjKhActivity.class);
        page.findViewById(R.id.id_tab_skill).performClick();
        // Web tools get their page as "web_path", which is checked only by its ending, so the host
        // part can vary.
        assertTrue(Ui.started(main, RecommendSkillActivity.class).getStringExtra("web_path").endsWith("/Reg/tjjq/app"));
        page.findViewById(R.id.id_tab_buyhouse).performClick();
        assertTrue(Ui.started(main, BuyHouseActivity.class).getStringExtra("web_path").endsWith("/Tool/cal2/app/"));
        page.findViewById(R.id.tabview_notice).performClick();
        Ui.started(main, NoticeActivity.class);
        page.findViewById(R.id.id_button_recommend).performClick();
        Ui.started(main, PeerRecommend.class);
        // the share title carries the user's mobile, loaded first when it is not yet at hand
        CommonUtils.mUserInfoBean = null;
        page.findViewById(R.id.id_tab_peer).performClick();
        // The popup appears only after the profile is loaded, so the test waits for it rather than
        // checking right after the click.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopup);
    }
}

/*
 * Tests the project detail screen reached by tapping the first home-tab row. It covers the
 * displayed fields, the screens each part opens, the commission rules, collecting, the hotline,
 * and referral. open() rebuilds main and the detail on every call, so a test can change login or
 * stored settings and reopen to see the effect. It waits for the project name and then for all
 * network answers, so the collect state is settled before any tap. The detail field always holds
 * the latest opened screen, which text(), collectIcon() and started() read.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.BuyHouseActivity;
import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.activitys.MapSupportingActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.activitys.NewHouseTypeDetailActivity;
import com.galneno.program.activitys.NewHouseTypeListActivity;
import com.galneno.program.activitys.PictureAlbumActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.bean.model.NewHouseDetail;
import com.galneno.program.bean.model.SelectedHouseBean;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A project's detail, opened from the first row of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailTest {
    /**
     * Replaced by every open() call. The helpers read only the current instance, so earlier
     * screens are not checked after reopening.
     */
    private NewHouseDetailActivity detail;

    @Before
    public void setUp() {
        Houses.fresh();
    }

    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView houses = main.findViewById(R.id.id_lv_jx);
        TestSupport.waitFor(() -> Houses.rows(houses) == 6);
        Houses.click(houses, 0);
        detail = Robolectric.buildActivity(NewHouseDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The project name is used as the signal that the detail response has been applied to the
        // views.
        TestSupport.waitFor(() -> text(R.id.house_name).equals("望京锦绣华庭"));
        // the collect state answers too before a test taps
        TestSupport.waitForNetwork();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private int collectIcon() {
        // Compares by the resource the drawable was created from, so the checks can match
        // icon_collected or icon_collect by id.
        return shadowOf(((ImageView) detail.findViewById(R.id.img_collect)).getDrawable()).getCreatedFromResId();
    }

    private String started() {
        // Consumes the next started intent, so each call sees exactly one launch; an extra launch
        // from one click would shift every later check.
        return shadowOf(detail).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheProjectAndLeadsToItsParts() {
        TestSupport.login();
        open();
        assertEquals("65000", text(R.id.price_text));
        assertTrue(text(R.id.text_kp_info).endsWith("(首期开盘)"));
        assertEquals("佣金8000元/套", text(R.id.id_tv_house_commission));
        assertEquals("望京锦绣华庭3号楼加推", text(R.id.dynamic_name));
        detail.findViewById(R.id.img_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button is expected to put the sale-point text on the clipboard unchanged.
        assertEquals(text(R.id.text_sale_point), clipboard.getText().toString());

        ViewPager photos = detail.findViewById(R.id.pager_pictures);
        assertEquals(3, photos.getAdapter().getCount());
        photos.getChildAt(0).performClick();
        assertEquals(PictureAlbumActivity.class.getName(), started());
        LinearLayout types = detail.findViewById(R.id.layout_types);
        assertEquals(2, types.getChildCount());
        types.getChildAt(1).performClick();
        assertEquals(NewHouseTypeDetailActivity.class.getName(), started());
        detail.findViewById(R.id.layout_type).performClick();
        assertEquals(NewHouseTypeListActivity.class.getName(), started());
        detail.findViewById(R.id.layout_supporting).performClick();
        // The surroundings screen receives the position as a "longitude,latitude" string, the
        // order MapSupportingActivity reads it in.
        assertEquals("116.481,39.996", shadowOf(detail).getNextStartedActivity().getStringExtra("position"));
        detail.findViewById(R.id.image_calculate).performClick();
        assertEquals(BuyHouseActivity.class.getName(), started());
        ListView recommended = detail.findViewById(R.id.list_recommend);
        assertEquals(5, recommended.getCount());
        // a row without statuses lends its view to the next row and takes it back
        NewHouseDetail.RecomEntity first = (NewHouseDetail.RecomEntity) recommended.getAdapter().getItem(0);
        // Blanking both statuses on the first row lets the test check that a recycled row view is
        // reset in both directions.
        first.setHouseStatusName("");
        first.setSaleStatusName("");
        View row = recommended.getAdapter().getView(0, null, recommended);
        recommended.getAdapter().getView(1, row, recommended);
        // When row 1 binds into row 0's view, it must make the status view visible again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_tv_zs).getVisibility());
        recommended.getAdapter().getView(0, row, recommended);
        // Rebinding row 0 into the view row 1 used must clear the text row 1 left in id_tv_ls.
        assertEquals("", ((TextView) row.findViewById(R.id.id_tv_ls)).getText().toString());
        shadowOf(recommended).performItemClick(0);
        // Clicking recommended item 0 is expected to open the project with lpId 102.
        assertEquals(102, shadowOf(detail).getNextStartedActivity().getIntExtra("lpId", 0));
    }

    @Test
    public void commissionShowsByBrokerTypeUnlessHiddenOrLoggedOut() {
        open();
        // Logged out, the commission slot shows the login_show string instead of an amount.
        assertEquals(detail.getString(R.string.login_show), text(R.id.id_tv_house_commission));
        TestSupport.login();
        // Broker type 1 switches the commission from the per-unit amount seen in the first test to
        // a percentage.
        SpUtils.spKeepInt(RuntimeEnvironment.getApplication(), "type_which", 1);
        open();
        assertEquals("最高2%", text(R.id.id_tv_house_commission));
        // Turning is_show_commission off hides the whole commission row, even with broker type 1
        // still stored.
        SpUtils.spKeepBoolean(RuntimeEnvironment.getApplication(), "is_show_commission", false);
        open();
        assertEquals(View.GONE, detail.findViewById(R.id.id_rl_commission).getVisibility());
    }

    @Test
    public void collectTogglesAndAsksForALoginFirst() {
        open();
        detail.findViewById(R.id.layout_collect).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        // the logged-out tap's request is answered before anyone logs in
        TestSupport.waitForNetwork();
        TestSupport.login();
        open();
        detail.findViewById(R.id.layout_collect).performClick();
        TestSupport.waitFor(() -> collectIcon() == R.mipmap.icon_collected);
        // A successful collect is expected to send an up_data_action broadcast, among any other
        // broadcasts recorded.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "up_data_action".equals(sent.getAction())));
        // Reopening shows the collected state as loaded again, not as carried over from the
        // previous screen; the top icon then removes it.
        open();
        TestSupport.waitFor(() -> collectIcon() == R.mipmap.icon_collected);
        detail.findViewById(R.id.top_img_collect).performClick();
        TestSupport.waitFor(() -> collectIcon() == R.mipmap.icon_collect);
    }

    @Test
    public void hotlineCallsAndReferralOpensTheFormWithTheProject() {
        open();
        detail.findViewById(R.id.id_bt_tj).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        TestSupport.login();
        open();
        detail.findViewById(R.id.id_tab_phone).performClick();
        // The latest dialog may be present before it holds the phone list, so both conditions are
        // waited for.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_phone) != null);
        ListView phones = ShadowDialog.getLatestDialog().findViewById(R.id.list_phone);
        assertEquals(3, phones.getCount());
        shadowOf(phones).performItemClick(0);
        // Picking a number shows a popup whose call button starts a dial intent; the first row is
        // expected to dial the number asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.call_send).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        detail.findViewById(R.id.id_bt_tj).performClick();
        Intent refer = shadowOf(detail).getNextStartedActivity();
        assertEquals(TjKhActivity.class.getName(), refer.getComponent().getClassName());
        // The form receives the project as a serialized SelectedHouseBean under this key, with the
        // detail's name and id 1.
        SelectedHouseBean chosen = (SelectedHouseBean) refer.getSerializableExtra("checkLpNewHouseDetailActivity");
        assertEquals("望京锦绣华庭", chosen.getLpName());
        assertEquals(1, chosen.getLpid());
    }
}

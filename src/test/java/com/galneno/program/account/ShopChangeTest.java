/*
 * Drives the shop-change screens through Robolectric, in two tests. The first checks the shop
 * picker: how it sorts shops, how its sidebar jumps to a letter, how search filters the list and
 * what result it returns. The second walks the change-request form from the current-shop screen,
 * through its validation toasts, to submission. Both tests call TestSupport.server() and then
 * TestSupport.login() before building any activity. The form test hands the picker's result back
 * with receiveResult instead of running the picker, so the two screens are exercised apart.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.pickPhoto;
import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galneno.program.R;
import com.galneno.program.activitys.ChangeCompanyActivity;
import com.galneno.program.activitys.ChangeCompanyUpdateInfoActivity;
import com.galneno.program.activitys.ChoiceCompanyActivtiy;
import com.galneno.program.bean.model.ShopListBean;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopChangeTest {

    /**
     * Collects each adapter item's name in adapter order, casting every item to ShopListBean, so
     * an adapter holding another type throws ClassCastException; an empty adapter gives an empty
     * list.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ShopListBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * True once the ImageView with the given id has a drawable, which the form test uses as the
     * sign that a picked photo reached the form.
     */
    private static boolean shown(Activity activity, int imageId) {
        return ((ImageView) activity.findViewById(imageId)).getDrawable() != null;
    }

    @Test
    public void pickShopFromSortedSearchableList() {
        TestSupport.server();
        TestSupport.login();
        ChoiceCompanyActivtiy activity = Robolectric.buildActivity(ChoiceCompanyActivtiy.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_shop);
        // The adapter is set only after the shops load, and names would throw NullPointerException
        // on a null adapter, so the test waits first.
        waitFor(() -> list.getAdapter() != null);
        List<String> all = names(list);
        assertTrue(all.size() > 1);
        // sorted by pinyin initials: 丰台 (f) before 海淀 (h) before 望京 (w)
        assertTrue(all.indexOf("丰台科技园门店") < all.indexOf("海淀中关村门店"));
        assertTrue(all.indexOf("海淀中关村门店") < all.indexOf("望京置业顾问团队"));
        View sideBar = activity.findViewById(R.id.sidebar);
        // one row high, so that jumping to a letter scrolls the list
        list.getLayoutParams().height = 40;
        list.requestLayout();
        TestSupport.idle();
        // The same time serves as down time and event time. The touch lands at the middle of the W
        // cell: with a 540-pixel bar, 540 * 22.5 / 27 gives y = 450.
        long t = SystemClock.uptimeMillis();
        // "W" is the 23rd of the 27 letters
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 22.5f / 27, 0));
        TestSupport.idle();
        // The first visible row must be the first shop under W, which proves the jump scrolled the
        // list.
        assertEquals(all.indexOf("望京置业顾问团队"), list.getFirstVisiblePosition());
        // Typing the initials "hd" must leave only the 海淀 shop, so search matches pinyin initials
        // as well as the sort does.
        type(activity, R.id.edit_search, "hd");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The picker returns the tapped shop as the Serializable extra "shopModel" with RESULT_OK,
        // the same key the form test feeds back below.
        ShopListBean picked = (ShopListBean) shadowOf(activity).getResultIntent().getSerializableExtra("shopModel");
        assertEquals("海淀中关村门店", picked.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void requestShopChange() throws Exception {
        TestSupport.server();
        TestSupport.login();
        // The extras "company" and "shop_id" give the current shop, and the screen shows the
        // company in text_commpany.
        Intent open = new Intent().putExtra("company", "望京置业顾问团队").putExtra("shop_id", 1);
        ChangeCompanyActivity current = Robolectric.buildActivity(ChangeCompanyActivity.class, open).setup().get();
        assertEquals("望京置业顾问团队", text(current, R.id.text_commpany));
        current.findViewById(R.id.btn_submit).performClick();
        // The intent the submit button started is reused to build the form, so the form receives
        // exactly the extras that were sent.
        Intent next = shadowOf(current).getNextStartedActivity();
        ChangeCompanyUpdateInfoActivity form = Robolectric.buildActivity(ChangeCompanyUpdateInfoActivity.class, next).setup().get();
        View sure = form.findViewById(R.id.sure_button);
        // Submitting with nothing chosen is refused with a toast. The checks run in order: shop,
        // front photo, rear photo.
        sure.performClick();
        assertEquals("请选择要更换的门店", toast());

        form.findViewById(R.id.company_view).performClick();
        // The request is taken from getNextStartedActivityForResult so that receiveResult answers
        // it with the matching request code.
        Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
        ShopListBean shop = new ShopListBean();
        shop.setId(2);
        shop.setName("海淀中关村门店");
        shop.setShop_code("HD2001");
        // A shop with id 2 and code HD2001 comes back under the "shopModel" key, exactly as the
        // picker would return it.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("shopModel", shop));
        sure.performClick();
        assertEquals(form.getString(R.string.card_front), toast());

        pickPhoto(form, form.findViewById(R.id.linear_card_front), true, () -> shown(form, R.id.card_front));
        sure.performClick();
        assertEquals(form.getString(R.string.card_rear), toast());
        // The lambda given to each pickPhoto call checks that the matching ImageView now holds a
        // drawable.
        pickPhoto(form, form.findViewById(R.id.linear_card_rear), false, () -> shown(form, R.id.card_rear));
        pickPhoto(form, form.findViewById(R.id.linear_person_card), false, () -> shown(form, R.id.person_card));
        sure.performClick();
        // With all three photos set, submission completes asynchronously, hence the wait. The
        // current-shop screen finishes with the form, so the whole flow closes.
        waitFor(form::isFinishing);
        assertTrue(current.isFinishing());
    }
}

/*
 * Checks the house-type list and detail screens using four types parsed from TYPES. types gives a
 * new list for each intent, and openList passes them with an average price of 12000 through a
 * parcel round trip. openDetailFromList opens type C from its row. The tests check the room tabs
 * and their scrolling, the row and detail texts, and the picture and calculator screens the detail
 * opens. priceLine starts the detail alone to check its price line for each sale status.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.BuyHouseActivity;
import com.galneno.program.activitys.NewHouseTypeDetailActivity;
import com.galneno.program.activitys.NewHouseTypeListActivity;
import com.galneno.program.activitys.PictureAlbumActivity;
import com.galneno.program.bean.model.NewHouseDetail;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseTypesTest {
    /**
     * Gson's lenient reading accepts the single quotes and bare names. Room counts are A 3, B 1, C
     * 2 and D 1, and 177, 178 and 179 are the three statuses priceLine checks.
     */
    private static final String TYPES = "[{id:1,name:'A',room:3,hall:2,toilet:2,buildMj:120.5,saleStatus:178},"
            + "{id:2,name:'B',room:1,hall:1,toilet:1,buildMj:45.2,saleStatus:177},"
            + "{id:3,name:'C',room:2,hall:1,toilet:1,buildMj:89.5,saleStatus:178,img:'/hx/c.jpg',"
            + "orient:'南北',dpType1:'优点',dpDesc1:'南北通透'},"
            + "{id:4,name:'D',room:1,hall:0,toilet:1,buildMj:38,saleStatus:179}]";

    private static ArrayList<NewHouseDetail.HxEntity> types() {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds HxEntity objects
        // rather than maps.
        return MyApplication.getGson().fromJson(TYPES, new TypeToken<ArrayList<NewHouseDetail.HxEntity>>() {
        }.getType());
    }

    /** The list as the project detail opens it. */
    private static NewHouseTypeListActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHouseTypeListActivity.class)
                .putExtra("lp_info", new NewHouseDetail().new LpEntity())
                .putExtra("house_avg_price", "12000")
                .putParcelableArrayListExtra("house_type_list", types());
        // Through a parcel, as the system passes it (the types leave infoId and lpId out).
        Parcel parcel = Parcel.obtain();
        // Writing and reading back the intent turns the extras into parcel data, as after a real
        // screen start, instead of the objects put in above.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader the unparcelled extras could not find the test's and app's classes.
        intent.setExtrasClassLoader(HouseTypesTest.class.getClassLoader());
        return Robolectric.buildActivity(NewHouseTypeListActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens type C (2 rooms, 89.5 ㎡, on sale) from its row in the list. */
    private static NewHouseTypeDetailActivity openDetailFromList() {
        NewHouseTypeListActivity list = openList();
        ListView listView = list.findViewById(R.id.newhouse_type_list);
        // Position 2 is type C in the room-sorted list, and clicking its layout_item starts the
        // detail.
        listView.getAdapter().getView(2, null, listView).findViewById(R.id.layout_item).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(NewHouseTypeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listGroupsTypesByRoomsAndEachTabScrollsToItsGroup() {
        NewHouseTypeListActivity activity = openList();
        LinearLayout tabs = activity.findViewById(R.id.layout_tab);
        // Types group by ascending room count: B and D have one room, C has two and A has three,
        // giving three tabs with counts 2, 1 and 1.
        assertEquals(3, tabs.getChildCount());
        assertEquals("一室(2)", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("二室(1)", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("三室(1)", ((TextView) tabs.getChildAt(2)).getText().toString());

        ListView listView = activity.findViewById(R.id.newhouse_type_list);
        tabs.getChildAt(2).performClick();
        // The list order is B, D, C, A, so the three-room tab selects position 3, where A sits.
        assertEquals(3, listView.getSelectedItemPosition());

        View room = listView.getAdapter().getView(2, null, listView);
        assertEquals("二室", text(room, R.id.text_room));
        assertEquals("2室1厅1卫", text(room, R.id.text_title));
        // 89.5 ㎡ times 12000 is 1,074,000, or 107.4 in units of 10,000, and the expected text
        // reads 108.
        assertEquals("约108万/套", text(room, R.id.text_price));
        // Position 1 is D, whose status 179 shows the sold-out text and hides the price.
        View soldOut = listView.getAdapter().getView(1, null, listView);
        assertEquals("售罄", text(soldOut, R.id.text_state));
        assertEquals(View.GONE, soldOut.findViewById(R.id.text_price).getVisibility());
    }

    @Test
    public void detailShowsTheTypeAndOpensItsPictureAndTheCalculator() {
        NewHouseTypeDetailActivity activity = openDetailFromList();
        assertEquals("2室1厅1卫", text(activity.getWindow().getDecorView(), R.id.type_name));
        assertEquals("建筑面积：89.5㎡", text(activity.getWindow().getDecorView(), R.id.type_area));
        assertEquals("约108万/套", text(activity.getWindow().getDecorView(), R.id.type_price));
        assertEquals("优点 : 南北通透", text(activity.getWindow().getDecorView(), R.id.dpnr1));
        // C has only the first pros-and-cons pair, so the second line is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dpnr2).getVisibility());

        activity.findViewById(R.id.img_hx).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureAlbumActivity.class.getName(), album.getComponent().getClassName());
        List<NewHouseDetail.LpEntity.AlbumEntity> pictures =
                (List<NewHouseDetail.LpEntity.AlbumEntity>) album.getSerializableExtra("album");
        // The album holds one picture built from C's img path and tagged with the floor-plan type
        // name.
        assertEquals("/hx/c.jpg", pictures.get(0).getName());
        assertEquals("户型图", pictures.get(0).getTypeName());

        activity.findViewById(R.id.imageView7).performClick();
        Intent tools = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyHouseActivity.class.getName(), tools.getComponent().getClassName());
        assertEquals("http://m.site.example/Tool/cal2/app/", tools.getStringExtra("web_path"));
    }

    private static String priceLine(int saleStatus, String price) {
        // The detail starts directly, with no list, so the status and price string can be varied
        // on type C alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHouseTypeDetailActivity.class)
                .putExtra("house_type_detail", (Serializable) types().get(2))
                .putExtra("sale_status", saleStatus)
                .putExtra("price", price);
        NewHouseTypeDetailActivity activity =
                Robolectric.buildActivity(NewHouseTypeDetailActivity.class, intent).setup().get();
        return text(activity.getWindow().getDecorView(), R.id.type_price);
    }

    @Test
    public void priceLineFollowsTheSaleStatus() {
        assertEquals("待售", priceLine(177, "12000"));
        assertEquals("约108万/套", priceLine(178, "12000"));
        // A zero or empty price gives the pending text instead of a figure, even though the status
        // is on sale.
        assertEquals("价格待定", priceLine(178, "0"));
        assertEquals("价格待定", priceLine(178, ""));
        assertEquals("售罄", priceLine(179, "12000"));
    }
}

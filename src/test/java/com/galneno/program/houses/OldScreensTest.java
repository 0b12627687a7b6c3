/*
 * Builds each of the older project screens directly and checks its list, filters, pick, map or
 * collection against the shared fixtures. setUp resets those fixtures and sets
 * MyApplication.LocationCity, which these screens use as the current city. Most tests wait for the
 * first page of rows, act by row position, and inspect the intent or result the screen produces.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.AllLpActivity;
import com.galneno.program.activitys.MapActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.activitys.ScLpActivity;
import com.galneno.program.activitys.TjKhActivity;
import com.galneno.program.activitys.YiXLpActivity;
import com.galneno.program.bean.LpParamBean;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The older versions of the project screens, which nothing in the app opens any more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldScreensTest {

    @Before
    public void setUp() {
        Houses.fresh();
        // the current city, as the home tab sets it
        MyApplication.LocationCity = FileUtils.loadCitySiteData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void allProjectsListsTheCityAndARowOpensTheProject() {
        AllLpActivity activity = Robolectric.buildActivity(AllLpActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.lv_all_lp);
        TestSupport.waitFor(() -> Houses.rows(list) == 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_all_lp_filter).getVisibility());
        // A pull-down refresh must replace the rows rather than append to them, so the count stays
        // at 6.
        Houses.pull(list, true);
        TestSupport.waitFor(() -> !list.isRefreshing());
        assertEquals(6, Houses.rows(list));
        Houses.click(list, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 2 is expected to be the project with lpId 103.
        assertEquals(103, detail.getIntExtra("lpId", 0));
    }

    @Test
    public void allProjectsFilterTabsOfferTheirOwnGroups() {
        AllLpActivity activity = Robolectric.buildActivity(AllLpActivity.class).setup().get();
        TestSupport.waitFor(() -> Houses.rows(activity.findViewById(R.id.lv_all_lp)) == 6);
        // Waiting for the rows alone is not enough, so the remaining network answers are drained
        // before a filter tab is opened.
        TestSupport.waitForNetwork();
        activity.findViewById(R.id.xl_all_lp_feature).performClick();
        // Each tab fills the popup with its own group, so position 1 differs between the feature
        // tab and the room-type tab.
        assertEquals("地铁沿线", option(1));
        activity.findViewById(R.id.xl_all_lp_room_type).performClick();
        assertEquals("一室", option(1));
        // a pick lists the projects it leaves
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content.findViewById(R.id.pop_filter_list)).performItemClick(null, 1, 0);
        // Picking room-type position 1 is expected to leave 3 of the 6 projects.
        TestSupport.waitFor(() -> Houses.rows(activity.findViewById(R.id.lv_all_lp)) == 3);
    }

    private static String option(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView options = content.findViewById(R.id.pop_filter_list);
        // The items are cast to LpParamBean list entries, so an adapter holding another type would
        // throw here.
        return ((LpParamBean.DataEntity.ListEntity) options.getAdapter().getItem(position)).getName();
    }

    @Test
    public void intendedProjectReturnsThePick() {
        YiXLpActivity activity = Robolectric.buildActivity(YiXLpActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.lv_all_lp);
        TestSupport.waitFor(() -> Houses.rows(list) == 6);
        Houses.click(list, 1);
        activity.findViewById(R.id.bt_detele_all_lp).performClick();
        // The older picker returns TjKhActivity.RESULTCODE with the id and name as string extras,
        // unlike the newer picker, which returns RESULT_OK.
        assertEquals(TjKhActivity.RESULTCODE, shadowOf(activity).getResultCode());
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("selectedLpId"));
        assertEquals("朝阳公园壹号", shadowOf(activity).getResultIntent().getStringExtra("selectedLpName"));
    }

    @Test
    public void mapShowsAreasThenProjects() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        BaiduMap map = ((TextureMapView) activity.findViewById(R.id.baiduMapView)).getMap();
        // Four area markers come first. Clicking the first narrows the map to the single project
        // marker in that area, whose click opens lpId 102.
        TestSupport.waitFor(() -> map.getOverlays().size() == 4);
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        TestSupport.waitFor(() -> map.getOverlays().size() == 1 && "朝阳公园壹号".equals(((Marker) map.getOverlays().get(0)).getTitle()));
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        assertEquals(102, shadowOf(activity).getNextStartedActivity().getIntExtra("lpId", 0));
    }

    @Test
    public void collectionListsMyProjects() {
        TestSupport.login();
        ScLpActivity activity = Robolectric.buildActivity(ScLpActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.listview);
        TestSupport.waitFor(() -> Houses.rows(list) == 2);
        // Each row shows the project name in id_tv_add, in this order.
        assertEquals(Arrays.asList("海淀学府里", "朝阳公园壹号"), Houses.texts(list, R.id.id_tv_add));
        Houses.pull(list, true);
        TestSupport.waitFor(() -> !list.isRefreshing());
        assertEquals(2, Houses.rows(list));
        // delete with nothing chosen
        activity.findViewById(R.id.btn_edit).performClick();
        // After btn_edit, a row click is still expected to open the project, and row 1 is lpId
        // 102.
        Houses.click(list, 1);
        assertEquals(102, shadowOf(activity).getNextStartedActivity().getIntExtra("lpId", 0));
    }
}

/*
 * Exercises the map search screen, reached from main through all-projects and then its map button,
 * by checking which markers the map holds as zoom and filters change. setUp walks that chain,
 * taking each screen's started intent to build the next one. It keeps the controller so tests can
 * pause, resume or destroy the same instance. markers() turns the overlays into comparable
 * strings. waitForMarkers polls until they match exactly, then drains the network so a late answer
 * cannot replace the markers the next step relies on.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.AllHouseActivity;
import com.galneno.program.activitys.MapNewHouseActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Map search, opened from the all-projects screen's map button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapNewHouseTest {
    /**
     * Kept so tests can drive lifecycle transitions on the same screen instance that setUp built.
     */
    private ActivityController<MapNewHouseActivity> controller;
    private MapNewHouseActivity activity;
    private BaiduMap map;

    @Before
    public void setUp() {
        Houses.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tv_right).performClick();
        AllHouseActivity all = Robolectric.buildActivity(AllHouseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        all.findViewById(R.id.id_tv_right).performClick();
        controller = Robolectric.buildActivity(MapNewHouseActivity.class, shadowOf(all).getNextStartedActivity()).setup();
        activity = controller.get();
        // The map is read from its view once here; every test reads overlays and map status from
        // this object.
        map = ((TextureMapView) activity.findViewById(R.id.id_mapView)).getMap();
    }

    /** "1 name" for an area marker, "2 name" for a project marker. */
    private List<String> markers() {
        List<String> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // Every overlay is cast to Marker and read for a maptype extra, so an overlay of
            // another kind would throw here instead of being skipped.
            markers.add(overlay.getExtraInfo().getInt("maptype") + " " + ((Marker) overlay).getTitle());
        }
        return markers;
    }

    private void waitForMarkers(String... expected) {
        // The comparison is order-sensitive: the overlays must equal the expected strings in
        // overlay order, not merely contain them.
        TestSupport.waitFor(() -> markers().equals(Arrays.asList(expected)));
        // the screen searches twice on its first move; both answers land before the next step
        TestSupport.waitForNetwork();
    }

    @Test
    public void areasLeadToProjectsAndAProjectOpens() {
        waitForMarkers("1 朝阳", "1 海淀", "1 丰台", "1 通州");
        // Area markers come with the initial zoom of 12.5. Clicking an area is then expected to
        // zoom to 14, the level at which project markers replace area markers.
        assertEquals(12.5f, map.getMapStatus().zoom, 0.01f);
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        assertEquals(14f, map.getMapStatus().zoom, 0.01f);
        waitForMarkers("2 朝阳公园壹号");
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        assertEquals(NewHouseDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void projectsShowFromZoom14AndAreasBelow() {
        waitForMarkers("1 朝阳", "1 海淀", "1 丰台", "1 通州");
        LatLng park = new LatLng(39.936, 116.474);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(park, 14));
        waitForMarkers("2 朝阳公园壹号");
        // 13.9 is just under the 14 threshold, so the same centre switches back to the four area
        // markers.
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(park, 13.9f));
        waitForMarkers("1 朝阳", "1 海淀", "1 丰台", "1 通州");
        // leaving while a search is under way
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(park, 14));
        // The screen is destroyed while the zoom-14 search may still be in flight, and the network
        // is then drained so that search's answer arrives after destroy within this test.
        controller.pause().stop().destroy();
        TestSupport.waitForNetwork();
    }

    @Test
    public void aFilterSearchesAgainAlsoAfterComingBack() {
        waitForMarkers("1 朝阳", "1 海淀", "1 丰台", "1 通州");
        // Pausing and resuming before filtering covers the case named in the test: the filter must
        // still start a new search on a resumed screen.
        controller.pause().resume();
        Houses.settle();
        activity.findViewById(R.id.id_mxl_price).performClick();
        // Price option 4 is expected to close the popup and narrow the areas to the two asserted
        // below.
        Houses.pick(4);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        waitForMarkers("1 朝阳", "1 海淀");
        // a search the network fails does not leave the loading view up
        Houses.offline(() -> {
            activity.findViewById(R.id.id_mxl_price).performClick();
            Houses.pick(1);
            TestSupport.waitForNetwork();
        });
        // This is read after the offline block has drained the network, so it reflects the state
        // once the failed search has completed.
        assertFalse(activity.isShowLoadingView());
    }
}

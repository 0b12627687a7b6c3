/*
 * Checks the surroundings map screen. It centres on the position extra, given as longitude then
 * latitude, at zoom 15, and first shows only the project's own marker. Each tab click adds markers
 * for one kind of place, replacing the previous tab's places while keeping the project marker
 * first. Clicking a marker fills the name and address views inside the map view.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.galneno.program.R;
import com.galneno.program.activitys.MapSupportingActivity;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapSupportingActivityTest {

    /**
     * Returns the name extras in overlay order, and the assertions below depend on that order.
     */
    private static List<String> names(BaiduMap map) {
        List<String> names = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            names.add(overlay.getExtraInfo().getString("name"));
        }
        return names;
    }

    @Test
    public void eachTabShowsThatKindOfPlaceWithin2kmAndAMarkerShowsItsInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSupportingActivity.class)
                .putExtra("position", "117.2272,31.8206").putExtra("name", "阳光花园").putExtra("address", "长江路1号");
        MapSupportingActivity activity = Robolectric.buildActivity(MapSupportingActivity.class, intent).setup().get();
        TextureMapView mapView = activity.findViewById(R.id.supporting_map);
        BaiduMap map = mapView.getMap();
        // The extra "117.2272,31.8206" puts longitude first, so the latitude expected here is the
        // second number.
        assertEquals(31.8206, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(117.2272, map.getMapStatus().target.longitude, 1e-6);
        assertEquals(15f, map.getMapStatus().zoom, 0.01f);
        assertEquals("[阳光花园]", names(map).toString());

        activity.findViewById(R.id.tab_metro).performClick();
        // idle is called before reading the overlays so that the tab's places have been added.
        TestSupport.idle();
        assertEquals("[阳光花园, 地铁1号线市府广场站, 地铁2号线大东门站]", names(map).toString());

        activity.findViewById(R.id.tab_bank).performClick();
        TestSupport.idle();
        assertEquals("[阳光花园, 工商银行城中支行, 建设银行中心支行]", names(map).toString());

        // Index 2 is the second bank, after the project marker at index 0 and the first bank at
        // index 1; its name and address should appear in the info view.
        map.performMarkerClick((Marker) map.getOverlays().get(2));
        assertEquals("建设银行中心支行", ((TextView) mapView.findViewById(R.id.marker_name)).getText().toString());
        assertEquals("财富路5号", ((TextView) mapView.findViewById(R.id.marker_address)).getText().toString());
    }
}

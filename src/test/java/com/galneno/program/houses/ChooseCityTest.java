/*
 * Checks the city picker against a located city that these tests put in the baidu.location.city
 * system property. A located city found in the three-city list is shown as the located one.
 * Picking a row makes it the current city, and the home tab reloads for it. A located city outside
 * the list leaves the label as it was. Each test clears the property in finally because system
 * properties are shared by every test in the JVM.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.ChooseCityActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The city picker opened from the home tab's city label. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    @Test
    public void aPickedCityBecomesTheCurrentOneAndTheHomeTabReloadsForIt() {
        Houses.fresh();
        // The property is set before the main screen is built, so the location reported while it
        // starts already names this city.
        System.setProperty("baidu.location.city", "北京");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            PullToRefreshListView houses = main.findViewById(R.id.id_lv_jx);
            TestSupport.waitFor(() -> Houses.rows(houses) == 6);
            main.findViewById(R.id.id_tv_left).performClick();
            ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ListView cities = choose.findViewById(R.id.id_listview_city);
            // The three cities must be loaded before the label is read, since the located city is
            // matched against the list.
            TestSupport.waitFor(() -> cities.getCount() == 3);
            TextView located = choose.findViewById(R.id.id_text_city);
            // the fix reported before the list came matched nothing; the next one, a second later, does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("北京", located.getText().toString());

            // Picking row 1 must close the picker, make "上海" the application's LocationCity and
            // save site id 2. The home tab, still open, must then reload to that city's two
            // projects and relabel its title.
            shadowOf(cities).performItemClick(1);
            assertTrue(choose.isFinishing());
            assertEquals("上海", MyApplication.LocationCity.getName());
            assertEquals(2, FileUtils.loadCitySiteData(RuntimeEnvironment.getApplication()).getId());
            TestSupport.waitFor(() -> Houses.rows(houses) == 2);
            assertEquals("上海", ((TextView) main.findViewById(R.id.id_tv_left)).getText().toString());
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }

    @Test
    public void aLocatedCityOutsideTheListChangesNothing() {
        Houses.fresh();
        System.setProperty("baidu.location.city", "拉萨");
        try {
            ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
            ListView cities = choose.findViewById(R.id.id_listview_city);
            TestSupport.waitFor(() -> cities.getCount() == 3);
            TextView located = choose.findViewById(R.id.id_text_city);
            // The label is captured after the list loaded and before the report that comes a
            // second later, so the comparison shows that report changed nothing.
            String shown = located.getText().toString();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown, located.getText().toString());
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }
}

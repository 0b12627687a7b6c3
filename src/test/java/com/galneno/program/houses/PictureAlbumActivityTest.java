/*
 * Checks the photo album screen, given three photos built the way the detail screen passes them:
 * two of type 1 and one of type 2. open() sends them with a title and an optional start index. The
 * screen is expected to place the pager at that index, select the type tab the photo belongs to,
 * show a one-based position indicator, and move the pager when a tab is clicked. tap() sends one
 * down-up pair, and two taps close together double-tap the photo to zoom it.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.PictureAlbumActivity;
import com.galneno.program.bean.model.NewHouseDetail;
import com.galneno.program.photoview.PhotoView;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PictureAlbumActivityTest {

    /** The project's photos as the detail's photo pager passes them, tapped at index (-1: none given). */
    private static PictureAlbumActivity open(int index) {
        // LpEntity and AlbumEntity are inner classes, so each needs an enclosing instance to be
        // constructed.
        NewHouseDetail.LpEntity lp = new NewHouseDetail().new LpEntity();
        ArrayList<NewHouseDetail.LpEntity.AlbumEntity> album = new ArrayList<>();
        String[][] photos = {{"1", "效果图", "/img/lp/1/a1.png"}, {"1", "效果图", "/img/lp/1/a2.png"}, {"2", "实景图", "/img/lp/1/a3.png"}};
        for (String[] photo : photos) {
            NewHouseDetail.LpEntity.AlbumEntity entity = lp.new AlbumEntity();
            entity.setType(Integer.valueOf(photo[0]));
            entity.setTypeName(photo[1]);
            entity.setName(photo[2]);
            album.add(entity);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureAlbumActivity.class)
                .putExtra("album", album).putExtra("name", "阳光花园");
        // The extra is left out entirely rather than passed as -1, which is how the second test
        // covers the default start.
        if (index >= 0) {
            intent.putExtra("index", index);
        }
        return Robolectric.buildActivity(PictureAlbumActivity.class, intent).setup().get();
    }

    private static void tap(PhotoView view, long time) {
        // Both events share the same down time and point, with the up 50 ms later, so the gesture
        // is a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void albumOpensAtTheTappedPhotoWithItsTypeTabAndZoomsIt() {
        // The photo is loaded over the network, so the test server is started before the screen
        // requests it.
        TestSupport.server();
        PictureAlbumActivity activity = open(2);
        ViewPager pager = activity.findViewById(R.id.pager_pictures);
        TextView indicator = activity.findViewById(R.id.picture_indicater);
        LinearLayout tabs = activity.findViewById(R.id.layout_tab);
        assertEquals("阳光花园", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, pager.getCurrentItem());
        // Index 2 shows as "3/3": the indicator counts from one over all three photos.
        assertEquals("3/3", indicator.getText().toString());
        // Tab 1 stands for the second type; photo 2 has type 2, so that tab is selected and tab 0
        // is not.
        assertEquals("实景图", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form, so
        // this finds the page at position 2.
        final PhotoView photo = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_pictures + ":2")
                .getView().findViewById(R.id.view_photo);
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        tap(photo, now);
        // The second tap lands 150 ms after the first, forming a double tap that is expected to
        // bring the scale to 2.
        tap(photo, now + 150);
        assertEquals(2f, photo.getScale(), 0.01f);

        // Clicking the first type tab jumps to that type's first photo, index 0, which shows as
        // "1/3".
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/3", indicator.getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void withoutAnIndexTheAlbumStartsAtTheFirstPhoto() {
        PictureAlbumActivity activity = open(-1);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager_pictures)).getCurrentItem());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.picture_indicater)).getText().toString());
        assertTrue(((LinearLayout) activity.findViewById(R.id.layout_tab)).getChildAt(0).isSelected());
    }
}

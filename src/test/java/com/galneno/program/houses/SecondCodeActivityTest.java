/*
 * Checks the QR code screen. Building it saves the code image to the disk cache, and the share
 * button opens a six-target grid. Picking a target closes the popup and starts a send intent,
 * followed by a success toast. share() performs one full round and returns the intent's text for
 * the caller to compare. A second test only confirms that the shopping screen shows its
 * placeholder text.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.SecondCodeActivity;
import com.galneno.program.activitys.ShoppingActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SecondCodeActivityTest {

    private static String share(SecondCodeActivity activity, int target) {
        activity.findViewById(R.id.image_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.share_gridview);
        assertEquals(6, grid.getCount());
        // The item view is built from the adapter, so the click passes a real view for the target
        // position.
        grid.performItemClick(grid.getAdapter().getView(target, null, grid), target, 0);
        assertFalse(popup.isShowing());
        // The send intent is read from the application's started intents, not the activity's.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The success toast is checked only after idling, so any work the share queued has run.
        TestSupport.idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void qrCodeIsSavedAndSharedThroughEachTarget() {
        SecondCodeActivity activity = Robolectric.setupActivity(SecondCodeActivity.class);
        File saved = new File(FileUtils.getDiskCacheDir(activity), "second_code.png");
        // A non-empty file confirms the image was written while the screen was set up, before any
        // share.
        assertTrue(saved.length() > 0);

        // WeChat, Moments, QQ, QZone and Weibo get the picture; SMS gets the (empty) text.
        for (int target = 0; target < 5; target++) {
            assertEquals(saved.getPath(), share(activity, target));
        }
        // For the last target, share() still checks the send action and the toast, but its text is
        // not compared.
        share(activity, 5);

        activity.findViewById(R.id.image_left).performClick();
        // Clicking the left image is expected to finish the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shoppingOpensOnItsLayout() {
        ShoppingActivity activity = Robolectric.setupActivity(ShoppingActivity.class);
        // The first child of the content frame is the layout's root, which is cast to a TextView
        // to read the placeholder text.
        TextView content = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("商城即将开放，敬请期待", content.getText().toString());
    }
}

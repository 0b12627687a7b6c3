/*
 * Checks that the customer-manager card is filled from the logged-in profile, and that its call
 * button dials the manager through a confirmation popup. The first activity is built after
 * server() but before login(), so its name is empty. Only the second, built after login, shows the
 * name and phone.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.MineCustomerManagerActivity;
import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineCustomerManagerActivityTest {

    @Test
    public void managerCardFromTheProfileAndTheCallButtonDials() {
        TestSupport.server();
        // opened before the profile has come: an empty card
        assertEquals("", ((TextView) Robolectric.setupActivity(MineCustomerManagerActivity.class).findViewById(R.id.name)).getText().toString());
        TestSupport.login();
        MineCustomerManagerActivity activity = Robolectric.setupActivity(MineCustomerManagerActivity.class);
        assertEquals("赵经理", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("13911110001", ((TextView) activity.findViewById(R.id.customer_phone)).getText().toString());

        activity.findViewById(R.id.call_phone).performClick();
        // The latest popup shows the number, and its call_send button starts ACTION_DIAL with a
        // "tel:" URI, which only opens the dialler.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("13911110001", ((TextView) popup.getContentView().findViewById(R.id.service_tel)).getText().toString());
        popup.getContentView().findViewById(R.id.call_send).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911110001", dial.getDataString());
    }
}

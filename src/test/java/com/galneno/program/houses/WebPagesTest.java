/*
 * Opens the web-page screens with a URL in the "web_path" extra, then checks the title bar text
 * and the URL handed to the WebView. For the buying-tools screen it also checks how the loading
 * view, the page and the retry panel switch as the WebViewClient reports a start, an error and a
 * finish. The callbacks are called by hand on the client the activity installed, so no page is
 * actually fetched.
 */
package com.galneno.program.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.BuyHouseActivity;
import com.galneno.program.activitys.RecommendSkillActivity;
import com.galneno.program.activitys.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String CALCULATOR = "http://m.estate.example/Tool/cal2/app/";

    /**
     * Builds the screen through create, start and resume, with the given URL under the "web_path"
     * extra that each WebActivity subclass is expected to load.
     */
    private static <T extends WebActivity> T open(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("web_path", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(WebActivity activity) {
        return ((TextView) activity.findViewById(R.id.id_tv_center)).getText().toString();
    }

    @Test
    public void buyingToolsShowThePageWithLoadingErrorAndRetryStates() {
        BuyHouseActivity activity = open(BuyHouseActivity.class, CALCULATOR);
        assertEquals("买房工具", title(activity));
        WebView web = activity.findViewById(R.id.id_web_view);
        View loading = activity.findViewById(R.id.id_Loading);
        View retry = activity.findViewById(R.id.id_rl_net);
        assertEquals(CALCULATOR, shadowOf(web).getLastLoadedUrl());

        // The client comes from the shadow, so the calls below run the activity's own handlers in
        // the order a real load would: started, error, finished.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, CALCULATOR, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // An error before the finish must leave the page hidden and the retry panel shown once
        // loading ends.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", CALCULATOR);
        client.onPageFinished(web, CALCULATOR);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Loading a different URL first proves that the retry click reloads the original address
        // rather than the last one loaded.
        web.loadUrl("about:blank");
        retry.performClick();
        assertEquals(CALCULATOR, shadowOf(web).getLastLoadedUrl());
        // Read again so the checks follow whichever client is on the view after the retry.
        client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, CALCULATOR, null);
        client.onPageFinished(web, CALCULATOR);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void reportingTipsShowTheirPage() {
        RecommendSkillActivity activity = open(RecommendSkillActivity.class, "http://m.broker.example/Reg/tjjq/app");
        assertEquals("报备技巧", title(activity));
        WebView web = activity.findViewById(R.id.id_web_view);
        assertEquals("http://m.broker.example/Reg/tjjq/app", shadowOf(web).getLastLoadedUrl());
    }
}

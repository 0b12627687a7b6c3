/*
 * Shows the page whose address arrives under WEB_URL in a WebView placed inside the BaseActivity
 * frame, using BaseActivity's loading and network views. onPageStarted shows loading and clears
 * loadError, and onReceivedError sets it. onPageFinished hides the status views and either shows
 * the WebView or replaces it with the network view. onRetry runs initWebView again, which
 * reapplies the settings and reloads the same extra.
 */
package com.galneno.program.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galneno.program.R;
import com.galneno.program.view.MyActionBar;

public class WebActivity extends BaseActivity {
    /**
     * Intent extra key holding the address to load; initWebView reads it on every load or retry.
     */
    public static final String WEB_URL = "web_path";

    protected MyActionBar actionBar;
    private WebView webView;
    /**
     * Cleared at each page start and set by onReceivedError, so onPageFinished can tell whether
     * the page that just finished failed.
     */
    private boolean loadError = false;

    private void initViews() {
        actionBar = (MyActionBar) findViewById(R.id.id_mAb_bar);
        webView = (WebView) findViewById(R.id.id_web_view);
        initWebView();
    }

    private void initWebView() {
        String webPath = getIntent().getStringExtra(WEB_URL);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideStatusViews();
                if (loadError) {
                    webView.setVisibility(View.GONE);
                    showNetworkView();
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingView();
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // onPageFinished still runs after a failed load, so this flag is what sends it to
                // the network view.
                loadError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView and returning true keeps navigation
                // inside this activity.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(webPath);
    }

    @Override
    protected void onRetry() {
        initWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_web);
        initViews();
    }
}

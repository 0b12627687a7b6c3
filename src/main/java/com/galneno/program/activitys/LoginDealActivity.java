/*
 * Shows a fixed page in a WebView with JavaScript enabled. The loading dialog is shown in
 * initViews before the page loads and is dismissed from onPageFinished.
 */
package com.galneno.program.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galneno.program.R;
import com.galneno.program.view.CustomLoadingDialog;

public class LoginDealActivity extends AppCompatActivity
{
	private WebView webView;
	private CustomLoadingDialog loadingDialog;
	private void initViews()
	{
		loadingDialog = CustomLoadingDialog.createLoadingDialog(this);
		loadingDialog.show();
		webView = (WebView) findViewById(R.id.id_web_view);
		initWebView();
	}

	private void initWebView()
	{
		WebSettings webSettings = webView.getSettings();
		// UTF-8 is used to decode pages that do not declare their own charset.
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Page-finish callbacks are the only place the dialog is hidden, so it stays up
				// until a load completes.
				loadingDialog.dismiss();
			}
		});
		webView.loadUrl("http://m.housing.example/Reg/zcxy/app");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_deal);
		initViews();
	}
}

/*
 * Displays a pushed message whose title, body and type come from intent extras: type 2 treats the
 * body as a web address shown in a WebView, and type 3 shows it as plain text. When launched with
 * the "jPush_action" action, leaving through the back key or the toolbar back icon first starts
 * MainActivity, so the user lands in the app instead of leaving it.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;

public class MessageDetailActivity extends AppCompatActivity
		implements
			View.OnClickListener {

	public static final String MESSAGE_TITLE = "message_title";
	public static final String MESSAGE_DATA = "message_data";
	/**
	 * Extra key for the message type, read as an int that defaults to -1 when absent.
	 */
	public static final String MESAAGE_TYPE = "message_type";
	private WebView webView;
	private ImageView backButton;
	private TextView textView;
	private TextView titleView;
	/**
	 * True only when launched by the push action; cleared on first use so MainActivity is started
	 * at most once.
	 */
	private boolean fromPush;

	private void backToMain() {
		if (fromPush) {
			fromPush = false;
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes activities
			// above it; NEW_TASK lets it start from a task opened by the push.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		finish();
	}

	private static boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	private void initViews() {
		textView = (TextView) findViewById(R.id.id_tv_text);
		webView = (WebView) findViewById(R.id.id_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		backButton = (ImageView) findViewById(R.id.id_iv_left);
		titleView = (TextView) findViewById(R.id.id_tv_center);
		backButton.setOnClickListener(this);
	}

	/**
	 * 获取推送消息并显示
	 */
	private void showMessage() {
		Intent intent = getIntent();
		// 获取推送消息标题
		String title = intent.getStringExtra(MESSAGE_TITLE);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		// 获取推送消息内容
		String messageData = intent.getStringExtra(MESSAGE_DATA);
		int messageType = intent.getIntExtra(MESAAGE_TYPE, -1);
		switch (messageType) {
			case 2 :// 处理url类型的消息
				textView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				if (isWebUrl(messageData)) {
					webView.loadUrl(messageData);
				}
				// 重新加载网页 而不是跳到手机浏览器中
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if (isWebUrl(url)) {
							view.loadUrl(url);
						}
						return true;
					}
				});
				break;
			case 3 :// 处理文本类型的消息
				textView.setVisibility(View.VISIBLE);
				textView.setText(messageData);
				webView.setVisibility(View.GONE);
				break;
			// Missing or unknown types leave both views as the layout declares them.
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_iv_left :
				backToMain();
				break;

			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initViews();
		showMessage();
		// Checked after showMessage, which does not read fromPush.
		if ("jPush_action".equals(getIntent().getAction())) {
			fromPush = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMain();
		}
		return super.onKeyDown(keyCode, event);
	}

}

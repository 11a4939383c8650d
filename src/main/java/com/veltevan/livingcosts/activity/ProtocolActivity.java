/*
 * Shows a web page in a WebView under a title taken from the extras. The url is first passed
 * through HttpUtils.toServerUrl, and when that throws, the url is loaded exactly as given.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.http.HttpUtils;

import java.io.IOException;

/**
 * 网页（用户协议等）：extras "url"、"title"
 */
public class ProtocolActivity extends BaseActivity {
	/**
	 * The empty defaults apply only when no extras bundle arrives; a bundle without these keys
	 * gives null.
	 */
	private String url = "";
	private String title = "";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			url = b.getString("url");
			title = b.getString("title");
		}
		initParams(R.layout.activity_protocol, -1);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		webView = (WebView) findViewById(R.id.webView);
		// Without a WebViewClient, tapped links would open outside the app; with one, navigation
		// stays in this WebView.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// The title comes from the extras because initParams was given -1 instead of a string
		// resource.
		title_txt.setText(title);
		try {
			webView.loadUrl(HttpUtils.toServerUrl(url));
		} catch (IOException e) {
			webView.loadUrl(url);
		}
	}
}

// Stand-in for the X5 WebView: a FrameLayout holding a system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
	private final android.webkit.WebView web;

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		web = new android.webkit.WebView(context);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		return web.getSettings();
	}

	public void setWebViewClient(final WebViewClient client) {
		// Only shouldOverrideUrlLoading and onPageFinished reach the client in this stub; the X5
		// WebView passes on the other WebViewClient callbacks too.
		web.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}
		});
	}

	public void addJavascriptInterface(Object object, String name) {
		web.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		web.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public boolean canGoBack() {
		return web.canGoBack();
	}

	public void goBack() {
		web.goBack();
	}

	public String getUrl() {
		return web.getUrl();
	}

	public String getTitle() {
		return web.getTitle();
	}

	public void destroy() {
		web.destroy();
	}
}

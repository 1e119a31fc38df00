// Stand-in for the X5 WebViewClient: receives the system WebView's events through the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageFinished(WebView view, String url) {
	}
}

/*
 * Shows a row of line buttons built from the chanel_list extra, each a map with "title" and "url"
 * entries. Tapping a button loads that line's url into the web view, with the source_video_url
 * extra put in place of its placeholder. A chrome client shows the progress bar while pages load,
 * and the web view is destroyed along with the activity.
 */
package com.oemvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PririVo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The VIP lines (chanel_list extra) to choose from; a chosen line plays source_video_url in the web view.
 */
public class HorizantalBrowserActivity extends Activity {
	private WebView mWebView;
	private View mProgressBar;
	private String source_video_url;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_horizantal_webview);
		source_video_url = getIntent().getStringExtra("source_video_url");
		ArrayList<HashMap<String, Object>> chanel_list = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("chanel_list");

		mProgressBar = findViewById(R.id.progressBar11);
		mWebView = (WebView) findViewById(R.id.webView1);
		// Scripts and DOM storage are turned on for the pages the lines load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this web view instead of opening a
		// separate browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar stays visible until progress reaches 100.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});

		LinearLayout channels = (LinearLayout) findViewById(R.id.webview_channel);
		// 10 dp in pixels, with the fraction dropped: at density 1.5 this gives 15.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (HashMap<String, Object> channel : chanel_list) {
			final String url = (String) channel.get("url");
			TextView item = new TextView(this);
			item.setPadding(padding, padding, padding, padding);
			item.setText((String) channel.get("title"));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replaces every literal "{0}" with the source address: for a url "p{0}q" and
					// source "v", "pvq" is loaded.
					mWebView.loadUrl(url.replace("{0}", source_video_url));
				}
			});
			channels.addView(item);
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Destroys the web view before the activity tears down, so loading and playback stop with
		// the screen.
		mWebView.destroy();
		super.onDestroy();
	}
}

package com.valrotec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvolio.R;

public class BrowserActivity extends Activity {
	private String TAG = "WeishopActivity";

	private WebView myWebView;
	private ProgressBar mpProgressBar;

	private ImageButton mBack;
	
	private TextView title;

	private String mUrl;// 网页地址

	private long mLastSystime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_main);
		
		title = (TextView) findViewById(R.id.browser_toolbar_title);

		Intent mIntent = getIntent();
		if (mIntent == null) {
			finish();
		} else {
			mUrl = mIntent.getStringExtra("url");
			if (mUrl == null) {
				finish();
			}
			
			// When the caller sets the boolean extra "QRCode", the toolbar title is replaced with
			// a fixed string; otherwise the layout's own title stays.
			if(mIntent.getBooleanExtra("QRCode", false)){
				title.setText("\ufffd\ufffd\ufffd\ufffdAPP\ufffd\ufffd\ufffd\ufffd");
			}
		}

		myWebView = (WebView) findViewById(R.id.webView1);
		mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
		mBack = (ImageButton) findViewById(R.id.btn_back);

		// This client returns false for every link but tbopen ones, so links load inside this
		// WebView instead of an outside browser; a tbopen link goes to the app that handles it.
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		// 设置可以支持缩放
		myWebView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		myWebView.getSettings().setBuiltInZoomControls(true);
		// 使用localStorage则必须打开
		myWebView.getSettings().setDomStorageEnabled(true);
		// 支持javascript
		myWebView.getSettings().setJavaScriptEnabled(true);

		myWebView.loadUrl(mUrl);
		// Mirrors the hardware back handling in onKeyDown, but it leaves the cache mode unchanged.
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myWebView.canGoBack()) {
					myWebView.goBack();// goBack()表示返回WebView的上一页面
				} else {
					finish();
				}
			}
		});
	}

	/** 物理按键事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				// The cache mode is switched to LOAD_CACHE_ELSE_NETWORK before going back, so
				// earlier pages come from cache where possible; the setting stays on this WebView
				// for every later load too.
				myWebView.getSettings().setCacheMode(
						WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
				myWebView.goBack();// goBack()表示返回WebView的上一页面
			} else {
				finish();
			}

		} else {
			// Returning false for other keys lets the system handle them; returning true for BACK
			// consumes it, so the default back action does not also run.
			result = false;
		}

		return result;
	}

	/** 自定义WebViewClient */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A normal link returns false so the WebView loads it itself, and the bar shown here
			// is hidden again by MyWebChromeClient at 100%.
			if (!url.startsWith("tbopen://")) {
				mpProgressBar.setVisibility(View.VISIBLE);
				return false;
			}
			try {
				// If no installed app handles the tbopen link, the exception is swallowed and the
				// tap does nothing; returning true still keeps the WebView from loading it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
			return true;
		}

	}

	/** 自定义WebChromeClient */
	private class MyWebChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// 当加载到100%的时候 进度条自动消失
			if (newProgress == 100) {
				mpProgressBar.setVisibility(View.GONE);
			}
		}

	}

}

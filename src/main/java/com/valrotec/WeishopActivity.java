/*
 * Shows the page in Common.iWeiShopUrl inside a WebView with JavaScript, DOM storage and zoom
 * turned on. Links tapped in the page load in the same view and bring up the progress bar, which
 * the chrome client hides when loading reaches 100. Downloads are passed to another app with
 * ACTION_VIEW. The Back key walks the page history before offering a double-press exit.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welvolio.R;
import com.valrotec.activity.DashBoardActivityNew;

public class WeishopActivity extends Activity {
	
	private String TAG = "WeishopActivity";

	private WebView myWebView ;
	
	private ProgressBar mpProgressBar;
	
	private ImageView mBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_main);
		
		 myWebView = (WebView) findViewById(R.id.webView1);
		 mpProgressBar =(ProgressBar) findViewById(R.id.progressBar11);
		 mBack= (ImageView) findViewById(R.id.btn_back);
		 mBack.setImageResource(R.drawable.ic_back);
		 // The on-screen back button stays hidden, so its listener below only acts if the view is
		 // made visible.
		 mBack.setVisibility(View.GONE);
		 
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent( Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		
		
		if(Common.iWeiShopUrl != null && Common.iWeiShopUrl.length() > 0) {
			
			if(Common.iWeiShopUrl.startsWith("http")) {
				
				myWebView.loadUrl(Common.iWeiShopUrl);
			} else {
				
				myWebView.loadUrl("http://"+Common.iWeiShopUrl);
			}
		}

		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myWebView.goBack();
			}
		});
	}

	/**
	 * Returning true after loading the URL itself keeps navigation inside this WebView.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			mpProgressBar.setVisibility(View.VISIBLE);
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history. Once the history runs out, a second press within 3000
		// ms finishes the dashboard and this screen. The first press only shows the tip and records
		// the time.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		} else if((keyCode == KeyEvent.KEYCODE_BACK) && !myWebView.canGoBack()){
			if(mLastSystime!= 0 && System.currentTimeMillis() - mLastSystime <= 3000) {
				if(System.currentTimeMillis() - mLastSystime <= 3000){
					// The dashboard is finished through its static instance only when one exists.
					if(DashBoardActivityNew.getInstant() != null) {
						DashBoardActivityNew.getInstant().finish();
					}
					finish();
				}
			} else {
				Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_LONG).show();
				mLastSystime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Time of the first Back press with no page history left; 0 means none yet, which is why the
	 * check above tests it.
	 */
	private long mLastSystime = 0;
	
	private class MyWebChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(newProgress == 100){
				mpProgressBar.setVisibility(View.GONE);
			}
		}
		
	}

}

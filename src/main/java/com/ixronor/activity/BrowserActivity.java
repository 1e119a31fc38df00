/*
 * Shows one web page in a WebView and adds a server-driven paid-line feature for pages whose URL
 * matches a regex. onCreate reads url, regex and video_id from the intent, and when video_id is
 * non-zero it queries validity at once. After each page load, onPageFinished shows vip_play only
 * on matching URLs. Tapping vip_play either opens a purchase dialog, whose text comes from
 * getVIPPackage and whose yes button calls exchangePackage, or calls getLine, whose result reaches
 * the handler as SET_CHANNEL and opens HorizantalBrowserActivity. valid_time and message_content
 * are the state these asynchronous requests share with onClick.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.bean.ChannelBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.oemvideo.activity.HorizantalBrowserActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Handler message codes: SET_CHANNEL is posted after getLine parses a channel list, and
	 * CHANGE_STAT ends the two-second back-press window.
	 */
	private final static int SET_CHANNEL = 101;  //设置子线
	private final static int CHANGE_STAT = 102;  //切换状态
	
	private ImageButton mBack;
	private WebView myWebView;
	private ProgressBar mpProgressBar;
	private String mUrl;
	private String TAG = "WeishopActivity";
	private long mLastSystime = 0;
	private View btn_home;
	
	/**
	 * Page pattern from the intent; when it is null or empty, vip_play is hidden on every page.
	 */
	private String regex = "";
	/**
	 * -1 means no validity answer has arrived yet; otherwise it is read as seconds since the epoch
	 * and multiplied by 1000 in onClick.
	 */
	private int valid_time = -1;
	private boolean already_getline = false;
	private boolean is_exit = false;
	private Gson gson;
	private Pattern pattern;
	protected ChannelBean channel_list;
	protected String message_content;
	private int video_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			mUrl = intent.getStringExtra("url");
			if (mUrl == null) {
				finish();
			}
		}
		// Both extras are optional: with video_id 0 no request is sent and pattern is never
		// compiled.
		regex = intent.getStringExtra("regex");
		video_id = intent.getIntExtra("video_id", 0);
		if(video_id!=0)
		{
			getVIPValid();
			pattern = Pattern.compile(regex);
		}
		btn_home = findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);
		webview_container = (RelativeLayout) findViewById(R.id.webview_container);
		myWebView = (WebView) findViewById(R.id.webView1);
		mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
		mBack = (ImageButton) findViewById(R.id.btn_back);
		vip_play = (Button) findViewById(R.id.vip_play);
		myWebView.setWebViewClient(new MyWebViewClient());
		// Pages reach SWebViewOpenWin and getUserInfo through the object named ViVoJSInterface,
		// which needs the JavaScript setting enabled below.
		myWebView.addJavascriptInterface(new VIVOJSInterface(this), "ViVoJSInterface");
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setDomStorageEnabled(true); // 支持H5离线缓存及本地存储
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.loadUrl(mUrl);
		// This listener is replaced by initListener at the end of onCreate, which runs the same
		// back-or-finish logic through onClick.
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					BrowserActivity.this.finish();
				}
			}
		});
		gson = new Gson();
		initListener();
	}

	/**
	 * Finishing takes two presses within 2000 ms. The first press shows a hint and schedules
	 * CHANGE_STAT to clear is_exit, and the second finishes; WebView history is only used by
	 * btn_back.
	 */
	@Override
	public void onBackPressed() { // 回退键效果
		if(!is_exit)
		{
			Toast.makeText(this, R.string.exit_hint, Toast.LENGTH_SHORT).show();
			is_exit = true;
			handler.sendEmptyMessageDelayed(CHANGE_STAT, 2000);
		}
		else
		{
			finish();
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity; getLine's callback posts SET_CHANNEL here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_CHANNEL:
				// Set before the empty check, so it becomes true even when no lines came back.
				already_getline = true;
				ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
				List<ChannelBean.Data> source = channel_list.getData();
				if(source==null||source.size()==0)
				{
					Toast.makeText(BrowserActivity.this, R.string.no_vip_lines, Toast.LENGTH_LONG).show();
					break;
				}
				// Each line becomes a map with title and url; for example, two lines give a
				// two-element list that is passed whole as chanel_list, next to the current page
				// URL.
				for (int i = 0; i < source.size(); i++) {
					HashMap<String,Object> map = new HashMap<String, Object>();
					
					map.put("title", source.get(i).getTitle());
					map.put("url", source.get(i).getUrl());
					data.add(map);
				}
				String url = BrowserActivity.this.myWebView.getUrl();
				Intent i = new Intent(BrowserActivity.this, HorizantalBrowserActivity.class);
				i.putExtra("source_video_url",url);
				i.putExtra("chanel_list",data);
				BrowserActivity.this.startActivity(i);
				break;
			case CHANGE_STAT:
				is_exit = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() { // 退出时释放WebView
		// Already-queued CHANGE_STAT and SET_CHANNEL messages are removed before the WebView is
		// torn down.
		handler.removeCallbacksAndMessages(null);
		myWebView.loadUrl("");
		myWebView.removeAllViews();
		myWebView.destroy();
		super.onDestroy();
	}

	private class MyWebViewClient extends WebViewClient {
		// 拦截url回调
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself; only same-host URLs
			// fall through to default handling, and TextUtils.equals also treats two null hosts as
			// equal.
			boolean ret = true;
			if (url.startsWith("weixin://wap/pay?")) { //拦截微信支付
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) { // other sites open outside, away from the JS bridge
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}

		/**
		 * matches() needs the whole URL to fit regex, not just a substring, and each finished page
		 * decides the visibility of vip_play again.
		 */
		public void onPageFinished(WebView view, String url) {
			Log.e("测试2",url);
			Log.e("测试2", "regex="+regex);
				mpProgressBar.setVisibility(View.GONE);// 加载完后进度条消失
				if(regex!=null&&!regex.equals(""))
				{
					if(pattern.matcher(url).matches()){
						vip_play.setVisibility(View.VISIBLE);
					}
					else
					{
						vip_play.setVisibility(View.GONE);
					}
				}
				else
				{
					vip_play.setVisibility(View.GONE);
				}
				// The title bar keeps the previous title when the page reports none.
				String title = view.getTitle();
				if(title!=null&&!title.equals(""))
				{
					((TextView)findViewById(R.id.tv_title)).setText(title);
				}
			super.onPageFinished(view, url);
		}
	}
	/**
	 * Methods exposed to page JavaScript; they act through the outer activity, and the stored
	 * context is not read.
	 */
	public class VIVOJSInterface {

		private Context context;  

        public VIVOJSInterface(Context context) {  
            this.context = context;  
        }  


        @JavascriptInterface
        public void SWebViewOpenWin(String msg) {  	             	            
           
            final String next_url = msg.startsWith("http")?msg:("file:///android_asset/" + msg);  
            // The new instance receives only url, so its video_id is 0 and regex is null: no
            // validity query runs and vip_play stays hidden.
            Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);  
            intent.putExtra("url", next_url);  
            BrowserActivity.this.startActivity(intent); 
        }
        
        @JavascriptInterface
        public String getUserInfo() {  
            // Returns the current phone number and user id as a JSON string; a JSONException is
            // only logged, and the method still returns whatever fields were added.
            JSONObject json = new JSONObject();  
            try {  
                json.put("user_name", CommonValues.iMyPhoneNumber);  
                json.put("user_id", CommonValues.iUID);  
            } catch (JSONException e) {  
                e.printStackTrace();  
            }  
            Log.e("test", "jsonToString :" + json.toString()); 
            return json.toString();  
        }
	}
	private RelativeLayout webview_container;
	private Button vip_play;
	private Dialog vip_confirm_dialog;
	private TextView dialog_content;
	/**
	 * Fetches the purchase prompt text for this video into message_content, which onClick puts
	 * into the dialog.
	 */
	private void getVIPPackage() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The token is MD5 of the query-style string followed directly by the seconds
			// timestamp and CommonValues.tianhanKey, and the same time value is also sent as a
			// parameter.
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&video_id="+video_id+time+CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/goods")
                    .tag(this)
					.cacheKey("vipCache")
					 .cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("video_id", video_id)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> body) {
							try {
								JSONObject obj = new JSONObject(body.body());
								// Only code 1 updates message_content; on any other code or a
								// parse error it keeps its last value, and the dialog shows its
								// layout text.
								if(obj.getInt("code")==1){
									JSONObject data = obj.getJSONObject("data");
									message_content = data.getString("text");
								}
							}
							catch (Exception e) {
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Redeems a package for this video. The server's msg is toasted whatever the code, and success
	 * starts both follow-up requests.
	 */
	private void exchangePackage() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&video_id="+video_id+time+CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/exchange")
                    .tag(this)
					.cacheKey("vipCache")
					 .cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("video_id", video_id)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> body) {
							try {
								JSONObject obj = new JSONObject(body.body());
								Toast.makeText(BrowserActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								if(obj.getInt("code")==1){
									// valid_time 1 means one second after the epoch, which is
									// always in the past. The next tap therefore goes to getLine
									// until getVIPValid's answer overwrites the value, and getLine
									// also runs straight away.
									valid_time = 1;
									getVIPValid();
									getLine();
								}
							}
							catch (Exception e) {
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getLine() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Unlike the other requests, this token and its parameters leave out mobile.
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&video_id="+video_id+time+CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/channel")
                    .tag(this)
					.cacheKey("vipCache")
					 .cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("video_id", video_id)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> body) {
							try {
								// A body Gson cannot parse shows the no-lines toast here; a parsed
								// body with empty data gets the same toast from the handler.
								channel_list = gson.fromJson(body.body(), ChannelBean.class);
								handler.sendEmptyMessage(SET_CHANNEL);
							}
							catch (Exception e) {
								Toast.makeText(BrowserActivity.this, R.string.no_vip_lines, Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called from onCreate and after an exchange. Code 1 stores data.valid_time, while any other
	 * code fetches the purchase text instead and leaves valid_time unchanged.
	 */
	private void getVIPValid() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&video_id="+video_id+time+CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/query_valid")
                    .tag(this)
					.cacheKey("vipCache")
					 .cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("video_id", video_id)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> body) {
							try {
								JSONObject obj = new JSONObject(body.body());
								if(obj.getInt("code")==1){
									JSONObject data = obj.getJSONObject("data");
									valid_time = data.getInt("valid_time");
								}else {
									getVIPPackage();
								}
							}
							catch (Exception e) {
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initListener() {
        vip_play.setOnClickListener(this);
        mBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
	    switch(view.getId()) {
	        case R.id.btn_back:
	        	if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
	        	break;
	        case R.id.vip_play:
	        	// The dialog opens while valid_time is -1 or a future time, and only a past value
	        	// calls getLine. For example, valid_time 1 gives target 1000 ms after the epoch,
	        	// which is not after now, so getLine runs.
	        	Date target = new Date(valid_time * 1000L);
				if(valid_time==-1||target.after(new Date()))
				{
					// The dialog is built once, on first use, and reused; its two buttons route
					// back into this same onClick.
					if(vip_confirm_dialog==null){
			        	vip_confirm_dialog = new Dialog(this, R.style.dialogBase);
			        	vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);
			        	dialog_content = ((TextView)vip_confirm_dialog.findViewById(R.id.dialog_content));
			        	Button dialog_cancel_btn = (Button)vip_confirm_dialog.findViewById(R.id.dialog_cancel_btn);
			        	Button dialog_yes_btn = (Button)vip_confirm_dialog.findViewById(R.id.dialog_yes_btn);
			        	dialog_cancel_btn.setOnClickListener(this);
			        	dialog_yes_btn.setOnClickListener(this);
			        }
					if(message_content!=null&&!message_content.equals(""))
					{
						dialog_content.setText(message_content);
					}
					vip_confirm_dialog.show();
				}
				else
				{
					getLine();
				}
				break;
	        case R.id.dialog_cancel_btn:
	        	vip_confirm_dialog.dismiss();
	        	break;
	        case R.id.dialog_yes_btn:
	        	// The dialog closes at once, without waiting for the exchange response.
	        	exchangePackage();
	        	vip_confirm_dialog.dismiss();
	        	break;
	        case R.id.btn_home:
	        	finish();
	        	break;
	    }
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
    	try{
    		// The channel URL's {0} placeholder is replaced with the current page URL before it
    		// opens in an external viewer; a null list, an out-of-range pos or a failed start is
    		// swallowed silently.
    		String url = channel_list.getData().get(pos).getUrl();
	        url = url.replace("{0}", myWebView.getUrl());
			Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
    	}
    	catch (Exception e){
    	}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}

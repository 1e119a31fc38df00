/*
 * Chooses the next screen after a short splash. onCreate asks for contacts and call-log
 * permissions, then sends two signed POST requests built from Common's user, phone and agent
 * fields. getSystext only shows the first notice text as a toast. Every path of the getAdert
 * callback collects what image URLs it can and reaches initAdetViews, which plays any images and
 * calls initData. initData's background thread adds a home-screen shortcut if the launcher has
 * none, then posts START_ACTIVITY to mHandler, which opens the next screen and finishes the
 * splash.
 */
package com.valrotec;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.activity.DashBoardActivityNew;
import com.ixronor.bean.AdverModel;
import com.valrotec.setting.BangDingActivity;
import com.ixronor.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvolio.R;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.zhy.m.permission.MPermissions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash screen. It requests ad images (position "4") and a text notice (position "3"). Any ads
 * play in the sliding view. After a delay it opens BangDingActivity when no phone number is stored,
 * otherwise DashBoardActivityNew, and then finishes itself.
 */
public class VIVOLauncherActivity extends Activity{
	
	private String TAG = "LauncherActivity";

	private VIVOApplication mApplication;
	
	private Thread mThread;

	private AbSlidingPlayView launcherID;

	/**
	 * Steps left for ServiceWaitThread; each step sleeps 30 ms, so the starting value of 5 gives
	 * about 150 ms before onServiceReady is posted.
	 */
	private int mCount = 5;

	/**
	 * Message code that mHandler turns into the move to the next screen; initData posts it with a
	 * delay.
	 */
	private static final int START_ACTIVITY = 101;
	
	/**
	 * Image URLs from the "img" field of each ad entry, appended on the HTTP callback and read by
	 * initAdetViews.
	 */
	private ArrayList<String> mAdertUrls = new ArrayList<String>();
	
	/**
	 * Set only when initAdetViews added at least one image; it picks the longer delay, 3000 ms
	 * instead of 1000 in initData and 5000 ms instead of 300 in onServiceReady.
	 */
	private boolean isHaveAd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		 // Runs before the two requests, whose parameters and tokens are built from Common fields.
		 Common.getUserInfo(this);
		
		// Request code 0; nothing below waits for the user's answer, so the splash flow goes on
		// regardless of it.
		MPermissions.requestPermissions(VIVOLauncherActivity.this, 0, Manifest.permission.READ_CONTACTS , Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG);
		// Must come before getAdert, because every path of its callback reaches initAdetViews,
		// which uses launcherID.
		initView();
		// Navigation depends on this request. The failure callback, a non-1 code and an answer not in
		// the expected form all still reach initAdetViews, which schedules the move to the next screen.
		getAdert();
		
		// Its answer only shows a toast and plays no part in when or where the splash moves on.
		getSystext();
		
	}
	
	private void initView(){
		launcherID = (AbSlidingPlayView) findViewById(R.id.launcherID);
		launcherID.setNavHorizontalGravity(Gravity.CENTER);
		
	}
	
	/**
	 * Sends the notice request for position "3". The token is the MD5 of the parameters in
	 * alphabetical order, joined as a query string, with the seconds timestamp and
	 * Common.tianhanKey appended with no separator. For example, user_id "7" and time 1000 give
	 * "...&position=3&user_id=71000" followed by the key. The same time value is also sent as the
	 * "time" parameter.
	 */
	private void getSystext(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id",Common.iUID);
		params.addBodyParameter("position","3");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		
		// Seconds since the epoch: milliseconds divided by 1000 with the fraction dropped.
		Long  time = System.currentTimeMillis() / 1000;
  		System.out.println(Long.toString(time));
		
		String stringA ="agent_id="+ Common.iAgentId+"&mobile=" +Common.iMyPhoneNumber+
					"&position="+"3"+"&user_id="+Common.iUID+Long.toString(time)+Common.tianhanKey;
		params.addBodyParameter("time",Long.toString(time));
		params.addBodyParameter("token",AppUtils.md5(stringA));
		AppUtils
		.getHttpUtils()
		.send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL+"api/agentad/index",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						System.out.println("************-----------"+msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(
									info.result);
							System.out.println(info.result);
							Gson gson = new Gson();
							AdverModel result_data =gson.fromJson(info.result, AdverModel.class);
							// Shows the text of the first data entry only. An empty list, a
							// missing field or null data throws, and the catch below just logs it,
							// so no toast appears.
							Toast.makeText(VIVOLauncherActivity.this, result_data.getData().get(0).getText(), Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});

	}
	
	/**
	 * Runs addShortcut, which queries a content provider and sends a broadcast, off the main
	 * thread, then posts START_ACTIVITY through mHandler so the screen change runs on the main
	 * thread.
	 */
	private void initData(){
		Thread shortcutThread = new Thread(){

			@Override
			public void run() {
				addShortcut();
				// isHaveAd was already set by initAdetViews before it started this thread.
				if(isHaveAd){
					mHandler.sendEmptyMessageDelayed(START_ACTIVITY, 3000);
				}else{
					mHandler.sendEmptyMessageDelayed(START_ACTIVITY, 1000);
				}
				
			}
			
		};
	 shortcutThread.start();
	}
	
	
	/**
	 * Shows the ad slider only when at least one URL was collected, and in every case calls
	 * initData, so the splash moves on whether or not ads arrived.
	 */
	private void initAdetViews(){
		if(mAdertUrls.size()!=0){
			launcherID.setVisibility(View.VISIBLE);
			launcherID.stopPlay();
			for(int i=0;i<mAdertUrls.size();i++){
				ImageView view = new ImageView(this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				// Glide loads each image asynchronously with the application context; the view is
				// added at once and shows the picture when the download finishes.
				Glide.with(this.getApplicationContext()).load(mAdertUrls.get(i)).into(view);
				launcherID.addView(view);
			}
			launcherID.startPlay();
			isHaveAd = true;
		}
		initData();
	}
	
	/**
	 * Same signing as getSystext but with position "4"; it uses a fresh HttpUtils rather than the
	 * shared one from AppUtils.
	 */
	private void getAdert(){
        HttpUtils http = new HttpUtils();    
        RequestParams params = new RequestParams();
        params.addBodyParameter("position","4");
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId);
		
		Long  time = System.currentTimeMillis() / 1000;
  		System.out.println(Long.toString(time));
		
		String stringA ="agent_id="+ Common.iAgentId+"&mobile=" +Common.iMyPhoneNumber+
					"&position="+"4"+"&user_id="+Common.iUID+Long.toString(time)+Common.tianhanKey;
		params.addBodyParameter("time",Long.toString(time));
		params.addBodyParameter("token",AppUtils.md5(stringA));
        
        http.send(HttpRequest.HttpMethod.POST, 
        		Common.ADVERTISEURL+"/api/agentad/index",   
				  params,
			  new RequestCallBack<String>() {
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	System.out.println("************-----------"+msg);
			    	initAdetViews();
			      }
			    @Override
			    public void onSuccess(ResponseInfo<String> info) {
			    	try {
			      		JSONObject obj = new JSONObject (info.result); 
			      		
			      		// A code of 1 means success. Every data entry must then carry an "img"
			      		// string; the catch keeps the entries before one without it and moves on.
			      		if(obj.getInt("code")==1){
			      			JSONArray mJsonArray= obj.getJSONArray("data");
			      			for(int i=0;i<mJsonArray.length();i++){
			      				JSONObject mObject = mJsonArray.getJSONObject(i);
			      				mAdertUrls.add(mObject.getString("img"));
			      			}
			      			initAdetViews();
			                   
			              }else{
			            	  Toast.makeText(VIVOLauncherActivity.this,obj.getString("msg") , Toast.LENGTH_SHORT).show();
			            	  // without ads, still move on to the next screen
			            	  initAdetViews();
			              }
						} catch (Exception e) {
							e.printStackTrace();
							initAdetViews();
						}

			    }
			});
	}
	
	
	/**
	 * Waits 300 ms, or 5000 ms when ads are shown, then opens the same next screen as mHandler
	 * without the zero-length transition, clears isHaveAd and finishes.
	 */
	protected void onServiceReady() {
		long time = 300;
		if(isHaveAd){
			time = 5000;
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(Common.iMyPhoneNumber.length()==0){
					Intent intent = new Intent();
					intent.setClass(VIVOLauncherActivity.this,
							BangDingActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(VIVOLauncherActivity.this,
							DashBoardActivityNew.class);
					startActivity(intent);
				}
				isHaveAd = false;
				finish();
			}
		}, time);
		
	}

	/**
	 * Looks for a row titled with the trimmed app name in the launcher favorites provider. A null
	 * cursor counts as no shortcut, so addShortcut will broadcast one.
	 */
	private boolean hasShortcut() {

		boolean result = false;

		// 获取当前应用名称
		String title = getString(R.string.app_name).trim();

		String url = "";

		url = "content://com.android.launcher.settings/favorites?notify=true";

		final ContentResolver resolver = getContentResolver();

		final Cursor c = resolver.query(
				Uri.parse(url), 
				new String[] { "title",
						"iconResource" }, 
				"title=?",
				new String[] { title }, 
				null);

		if (c != null) {
			final int count = c.getCount();
			if (count > 0) {
				result = true;
			}
			// Only the row count is used, so the cursor is closed right after reading it.
			c.close();
		}
		return result;
	}

	/**
	 * Broadcasts the launcher's install-shortcut action only when hasShortcut finds none; the
	 * "duplicate" extra set to false asks the launcher not to add a second copy.
	 */
	private void addShortcut() {
		if (!hasShortcut()) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			// 快捷方式的名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					this.getString(R.string.app_name));

			shortcut.putExtra("duplicate", false); // 不允许重复创建

			// This activity's full class name, which need not start with the package name.
			ComponentName comp = new ComponentName(this.getPackageName(), this
					.getClass().getName());

			// 指明点击快捷方式后启动那个程序
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).setComponent(comp));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
					.fromContext(this, R.drawable.ic_launcher));// 快捷方式的图标
					this.sendBroadcast(shortcut);
		}
	}
	
	/**
	 * Counts mCount down in 30 ms sleeps, then posts onServiceReady to mHandler's thread and
	 * clears mThread. An interrupt during a sleep ends the thread with a RuntimeException.
	 */
	private class ServiceWaitThread extends Thread {

		@Override
		public void run() {
			while(mCount > 0) {
				try {
					sleep(30);
					mCount--;
				} catch(InterruptedException ex) {
					throw new RuntimeException(
							"waiting thread sleep() has been interrupted");
				}
			}

			mHandler.post(new Runnable() {
				public void run() {
					onServiceReady();
				}
			});

			mThread = null;
		}
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so its messages and posts
	 * run there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_ACTIVITY:
				// An empty stored phone number opens the binding screen, any other value the
				// dashboard; overridePendingTransition(0, 0) drops the switch animation.
				if(Common.iMyPhoneNumber.length()==0){
					Intent intent = new Intent();
					intent.setClass(VIVOLauncherActivity.this,
							BangDingActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}else{
					Intent intent = new Intent();
					intent.setClass(VIVOLauncherActivity.this,
							DashBoardActivityNew.class);
					startActivity(intent);
					overridePendingTransition(0, 0);	
				}
				// Finishing removes the splash, so Back from the next screen does not return to
				// it.
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	

}

/*
 * Static app-wide state read and written by many screens. getUserInfo and saveUserInfo load and
 * store the user fields in the "userinfo" preferences, and getUser_id and saveUser_id do the same
 * for the distribution fields. getUserInfo also sets the backend addresses from the server_url
 * resource and has to run before any code reads them. The remaining helpers are small, stateless
 * checks and string fixes.
 */
package com.valrotec;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.valrotec.http.HttpClient;
import com.welvolio.R;

/**
 * App-wide state: the user's info (kept in the "userinfo" preferences), device facts, keys and the backend addresses.
 */
public class Common {
	private static final String PREFS = "userinfo";

	// backend addresses: the server_url setting, read by getUserInfo; a line saved by MyAsynTask wins for ADVERTISEURL
	public static String ADVERTISEURL = "";
	public static String BASEURL = "";
	public static String iServiceUrlNormalPRO = "";
	public static boolean mMutex = true;

	// agent and keys
	public static String iAgentId = "7";
	public static String tianhanKey = "agentkey";
	public static String iKey = "v3key";
	public static String iBuglyAppid = "YOUR_BUGLY_APPID";
	public static String iMultiAgent = "0";
	public static String iModel = Build.MODEL;
	/**
	 * Stays 1 until getUserInfo reads the installed version code, and stays 1 if that lookup
	 * fails.
	 */
	public static int iVersionCode = 1;
	public static String serviceTel = "4006000000";

	// user info
	public static String iMyPhoneNumber = "";
	public static String iPassword = "";
	public static String iAccount = "";
	public static String iUID = "";
	public static String iNickName = "";
	public static String iHeadPath = "";
	public static String iVerification = "0";
	public static String iQrcode = "";
	public static String iOldqrcode = "";
	public static String iQrcodefilePath = "";
	public static int iDialerTipSound = 0;
	public static int iCallbackNumberVer = 0;

	// balance: the balance query writes balance, BalanceActivity reads it
	public static String balance = "";
	public static String iBalance = "";
	public static String valid_time = "";
	public static int iBaoyue = 0;
	public static String iBycontent = null;

	// distribution and WeChat
	public static String iUser_id = "";
	public static String iWX_open_id = "";
	public static String iWX_share_link = "";
	public static String iWX_share_title = "";
	public static String iWX_share_desc = "";
	public static boolean iWXAuthLogin = false;

	// the call target and pages
	public static String iCallName = "";
	public static String iCallNumber = "";
	public static String iWeiShopUrl = "";

	// device
	public static String iIMSI = "";
	public static int iSIM_TYPE = 0;
	public static String iMac = "";
	public static int iWidthPixels = 0;
	public static int iheightPixels = 0;

	public static void getUserInfo(Context context) {
		String serverUrl = context.getString(R.string.server_url);
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A saved ADVERTISEURL overrides server_url, while BASEURL always follows server_url.
		ADVERTISEURL = sp.getString("ADVERTISEURL", serverUrl);
		BASEURL = serverUrl;
		// Removes one trailing slash, so "…/x/" becomes "…/x" while BASEURL keeps the slash for
		// appending paths like "api/update".
		HttpClient.BASE_URL = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
		HttpClient.WECHAT_URL = context.getString(R.string.wechat_url);
		iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		iPassword = sp.getString("iPassword", "");
		iAccount = sp.getString("iAccount", "");
		iUID = sp.getString("iUID", "");
		iNickName = sp.getString("iNickName", "");
		balance = sp.getString("balance", "");
		iQrcode = sp.getString("iQrcode", "");
		iOldqrcode = sp.getString("iOldqrcode", "");
		iQrcodefilePath = sp.getString("iQrcodefilePath", "");
		iDialerTipSound = sp.getInt("iDialerTipSound", 0);
		try {
			// A failed lookup is only printed, and iVersionCode keeps its current value.
			iVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveUserInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// Stores ADVERTISEURL only when it differs from server_url. When it is the same, the key
		// is removed, so a later change to server_url takes effect on the next getUserInfo.
		if (ADVERTISEURL.equals(context.getString(R.string.server_url))) {
			editor.remove("ADVERTISEURL");
		} else {
			editor.putString("ADVERTISEURL", ADVERTISEURL);
		}
		editor.putString("iMyPhoneNumber", iMyPhoneNumber);
		editor.putString("iPassword", iPassword);
		editor.putString("iAccount", iAccount);
		editor.putString("iUID", iUID);
		editor.putString("iNickName", iNickName);
		editor.putString("balance", balance);
		editor.putString("iQrcode", iQrcode);
		editor.putString("iOldqrcode", iOldqrcode);
		editor.putString("iQrcodefilePath", iQrcodefilePath);
		editor.putInt("iDialerTipSound", iDialerTipSound);
		// commit writes synchronously, so the values are on disk when this returns.
		editor.commit();
	}

	/**
	 * Uses the same preferences file as getUserInfo, but its own set of keys, loaded and saved
	 * independently.
	 */
	public static void getUser_id(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		iUser_id = sp.getString("iUser_id", "");
		iWX_open_id = sp.getString("iWX_open_id", "");
		iWX_share_link = sp.getString("iWX_share_link", "");
		iWX_share_title = sp.getString("iWX_share_title", "");
		iWX_share_desc = sp.getString("iWX_share_desc", "");
	}

	public static void saveUser_id(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("iUser_id", iUser_id)
				.putString("iWX_open_id", iWX_open_id)
				.putString("iWX_share_link", iWX_share_link)
				.putString("iWX_share_title", iWX_share_title)
				.putString("iWX_share_desc", iWX_share_desc)
				.commit();
	}

	/** The update check's address (XML posted, XML answered). */
	public static String updatePath() {
		return BASEURL + "api/update";
	}

	/** 3 when a network is connected, else 0. */
	public static int isConnNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 3 : 0;
	}

	/** Removes spaces, tabs and line breaks. */
	public static String replaceBlank(String str) {
		// Java's \s also matches carriage return, vertical tab and form feed.
		return str.replaceAll("\\s", "");
	}

	/** The number without its country prefix (+86, 0086, 86). */
	public static String analysePhoneNumber(String number) {
		if (number == null) {
			return "";
		}
		// Checks run in order, so "+86" is tested before the bare "86" rule.
		if (number.startsWith("+86")) {
			return number.substring(3);
		}
		if (number.startsWith("0086")) {
			return number.substring(4);
		}
		// A bare "86" is removed only from 13-character numbers, which leaves 11 digits; shorter
		// numbers beginning with 86 are kept as they are.
		if (number.startsWith("86") && number.length() == 13) {
			return number.substring(2);
		}
		return number;
	}
}

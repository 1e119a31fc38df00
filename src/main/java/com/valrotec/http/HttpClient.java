/*
 * Wraps one shared AsyncHttpClient for GET and POST. get can redirect requests aimed at the
 * built-in WeChat host to WECHAT_URL.
 */
package com.valrotec.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The loopj client of the /Api/ calls; BASE_URL and WECHAT_URL come from the address settings (Common.getUserInfo).
 */
public class HttpClient {
	/**
	 * Empty until set from the address settings, so URLs built from it before then are relative.
	 */
	public static String BASE_URL = "";
	public static String TOKEN = "apitoken";
	public static String APP_ID = "wxstandin";
	public static String APP_CODE = "";
	/** When set, replaces the WeChat web host in get(). */
	public static String WECHAT_URL = "";
	private static final String WECHAT_HOST = "https://api.weixin.qq.com/";

	/**
	 * One client for the whole process, shared by every call.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Rewriting needs a non-empty WECHAT_URL. WECHAT_HOST + "sns/userinfo" becomes WECHAT_URL
		// + "sns/userinfo", so WECHAT_URL should end with "/". Post never rewrites.
		if (url.startsWith(WECHAT_HOST) && WECHAT_URL.length() > 0) {
			url = WECHAT_URL + url.substring(WECHAT_HOST.length());
		}
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}

/*
 * Static helpers that each build a form-parameter request, send it asynchronously through
 * HttpClient, and hand the parsed result to the caller's OnDataArrivedListener instead of
 * returning it. Calls to the app's own server go to HttpClient.BASE_URL + "/Api/". They carry a
 * "time" value and a "token" that MobileUtil.getMD5ForMiMiCall computes over the request values,
 * that time and HttpClient.TOKEN, joined in an order set by each method. Their replies go through
 * ResponseHandler, which decrypts the body before parsing. The two WeChat OAuth calls send no time
 * or token and use ResponseHandlerForWeChat, which parses the body as plain JSON.
 */
package com.valrotec.http;

import android.util.Log;

import com.valrotec.Common;
import com.valrotec.http.modle.AccessTokenData;
import com.valrotec.http.modle.CommonData;
import com.valrotec.http.modle.CommonResult;
import com.valrotec.http.modle.WeChatData;
import com.valrotec.http.modle.WeChatUserData;
import com.valrotec.utils.MobileUtil;
import com.loopj.android.http.RequestParams;

public class HttpRequestImpl {
	/**
	 * Every server call here follows the same steps: create a handler for the expected result
	 * class, attach the listener before posting so any callback finds it, fill the params, then
	 * sign and post. The listener should be non-null, because the handlers' onFailure calls it
	 * without checking.
	 */
	public static void register(String phoneNum, String pwd, OnDataArrivedListener<CommonResult> l) {
		ResponseHandler<CommonResult> responseHandler = new ResponseHandler<CommonResult>(CommonResult.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("pass_word", pwd);
		params.put("phone", phoneNum);
		params.put("agent_id", Common.iAgentId);
		// The time is read once and used both as the "time" parameter and inside the hash, so the
		// two always agree; reading the clock twice could give different values.
		long time = System.currentTimeMillis();
		params.put("time", time);
		// The hash order is phone + pwd + agent id + time + TOKEN, which is not the order the
		// params are added in. For example, phone "138", pwd "ab", agent id 5 and time 1000 hash
		// the string "138ab51000" followed by TOKEN. The server must concatenate in the same
		// order, so changing the order breaks the token.
		String token = MobileUtil.getMD5ForMiMiCall(phoneNum + pwd + Common.iAgentId + time + HttpClient.TOKEN);
		params.put("token", token);
		// The post returns at once; the outcome arrives later through the handler's callbacks.
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "User/register", params, responseHandler);
	}

	/**
	 * This is the simplest of the three overloads that post to Order/wxOrder: it sends a single
	 * opaque param string, signed as param + agent id + time + TOKEN.
	 */
	public static void weChatPay(String param, OnDataArrivedListener<WeChatData> l) {
		ResponseHandler<WeChatData> responseHandler = new ResponseHandler<WeChatData>(WeChatData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("agent_id", Common.iAgentId);
		params.put("param", param);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(param + Common.iAgentId + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "Order/wxOrder", params, responseHandler);
		Log.e("test", "params = " + params.toString());
	}

	/**
	 * Signed as user_id + good_id + agent id + address_id + time + TOKEN, so the agent id sits
	 * between good_id and address_id in the hash even though it is added after address_id.
	 */
	public static void weChatPay(String user_id, String good_id, String address_id,
			OnDataArrivedListener<WeChatData> l) {
		ResponseHandler<WeChatData> responseHandler = new ResponseHandler<WeChatData>(WeChatData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("good_id", good_id);
		params.put("address_id", address_id);
		params.put("agent_id", Common.iAgentId);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil
				.getMD5ForMiMiCall(user_id + good_id + Common.iAgentId + address_id + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "Order/wxOrder", params, responseHandler);
		Log.e("test", "params = " + params.toString());
	}

	/**
	 * This overload posts to the same Order/wxOrder path with four more fields. Its hash order is
	 * user_id, to_mobile, iccid, goods_number, good_id, dds_userid, agent id, address_id, time,
	 * TOKEN, which differs from the order the params are added in and must match the server
	 * exactly.
	 */
	public static void weChatPay(String user_id, String good_id, String address_id, String dds_userid,
			String goods_number, String iccid, String to_mobile, OnDataArrivedListener<WeChatData> l) {
		ResponseHandler<WeChatData> responseHandler = new ResponseHandler<WeChatData>(WeChatData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("good_id", good_id);
		params.put("address_id", address_id);
		params.put("agent_id", Common.iAgentId);
		params.put("dds_userid", dds_userid);
		params.put("goods_number", goods_number);
		params.put("iccid", iccid);
		params.put("to_mobile", to_mobile);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(user_id + to_mobile + iccid + goods_number + good_id + dds_userid
				+ Common.iAgentId + address_id + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "Order/wxOrder", params, responseHandler);
		Log.e("test", "params = " + params.toString());
	}

	/**
	 * Exchanges an OAuth 2.0 authorization code for a WeChat access token with a GET request. The
	 * appid and code come from static HttpClient fields, so HttpClient.APP_CODE must already hold
	 * the code received from WeChat's authorization step. WeChat authorization codes are
	 * single-use, so a second call with the same code fails.
	 */
	public static void getAccess_token(OnDataArrivedListener<AccessTokenData> onDataArrivedListener) {
		ResponseHandlerForWeChat<AccessTokenData> responseHandler = new ResponseHandlerForWeChat<AccessTokenData>(
				AccessTokenData.class);
		responseHandler.setOnDataArrivedListener(onDataArrivedListener);
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
		RequestParams params = new RequestParams();
		params.put("appid", HttpClient.APP_ID);
		params.put("secret", "YOUR_WECHAT_APP_SECRET");
		params.put("code", HttpClient.APP_CODE);
		params.put("grant_type", "authorization_code");
		HttpClient.get(url, params, responseHandler);
	}

	/**
	 * Fetches the WeChat profile for openid. The access_token and openid are the values a
	 * successful access_token exchange returns, so this call comes after getAccess_token.
	 */
	public static void getWeChatUserInfo(String access_token, String openid,
			OnDataArrivedListener<WeChatUserData> onDataArrivedListener) {
		ResponseHandlerForWeChat<WeChatUserData> responseHandler = new ResponseHandlerForWeChat<WeChatUserData>(
				WeChatUserData.class);
		responseHandler.setOnDataArrivedListener(onDataArrivedListener);
		String url = "https://api.weixin.qq.com/sns/userinfo";
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("openid", openid);
		HttpClient.get(url, params, responseHandler);
	}

	/**
	 * Sends an opaque data string for the user, signed as user_id + data + time + TOKEN. wxCash
	 * and setPsd sign the same way. Unlike register and the order calls, none of the user-scoped
	 * calls send or sign the agent id.
	 */
	public static void setWeChatUserInfo(String user_id, String data, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("data", data);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(user_id + data + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "User/wxUserInfo", params, responseHandler);
	}

	/**
	 * A read request that needs only user_id, so the hash is user_id + time + TOKEN; getPsdData
	 * signs the same way.
	 */
	public static void getCashData(String user_id, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(user_id + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "UserCash/cashData", params, responseHandler);
	}

	/**
	 * Same parameters and signing as setWeChatUserInfo; only the UserCash/wxCash path differs.
	 */
	public static void wxCash(String user_id, String data, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("data", data);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(user_id + data + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "UserCash/wxCash", params, responseHandler);
	}

	/**
	 * Posts to UserCash/setWdPsdData, which pairs with the UserCash/setWd call in setPsd.
	 */
	public static void getPsdData(String user_id, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(user_id + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "UserCash/setWdPsdData", params, responseHandler);
	}

	/**
	 * The data string is passed through as given; any formatting or encryption of it is up to the
	 * caller.
	 */
	public static void setPsd(String user_id, String data, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("data", data);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(user_id + data + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "UserCash/setWd", params, responseHandler);
	}

	public static void sendVerifyEmail(String user_id, String email, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("email", email);
		long time = System.currentTimeMillis();
		params.put("time", time);
		String token = MobileUtil.getMD5ForMiMiCall(user_id + email + time + HttpClient.TOKEN);
		params.put("token", token);
		// This path uses lowercase "user" where the other calls use "User". Keep the exact
		// spelling, since the server may match paths case-sensitively.
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "user/sendVerifyEmail", params, responseHandler);
	}

	public static void sendSMS(String user_id, String type, String phone, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("phone", phone);
		long time = System.currentTimeMillis();
		params.put("time", time);
		// The hash order user_id + type + phone + time + TOKEN matches the order the params are
		// added in.
		String token = MobileUtil.getMD5ForMiMiCall(user_id + type + phone + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "User/sendSMS", params, responseHandler);
	}

	public static void checkEmailCode(String user_id, String code, OnDataArrivedListener<CommonData> l) {
		ResponseHandler<CommonData> responseHandler = new ResponseHandler<CommonData>(CommonData.class);
		responseHandler.setOnDataArrivedListener(l);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("code", code);
		long time = System.currentTimeMillis();
		params.put("time", time);
		// Signed as user_id + code + time + TOKEN, the same shape as sendVerifyEmail with the code
		// in place of the email.
		String token = MobileUtil.getMD5ForMiMiCall(user_id + code + time + HttpClient.TOKEN);
		params.put("token", token);
		HttpClient.post(HttpClient.BASE_URL + "/Api/" + "User/checkEmailCode", params, responseHandler);
	}
}

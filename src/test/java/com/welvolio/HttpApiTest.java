/*
 * Drives the app's HTTP request helpers against the local backend and checks what reaches their
 * listeners. It also builds the sign-in entry screen from crafted intents and checks the stored
 * code, the broadcast and the toasts. Each network test first calls Common.getUserInfo on the app
 * context, then starts a request and polls with await until a field of its Got listener is filled.
 * Several tests write shared statics that other tests read: BASE_URL, APP_CODE, iWXAuthLogin,
 * mMutex and ADVERTISEURL. Each test therefore sets the values it depends on before acting.
 */
package com.welvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrotec.Common;
import com.valrotec.http.HttpClient;
import com.valrotec.http.HttpRequestImpl;
import com.valrotec.http.MyAsynTask;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.http.modle.AccessTokenData;
import com.valrotec.http.modle.CommonData;
import com.valrotec.http.modle.CommonResult;
import com.valrotec.http.modle.WeChatUserData;
import com.welvolio.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The /Api/ calls (DES answers), the WeChat entry and the line test. */
public class HttpApiTest extends AppTest {

	/** Keeps what a call's listener got. */
	static class Got<T> implements OnDataArrivedListener<T> {
		/**
		 * Set only by the success callback and null until then, so tests poll it with await to
		 * learn that the call has finished.
		 */
		T data;
		/**
		 * Keeps only the content string of a failure and drops the Throwable, so assertions check
		 * the response body text.
		 */
		String failure;

		@Override
		public void onDataArrived(T data) {
			this.data = data;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			failure = content;
		}
	}

	@Test
	public void registerAnswerIsDecoded() throws Exception {
		Common.getUserInfo(app());
		final Got<CommonResult> got = new Got<CommonResult>();
		HttpRequestImpl.register("13800000001", "123456", got);
		await(() -> got.data != null);
		// A code of "1" marks a decoded success; the nested fields come from the decoded answer,
		// including the share link built from user id 2001.
		assertEquals("1", got.data.code);
		assertEquals("2001", got.data.data.user_id);
		assertEquals("Call for less", got.data.data.weixin_share_title);
		assertEquals("http://localhost:8080/page/share?user_id=2001", got.data.data.share_link_pc);
	}

	@Test
	public void serverErrorReachesOnFailureWithTheBody() throws Exception {
		Common.getUserInfo(app());
		final Got<CommonData> got = new Got<CommonData>();
		// The second argument is not a JSON object, and the backend answers with a JSON error of
		// code 500; the raw body must reach onFailure while data stays null.
		HttpRequestImpl.setWeChatUserInfo("2001", "not a json object", got);
		await(() -> got.failure != null);
		assertTrue(got.failure, got.failure.startsWith("{\"code\":500,"));
		assertEquals(null, got.data);
	}

	@Test
	public void successAnswerNotInTheCodedFormReachesOnFailure() throws Exception {
		Common.getUserInfo(app());
		// Moving the shared base URL under /page makes the register call get an HTML page, so a
		// successful status whose body is not in the coded form must still end in onFailure with
		// that body.
		HttpClient.BASE_URL += "/page";
		final Got<CommonResult> got = new Got<CommonResult>();
		HttpRequestImpl.register("13800000001", "123456", got);
		await(() -> got.failure != null);
		assertTrue(got.failure, got.failure.startsWith("<html>"));
		// The base URL was altered above, so the setup call the other tests begin with is
		// repeated.
		Common.getUserInfo(app());
	}

	@Test
	public void weChatSignInCallsReachTheSignInStandIn() throws Exception {
		Common.getUserInfo(app());
		// The auth code is set directly, as a successful answer to WXEntryActivity stores it, so
		// the token request has a code to send.
		HttpClient.APP_CODE = "authcode7";
		final Got<AccessTokenData> token = new Got<AccessTokenData>();
		HttpRequestImpl.getAccess_token(token);
		await(() -> token.data != null);
		final Got<WeChatUserData> user = new Got<WeChatUserData>();
		// The token and openid from the first answer feed the user-info call, and matching openids
		// show that the two calls are chained.
		HttpRequestImpl.getWeChatUserInfo(token.data.access_token, token.data.openid, user);
		await(() -> user.data != null);
		assertEquals(token.data.openid, user.data.openid);
	}

	/**
	 * Builds WXEntryActivity with the error code and auth code extras and runs it through setup,
	 * so the answer is handled during start-up.
	 */
	private Activity weChatAnswer(int errCode, String code) {
		Intent intent = new Intent(app(), WXEntryActivity.class).putExtra("wx_errcode", errCode).putExtra("wx_code", code);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void weChatAuthStoresCodeAndBroadcastsAccessToken() {
		// The flag marks that an auth was asked for; a successful answer must clear it, as checked
		// below.
		Common.iWXAuthLogin = true;
		Activity a = weChatAnswer(0, "authcode42");
		assertEquals("authcode42", HttpClient.APP_CODE);
		assertTrue(sent("access_token"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Common.iWXAuthLogin);
		assertTrue(a.isFinishing());
	}

	@Test
	public void weChatCancelDenialAndUnaskedAuthStoreNothing() {
		// Cleared first so that the last check can show that the unasked success stored nothing.
		HttpClient.APP_CODE = "";
		Common.iWXAuthLogin = true;
		// Error code -2 gives the cancel toast and -4 the failure toast; each one finishes the
		// screen.
		assertTrue(weChatAnswer(-2, null).isFinishing());
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		Common.iWXAuthLogin = true;
		assertTrue(weChatAnswer(-4, null).isFinishing());
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		// This success comes without the flag being set again, so it must store no code and send
		// no access_token broadcast.
		weChatAnswer(0, "unasked");
		assertEquals("", HttpClient.APP_CODE);
		assertFalse(sent("access_token"));
	}

	@Test
	public void lineTestSavesTheFirstLineThatAnswers() throws Exception {
		Common.getUserInfo(app());
		// Raised before the three probes; the test waits for it to drop, which marks that a line
		// has answered and been saved.
		Common.mMutex = true;
		try {
			// Nothing answers on port 1, so only the second and third addresses can win, and the
			// second is expected to.
			new MyAsynTask("http://localhost:1/", 1).execute();
			new MyAsynTask("http://127.0.0.1:8080/", 2).execute();
			new MyAsynTask("http://localhost:8080/", 3).execute();
			await(() -> !Common.mMutex);
			assertEquals("http://127.0.0.1:8080/", Common.ADVERTISEURL);
			// Clearing the address and reloading the user info shows that the winning line was
			// stored, not just held in memory.
			Common.ADVERTISEURL = "";
			Common.getUserInfo(app());
			assertEquals("http://127.0.0.1:8080/", Common.ADVERTISEURL);
		} finally {
			// Puts back the default server address from resources so that later tests don't see
			// the probed line.
			Common.ADVERTISEURL = app().getString(R.string.server_url);
		}
	}
}

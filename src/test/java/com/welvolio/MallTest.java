/*
 * Exercises the discount mall end to end against the local backend. It covers the dashboard's home
 * and mall tabs, category lists, search, goods detail, exchange dialogs, order history, the in-app
 * browser, card recharge and phone-bill packages. Most tests sign a user in and start a screen
 * with Robolectric, then poll with await until a network answer has filled a view; only then do
 * they click and check the next started intent. Balance checks go straight to the backend through
 * call, which signs requests the way the app does, so money changes are asserted apart from the
 * UI. Tests that break the network or the key through CommonValues statics restore them from
 * Common afterwards.
 */
package com.welvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.ChongZhiActivity;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.activity.V3SearchHistoryActivity;
import com.ixronor.activity.V3SpecialCommdityCategoryActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.V3DiscountMallFragment;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.SwipeItemLayout;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.oemvideo.activity.ChargeBalanceActivity;
import com.oemvideo.activity.HorizantalBrowserActivity;
import com.valrotec.BalanceActivity;
import com.valrotec.Common;
import com.valrotec.ContactSearchActivitys;
import com.valrotec.activity.DashBoardActivityNew;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** The discount mall, against the backend stand-in. */
public class MallTest extends AppTest {
	/** The mall's tester in the backend's data (balance 100), so spending leaves the other users alone. */
	private static final String TESTER = "13800000007";
	/**
	 * Prefix of every expected page and image URL, and the address that call sends to.
	 */
	private static final String BASE = "http://localhost:8080/";

	@Test
	public void homepageShowsBannerModulesAndBestProducts() throws Exception {
		Activity a = dashboard(R.id.main_tab_home);
		final AbSlidingPlayView banner = (AbSlidingPlayView) a.findViewById(R.id.homepage_ad_view);
		final AbSlidingPlayView best = (AbSlidingPlayView) a.findViewById(R.id.homepage_product_sv);
		final ViewPager modules = (ViewPager) a.findViewById(R.id.homepage_vp);
		// Waits for three separate loads: four banner pages, four best-product pages and two
		// module pages; clicking earlier would find empty adapters.
		await(() -> pages(banner) == 4 && pages(best) == 4 && modules.getAdapter().getCount() == 2);
		// Drops intents queued during loading, so started() sees only those caused by the clicks
		// below.
		shadowOf(app()).clearNextStartedActivities();
		page(banner, 0).performClick();
		assertEquals(BASE + "page/springsale", url(BrowserActivity.class));
		page(banner, 1).performClick();
		assertEquals("banner", started(ContactSearchActivitys.class).getStringExtra("from"));

		// three fixed entries and six of position 23, eight a page
		GridView first = (GridView) modules.getAdapter().instantiateItem(modules, 0);
		assertEquals(8, first.getAdapter().getCount());
		String[] fixed = { "Phone bill", "Sign in", "Lucky draw" };
		for (int k = 0; k < fixed.length; k++) {
			assertEquals(fixed[k], text(first.getAdapter().getView(k, null, first), R.id.mine_item_text));
		}
		// Nine entries at eight a page leave one entry on the second page.
		assertEquals(1, ((GridView) modules.getAdapter().instantiateItem(modules, 1)).getAdapter().getCount());
		first.performItemClick(null, 0, 0);
		started(ChongZhiActivity.class);
		// Position 3 is the first backend entry after the three fixed ones; its URL gets the
		// user's mobile, uid and agent id appended.
		first.performItemClick(null, 3, 3);
		assertEquals(BASE + "page/flights?mobile=13800000001&uid=1001&agent_id=7", url(BrowserActivity.class));

		View tea = page(best, 1);
		assertEquals(a.getString(R.string.tbprice) + "¥29.90", text(tea, R.id.item_sales_tv));
		tea.performClick();
		assertEquals("3", started(V3SpecialCommdityDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void discountMallShowsGoodsGridsAreasBannerAndPages() throws Exception {
		final Activity a = dashboard(R.id.main_tab_dis);
		// All mall views are looked up inside the parent of the pull-to-refresh scroll view rather
		// than in the whole activity.
		View mall = (View) a.findViewById(R.id.select_scroll).getParent();
		final GridView goods = (GridView) mall.findViewById(R.id.youhui_commodity_lv);
		GridView models = (GridView) mall.findViewById(R.id.youhui_category_gv);
		GridView cates = (GridView) mall.findViewById(R.id.youhui_cate_gv);
		final LinearLayout areas = (LinearLayout) mall.findViewById(R.id.commidy_area);
		final AbSlidingPlayView banner = (AbSlidingPlayView) mall.findViewById(R.id.scroll_ad_playview);
		// The first page of six goods, the five area rows and the two banner pages come from
		// separate requests, so all three are awaited together.
		await(() -> goods.getAdapter().getCount() == 6 && areas.getChildCount() == 5 && pages(banner) == 2);
		shadowOf(app()).clearNextStartedActivities();

		assertEquals(2, goods.getNumColumns());
		View row = goods.getAdapter().getView(0, null, goods);
		assertEquals(a.getString(R.string.tmalllprice) + "¥59.00", text(row, R.id.youhui_goodslist_item_discount_tv));
		assertEquals(a.getString(R.string.actual_price_with_dot) + "¥39.00", text(row, R.id.youhui_goodslist_item_teal_price_tv));
		goods.performItemClick(row, 0, 0);
		assertEquals("1", started(V3SpecialCommdityDetailActivity.class).getStringExtra("id"));
		models.performItemClick(null, 0, 0);
		Intent i = started(V3SpecialCommdityCategoryActivity.class);
		// The model entry passes its list URL and list type on to the category screen, which then
		// loads that list itself.
		assertEquals("api/v3/hot", i.getStringExtra("url"));
		assertEquals(1, i.getIntExtra("type", 0));
		cates.performItemClick(null, 1, 1);
		assertEquals("2", started(V3SpecialCommdityCategoryActivity.class).getStringExtra("cate_id"));

		// an area of three entries, then one of four
		View three = areas.getChildAt(1), four = areas.getChildAt(3);
		// The three-entry area has no fourth child view; the four-entry area carries mode4_child,
		// and a click on it passes that entry's order_type.
		assertTrue(three.findViewById(R.id.mode3_child) != null && three.findViewById(R.id.mode4_child) == null);
		assertEquals("Group buys", text(four, R.id.mode3_name));
		click(four, R.id.mode4_child);
		assertEquals("5", started(V3SpecialCommdityCategoryActivity.class).getStringExtra("order_type"));
		page(banner, 1).performClick();
		assertEquals("banner", started(BalanceActivity.class).getStringExtra("from"));
		click(a, R.id.mall_to_search);
		started(V3SearchHistoryActivity.class);

		PullToRefreshScrollView pull = (PullToRefreshScrollView) mall.findViewById(R.id.select_scroll);
		pull.getRefreshableView().scrollTo(0, 300);
		// The search background's alpha follows the scroll offset, and at 300 pixels it is 0.5.
		assertEquals(0.5f, a.findViewById(R.id.mall_search_bg).getAlpha(), 0.001f);
		// A pull up at the bottom loads the second page, and its four goods are added to the six
		// for a count of 10.
		pullUp(pull);
		await(() -> goods.getAdapter().getCount() == 10);
		pull.getRefreshableView().scrollTo(0, 0);
		// A drag down from the top refreshes, so the list goes back to the first page and the
		// count falls back to six.
		drag(pull, 10, 50, 10, 400);
		await(() -> goods.getAdapter().getCount() == 6);
	}

	@Test
	public void mallLoadsTheNextPageAfterAFailedOne() throws Exception {
		Activity a = dashboard(R.id.main_tab_dis);
		View mall = (View) a.findViewById(R.id.select_scroll).getParent();
		final GridView goods = (GridView) mall.findViewById(R.id.youhui_commodity_lv);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) mall.findViewById(R.id.select_scroll);
		await(() -> goods.getAdapter().getCount() == 6);
		// the network fails, then an answer without goods comes (a wrong key)
		CommonValues.BASEURL = "http://localhost:1/";
		pullUp(pull);
		// A failed page shows the network message; the final count of 10 shows that the page asked
		// for after two failures is still the second one.
		await(toast(a.getString(R.string.network_problem)));
		CommonValues.BASEURL = Common.BASEURL;
		// A wrong key gets an answer without goods, which the mall reports with the same network
		// message as a real failure.
		CommonValues.iKey = "not-the-key";
		// Resetting the toasts makes the next await wait for a new toast, not the one already
		// shown.
		ShadowToast.reset();
		pullUp(pull);
		await(toast(a.getString(R.string.network_problem)));
		CommonValues.iKey = Common.iKey;
		pullUp(pull);
		await(() -> goods.getAdapter().getCount() == 10);
	}

	@Test
	public void mallClosedBeforeItsAnswerStaysUp() throws Exception {
		signIn("13800000001");
		CommonValues.BASEURL = "http://localhost:1/";
		// the mall is closed before its list fails: no message on the gone screen, no crash
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new V3DiscountMallFragment()).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		final View progress = c.get().findViewById(R.id.commdity_progress_bar_ll);
		// The host is destroyed while the list request to the dead port is still pending; the
		// await passes once the failure handler has hidden the progress view, and getting there
		// without an exception is the check.
		c.pause().stop().destroy();
		await(() -> progress.getVisibility() == View.GONE);
		CommonValues.BASEURL = Common.BASEURL;
	}

	@Test
	public void categoryListPagesInItsOrderByGetOrPost() throws Exception {
		signIn("13800000001");
		// the mall's "Hot" model entry: get, by sales
		final Activity a = start(new Intent(app(), V3SpecialCommdityCategoryActivity.class).putExtra("url", "api/v3/hot")
				.putExtra("method", "get").putExtra("order_type", "1").putExtra("type", 1));
		final GridView goods = (GridView) a.findViewById(R.id.youhui_commodity_lv);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.select_scroll);
		// The first page of the hot list holds six goods.
		await(() -> goods.getAdapter().getCount() == 6);
		assertEquals("Group-buy dried mango", title(goods, 0));
		pullUp(pull);
		await(() -> goods.getAdapter().getCount() == 10);
		pullUp(pull);
		// After two pages, 6 + 4, the backend has no more goods, so a third pull shows the no-more
		// toast and the count stays at 10.
		await(toast(a.getString(R.string.no_more_good)));
		assertEquals(10, goods.getAdapter().getCount());
		goods.performItemClick(null, 0, 0);
		assertEquals("7", started(V3SpecialCommdityDetailActivity.class).getStringExtra("id"));

		// the area entry "JD self-run": post, its flag picks the platform
		final GridView jd = (GridView) start(new Intent(app(), V3SpecialCommdityCategoryActivity.class)
				.putExtra("url", "api/v3/area").putExtra("method", "post").putExtra("order_type", "3"))
				.findViewById(R.id.youhui_commodity_lv);
		// The post request with order_type 3 returns two goods.
		await(() -> jd.getAdapter().getCount() == 2);
		assertEquals("JD rice cooker", title(jd, 0));
	}

	@Test
	public void searchFindsGoodsAndKeepsItsHistory() throws Exception {
		signIn("13800000001");
		final Activity a = start(new Intent(app(), V3SearchHistoryActivity.class));
		final GridView goods = (GridView) a.findViewById(R.id.search_commodity_lv);
		click(a, R.id.search_one_search_tv);
		// An empty keyword gives a toast and sends no search.
		assertEquals(a.getString(R.string.keyword_not_null), ShadowToast.getTextOfLatestToast());
		search(a, "tea");
		await(() -> goods.getAdapter().getCount() == 1);
		search(a, "tmall");
		await(() -> goods.getAdapter().getCount() == 2);
		assertEquals("Tmall cotton towels", title(goods, 1));

		Activity again = start(new Intent(app(), V3SearchHistoryActivity.class));
		ListView history = (ListView) again.findViewById(R.id.search_one_history_lv);
		assertEquals("tmall", text(history.getAdapter().getView(0, null, history), R.id.history_item_text_tv));
		// History lists the newest keyword first, so index 1 is the older one, "tea", whose search
		// finds the single goods with id 3.
		history.performItemClick(null, 1, 1);
		final GridView found = (GridView) again.findViewById(R.id.search_commodity_lv);
		await(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		assertEquals("3", started(V3SpecialCommdityDetailActivity.class).getStringExtra("id"));
		// Clearing empties the shown list and the stored history too, because a newly started
		// screen also finds nothing.
		click(again, R.id.history_clear_tv);
		assertEquals(0, history.getAdapter().getCount());
		history = (ListView) start(new Intent(app(), V3SearchHistoryActivity.class)).findViewById(R.id.search_one_history_lv);
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void goodsDetailShowsTheGoodsAndItsExchangeOpensTheCoupon() throws Exception {
		signIn(TESTER);
		// Taken before the exchange so that the 5-yuan charge can be checked afterwards.
		BigDecimal before = balance();
		// a timed order's goods, as the order history opens it
		final Activity a = detail(goods("4", 2).putExtra("order_from", 1));
		assertEquals("Taobao phone case", text(a, R.id.commdity_detail_title_tv));
		assertEquals("5120 sold", text(a, R.id.commdity_detail_sales_tv));
		assertEquals(a.getString(R.string.actual_price_with_dot) + "14.90", text(a, R.id.commdity_detail_actual_price));
		// Hours from now until the timestamp the countdown runs to; the shown value may be one
		// lower if an hour boundary passes between this line and the screen's tick.
		long hours = (1893456000L - System.currentTimeMillis() / 1000) / 3600;
		await(() -> !text(a, R.id.countdown_hour).equals(""));
		long shown = Long.parseLong(text(a, R.id.countdown_hour));
		assertTrue(shown == hours || shown == hours - 1);
		// the mall's module setting gives the hongbao frame
		CommonValues.TRADING_FRAME_TYPE = 2;
		click(a, R.id.commdity_detail_buy_tv);
		// The hongbao frame shows the bonus amount, which matches the 5.00 that the exchange
		// charges.
		assertEquals("Bonus 5.00 yuan !", text(dialog(), R.id.amount_hint));
		click(dialog(), R.id.alertdialog_layout_sure_btn);
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(BASE + "page/coupon4", url(BrowserActivity.class));
		// The exchange takes 5 from the balance; compareTo is used because it ignores scale, which
		// BigDecimal.equals does not.
		assertEquals(0, before.subtract(new BigDecimal("5")).compareTo(balance()));
	}

	@Test
	public void detailBuyWaitsForTheGoodsAndItsCountdownEndsWithIt() throws Exception {
		signIn(TESTER);
		// buy tapped while the goods never came does nothing; a closed countdown stops
		CommonValues.BASEURL = "http://localhost:1/";
		// With the network down the goods never load, and tapping buy must do nothing rather than
		// fail on the missing data.
		click(start(goods("4", 2)), R.id.commdity_detail_buy_tv);
		CommonValues.BASEURL = Common.BASEURL;
		ActivityController<?> c = Robolectric.buildActivity(V3SpecialCommdityDetailActivity.class, goods("4", 2).putExtra("order_from", 1)).setup();
		final TextView second = (TextView) c.get().findViewById(R.id.countdown_second);
		await(() -> second.length() > 0);
		c.pause().stop().destroy();
		await(() -> true);
		// The text is blanked after destroy; a countdown still ticking would write a new second
		// into it once the looper is idled 1.5 seconds later.
		second.setText("");
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", second.getText().toString());
	}

	@Test
	public void detailPricesDiscountAndLinkFollowThePlatform() throws Exception {
		signIn("13800000001");
		Activity tmall = detail(goods("1", 1));
		assertEquals(tmall.getString(R.string.tmalllprice) + "59.00", text(tmall, R.id.commdity_detail_price_tv));
		// The list price of 59.00 against the actual price of 39.00 gives the saving of 20.00.
		assertEquals("Save ¥20.00", text(tmall, R.id.commdity_detail_discount_tv));
		WebView page = (WebView) ((ViewGroup) tmall.findViewById(R.id.commdity_detail)).getChildAt(0);
		// The description image is wrapped in a full-width img tag, with the base address put in
		// front of its path.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img width=\"100%\" src=\"" + BASE + "img/d1.png\">"));
		click(tmall, R.id.commdity_detail_check_detail_tv);
		assertEquals(BASE + "page/tmall1", url(BrowserActivity.class));

		Activity jd = detail(goods("5", 3));
		assertEquals(jd.getString(R.string.jdprice) + "199.00", text(jd, R.id.commdity_detail_price_tv));
		// This platform shows the stock left instead of the units sold.
		assertEquals("300 left", text(jd, R.id.commdity_detail_sales_tv));
		click(jd, R.id.commdity_detail_check_detail_tv);
		assertEquals(BASE + "page/jd5", url(BrowserActivity.class));
		Activity pdd = detail(goods("7", 4));
		assertEquals(pdd.getString(R.string.pddprice) + "15.80", text(pdd, R.id.commdity_detail_price_tv));

		// the brand sale: its own prices, no detail link, bought in the browser without a dialog
		Activity wph = detail(goods("9", 5));
		assertEquals(wph.getString(R.string.wph_price) + "399.00", text(wph, R.id.commdity_detail_price_tv));
		assertEquals(wph.getString(R.string.wph_actual_price) + "199.00", text(wph, R.id.commdity_detail_actual_price));
		// The brand sale hides its detail link, and its buy button opens the browser without any
		// dialog.
		assertEquals(View.INVISIBLE, wph.findViewById(R.id.commdity_detail_check_detail_tv).getVisibility());
		click(wph, R.id.commdity_detail_buy_tv);
		assertEquals(BASE + "page/brand9", url(BrowserActivity.class));
	}

	@Test
	public void exchangeDialogFollowsTheTradingFrameType() throws Exception {
		signIn(TESTER);
		// One detail screen per dialog type, so each buy tap starts from a fresh screen.
		Activity plain = detail(goods("4", 2)), hongbao = detail(goods("4", 2)), choose = detail(goods("4", 2));
		// an agent of neither list keeps the type of the mall's module setting
		CommonValues.iAgentId = "11";
		CommonValues.TRADING_FRAME_TYPE = 1;
		click(plain, R.id.commdity_detail_buy_tv);
		assertEquals(plain.getString(R.string.exchange_confirm_text, "5.00"), text(dialog(), R.id.alertdialog_layout_title_tv));
		// Agent 6750 gets the hongbao frame even though type 1 is still set.
		CommonValues.iAgentId = "6750";
		click(hongbao, R.id.commdity_detail_buy_tv);
		assertTrue(dialog().findViewById(R.id.hongbao_bg) != null);
		// balance or cash; the backend doesn't know this agent and says so
		CommonValues.iAgentId = "7038";
		click(choose, R.id.commdity_detail_buy_tv);
		View d = dialog();
		click(d, R.id.exchange_cash);
		click(d, R.id.alertdialog_layout_sure_btn);
		await(toast("Unknown agent"));
		CommonValues.iAgentId = Common.iAgentId;
	}

	@Test
	public void exchangeCodesShowTheirAnswer() throws Exception {
		signIn("13800000002");
		// 700002, too little balance: its dialog still leads to the coupon
		CommonValues.TRADING_FRAME_TYPE = 2;
		Activity a = detail(goods("4", 2));
		click(a, R.id.commdity_detail_buy_tv);
		// Kept so that the await can tell when the answer dialog has replaced the hongbao one.
		final Dialog hongbao = ShadowDialog.getLatestDialog();
		click(dialog(), R.id.alertdialog_layout_sure_btn);
		await(() -> ShadowDialog.getLatestDialog() != hongbao);
		assertEquals("Your balance is too low for this exchange.\nPlease recharge and try again.",
				text(dialog(), R.id.alertdialog_layout_title_tv));
		click(dialog(), R.id.alertdialog_layout_sure_btn);
		assertEquals(BASE + "page/coupon4", url(BrowserActivity.class));
		// any other code: its msg
		CommonValues.iMyPhoneNumber = "13900000009";
		click(a, R.id.commdity_detail_buy_tv);
		click(dialog(), R.id.alertdialog_layout_sure_btn);
		await(toast("This number is not registered"));
		CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
	}

	@Test
	public void requestsAreSignedWithTheKey() throws Exception {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
		assertEquals(MD5.getMD5("agent_id=7&mobile=1"), AppUtils.md5("agent_id=7&mobile=1"));
		signIn("13800000001");
		// With the wrong key the detail request is refused; its message is shown in a dialog, and
		// confirming that dialog finishes the screen.
		CommonValues.iKey = "not-the-key";
		Activity a = start(goods("4", 2));
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Invalid token", text(dialog(), R.id.alertdialog_layout_title_tv));
		click(dialog(), R.id.alertdialog_layout_sure_btn);
		assertTrue(a.isFinishing());
		CommonValues.iKey = Common.iKey;
	}

	@Test
	public void orderHistoryListsTheOrdersAndDeletesASwipedOne() throws Exception {
		signIn(TESTER);
		// Places an order directly on the backend, so the history has a known order number to look
		// for.
		final String sn = call("POST", "api/v3/exchange", "goods_id", "2", "from", "0", "type", "1")
				.getJSONObject("data").getString("orderSn");
		Activity a = start(new Intent(app(), V3OrderHistoryActivity.class));
		final ListView list = (ListView) a.findViewById(R.id.order_history_slv);
		await(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals("Order no.: " + sn, text(row, R.id.order_list_order_num_tv));
		assertEquals(a.getString(R.string.tmalllprice) + "35.00", text(row, R.id.youhui_goodslist_item_teal_price_tv));
		assertEquals("Saved ¥10.00", text(row, R.id.order_list_discount_tv));
		list.performItemClick(row, 0, 0);
		assertEquals("2", started(V3SpecialCommdityDetailActivity.class).getStringExtra("id"));

		// The drag runs at the row's middle height from near its right edge to the left, which
		// opens the swipe menu holding the delete button.
		int y = row.getTop() + row.getHeight() / 2;
		drag(list, row.getWidth() - 10, y, 10, y);
		assertTrue(((SwipeItemLayout) row).isOpen());
		click(row, R.id.log_delete_iv);
		await(toast("Order deleted"));
		// The backend no longer lists the order; the screen may still be settling, so its first
		// row is polled.
		assertTrue(!call("GET", "api/v3/exchange").toString().contains(sn));
		await(() -> list.getChildCount() == 0 || !text(list.getChildAt(0), R.id.order_list_order_num_tv).contains(sn));
	}

	@Test
	public void mallBrowserShowsThePageAndSellsTheVipLines() throws Exception {
		signIn(TESTER);
		BigDecimal before = balance();
		String url = BASE + "page/video1";
		// The regex matches this page's URL, and that match makes the VIP play button visible once
		// the page has finished loading.
		Intent in = new Intent(app(), BrowserActivity.class).putExtra("url", url).putExtra("regex", ".*/video\\d+").putExtra("video_id", 9);
		Activity a = start(in);
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webView1)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView loads nothing, so the page-finished callback is called by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		final View play = a.findViewById(R.id.vip_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		Object js = shadowOf(web).getJavascriptInterface("ViVoJSInterface");
		// The JavaScript interface hands the page the signed-in user's name and id as JSON.
		assertEquals("{\"user_name\":\"13800000007\",\"user_id\":\"1007\"}", js.getClass().getMethod("getUserInfo").invoke(js));
		js.getClass().getMethod("SWebViewOpenWin", String.class).invoke(js, "help.html");
		assertEquals("file:///android_asset/help.html", url(BrowserActivity.class));

		// no valid time: the dialog shows the package text, and yes buys the lines
		await(() -> {
			// The tap is repeated on every poll until the dialog shows the package text.
			play.performClick();
			return "VIP lines: 5 yuan for 30 days, paid from your balance.".equals(text(dialog(), R.id.dialog_content));
		});
		click(dialog(), R.id.dialog_yes_btn);
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent lines = started(HorizantalBrowserActivity.class);
		assertEquals(url, lines.getStringExtra("source_video_url"));
		// Buying the lines took 5 yuan from the balance, once.
		assertEquals(0, before.subtract(new BigDecimal("5")).compareTo(balance()));
		Activity h = start(lines);
		ViewGroup channels = (ViewGroup) h.findViewById(R.id.webview_channel);
		channels.getChildAt(1).performClick();
		// Each channel loads its line URL with the source video URL appended as v.
		assertEquals(BASE + "page/line2?v=" + url, shadowOf((WebView) h.findViewById(R.id.webView1)).getLastLoadedUrl());

		// with valid time left, play goes straight to the lines
		final View replay = start(in).findViewById(R.id.vip_play);
		// With valid time left, play opens the lines screen directly, and the balance still being
		// 5 below the start shows that nothing was charged again.
		await(() -> {
			replay.performClick();
			Intent next = nextIntent();
			return next != null && next.getComponent().getClassName().equals(HorizantalBrowserActivity.class.getName());
		});
		assertEquals(0, before.subtract(new BigDecimal("5")).compareTo(balance()));
	}

	@Test
	public void mallBrowserOpensOtherSitesOutside() throws Exception {
		Activity a = start(new Intent(app(), BrowserActivity.class).putExtra("url", BASE + "page/springsale"));
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webView1)).getChildAt(0);
		// Pages under the base address stay in the WebView (false), while other hosts are handed
		// to an ACTION_VIEW intent (true).
		assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "page/coupon4"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/"));
		Intent i = nextIntent();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://example.org/", i.getDataString());
	}

	@Test
	public void cardRechargeAddsToTheBalanceOnce() throws Exception {
		signIn(TESTER);
		// The expected balance after one 30-yuan card.
		BigDecimal after = balance().add(new BigDecimal("30"));
		Bundle key = new Bundle();
		key.putString("NAME", "Recharge card");
		Activity a = start(new Intent(app(), ChongZhiActivity.class).putExtra("KEY", key));
		assertEquals("Recharge card", text(a, R.id.chongzhi_title));
		click(a, R.id.btn_submit);
		// Submitting empty fields gives the card-empty toast.
		assertEquals(a.getString(R.string.mall_card_empty), ShadowToast.getTextOfLatestToast());
		recharge(a);
		await(toast("Recharged 30 yuan"));
		assertEquals(0, after.compareTo(balance()));
		// The same card and password again are refused, and the balance stays at a single credit.
		recharge(a);
		await(toast("This card has already been used"));
		assertEquals(0, after.compareTo(balance()));
	}

	@Test
	public void phoneBillTileOrdersAPackageAgainstTheBalance() throws Exception {
		bind(TESTER);
		Activity d = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
		await(() -> ShadowDialog.getLatestDialog() != null);
		// The dialog the dashboard opens on creation is dismissed before the test goes on.
		ShadowDialog.getLatestDialog().dismiss();
		BigDecimal before = balance();
		d.findViewById(R.id.main_tab_home).performClick();
		final ViewPager modules = (ViewPager) d.findViewById(R.id.homepage_vp);
		await(() -> modules.getAdapter() != null && modules.getAdapter().getCount() == 2);
		shadowOf(app()).clearNextStartedActivities();
		((GridView) modules.getAdapter().instantiateItem(modules, 0)).performItemClick(null, 0, 0);
		// The tile's first started screen is ChongZhiActivity and the second is
		// ChargeBalanceActivity.
		assertEquals(ChongZhiActivity.class, next().getClass());
		Activity a = next();
		assertEquals(ChargeBalanceActivity.class, a.getClass());
		assertEquals(a.getString(R.string.mall_charge_bill), text(a, R.id.balance_title));
		final ListView packages = (ListView) a.findViewById(R.id.balance_packages_lv);
		await(() -> packages.getAdapter().getCount() == 3);
		View row = packages.getAdapter().getView(1, null, packages);
		assertEquals("50 yuan phone bill\nArrives within 2 hours", text(row, R.id.package_item_name));
		assertEquals("￥49.50", text(row, R.id.package_item_function));
		packages.performItemClick(null, 2, 2);
		// The package at position 2 is refused with a toast and no dialog.
		assertEquals(a.getString(R.string.mall_package_refused), ShadowToast.getTextOfLatestToast());
		packages.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(toast("50 yuan phone bill ordered for " + TESTER));
		// The balance drops by the package price of 49.50, not by its face value of 50.
		assertEquals(0, before.subtract(new BigDecimal("49.50")).compareTo(balance()));
	}

	/**
	 * Binds the default user, creates the dashboard fully and switches to the given tab; unlike
	 * signIn, it leaves any dialog open.
	 */
	private Activity dashboard(int tab) {
		bind("13800000001");
		Activity a = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
		a.findViewById(tab).performClick();
		return a;
	}

	/** Binds the user; creating the dashboard copies the user and the addresses for the mall. */
	/** A bound user whose dashboard has set up the mall's values; its update dialog is put away. */
	private void signIn(String number) throws Exception {
		bind(number);
		// Only create is run, and the dialog it opens is awaited and dismissed; ShadowDialog is
		// then reset, so later dialog() calls see only the test's own dialogs.
		Robolectric.buildActivity(DashBoardActivityNew.class).create();
		await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();
	}

	/** The intent of a goods tap in the mall's lists. */
	private Intent goods(String id, int itemType) {
		// item_type picks the platform's price labels, links and buy path, as the detail tests
		// show for types 1 to 5.
		return new Intent(app(), V3SpecialCommdityDetailActivity.class).putExtra("id", id).putExtra("item_type", itemType);
	}

	private Activity detail(Intent intent) throws Exception {
		final Activity a = start(intent);
		// A filled title shows that the detail request has answered; intents started during
		// loading are then dropped.
		await(() -> !text(a, R.id.commdity_detail_title_tv).equals(""));
		shadowOf(app()).clearNextStartedActivities();
		return a;
	}

	private Intent nextIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private String url(Class<?> screen) {
		return started(screen).getStringExtra("url");
	}

	private static void click(Object in, int id) {
		(in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id)).performClick();
	}

	private Intent started(Class<?> screen) {
		Intent i = nextIntent();
		// Fails unless the next started activity is of the given class; getNextStartedActivity
		// removes the intent, so the next call sees the one after it.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Callable<Boolean> toast(final String text) {
		// A poll condition for await that compares only with the latest toast, so an earlier toast
		// with the same text also satisfies it; tests that need a new toast call ShadowToast.reset
		// first.
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static View dialog() {
		// The latest dialog's decor view, so that its child views can be found by id.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static int pages(AbSlidingPlayView play) {
		return play.getViewPager().getAdapter().getCount();
	}

	private static View page(AbSlidingPlayView play, int i) {
		ViewPager vp = play.getViewPager();
		// instantiateItem builds the page view on demand, so pages can be checked without
		// scrolling the pager.
		return (View) vp.getAdapter().instantiateItem(vp, i);
	}

	private static String title(GridView goods, int i) {
		// Trimmed, because the title view's text may carry spaces around the title.
		return text(goods.getAdapter().getView(i, null, goods), R.id.youhui_goodslist_item_title_tv).trim();
	}

	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void search(Activity a, String keyword) {
		((EditText) a.findViewById(R.id.search_one_bar_et)).setText(keyword);
		click(a, R.id.search_one_search_tv);
	}

	private static void recharge(Activity a) {
		((EditText) a.findViewById(R.id.czs1_edit1)).setText("20000701");
		((EditText) a.findViewById(R.id.czs1_edit2)).setText("707070");
		click(a, R.id.btn_submit);
	}

	private static void pullUp(PullToRefreshScrollView pull) {
		// Scrolling far down stops at the bottom, so the upward drag from y 400 to 50 pulls for
		// more goods instead of scrolling the list.
		pull.getRefreshableView().scrollTo(0, 1000000);
		drag(pull, 10, 400, 10, 50);
	}

	private static void drag(View v, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// Four events 10 ms apart: down at the start, a move to the midpoint, a move to the end
		// and up at the end; for example, a drag from (10,400) to (10,50) passes through (10,225).
		float[] xs = { fromX, (fromX + toX) / 2, toX, toX }, ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < 4; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, actions[k], xs[k], ys[k], 0));
		}
	}

	private static BigDecimal balance() throws Exception {
		return new BigDecimal(call("POST", "api/oem/query", "act", "balance").getJSONObject("data").getString("balance"));
	}

	/** A request of the tester to the backend stand-in, signed as the app signs (sorted pairs, time, key). */
	private static JSONObject call(String method, String path, String... kv) throws Exception {
		// The TreeMap keeps keys sorted, so pairs are signed in key order; with no extras the
		// string is agent_id=7&mobile=13800000007.
		TreeMap<String, String> p = new TreeMap<String, String>();
		p.put("agent_id", "7");
		p.put("mobile", TESTER);
		for (int k = 0; k < kv.length; k += 2) {
			// kv holds keys and values in turn, and an odd count fails on kv[k + 1].
			p.put(kv[k], kv[k + 1]);
		}
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		String time = Long.toString(System.currentTimeMillis() / 1000);
		// The token is the MD5 of the joined pairs, the time in seconds and a key chosen by path:
		// paths containing oem use one key and all others use the second.
		String query = signed + "&time=" + time + "&token=" + MD5.getMD5(signed + time + (path.contains("oem") ? "agentkey" : "v3key"));
		// GET carries the query in the URL, while POST writes it as the body after setDoOutput.
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path + (method.equals("GET") ? "?" + query : "")).openConnection();
		if (method.equals("POST")) {
			c.setDoOutput(true);
			c.getOutputStream().write(query.getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole stream one token, so the full answer is parsed.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}
}

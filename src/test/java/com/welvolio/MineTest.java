/*
 * Robolectric tests that drive the dashboard's Mine tab and the account screens it opens, checking
 * their text, the intents they start and what they store. Each test binds a phone number, builds
 * the dashboard with mine() and waits through await until the tab's network answers are shown.
 * Clicks pass through opened(), which first empties the queue of started activities so that the
 * intent it returns belongs to that click. Several tests change static Common fields and reset
 * them afterwards, because later tests read the same fields.
 */
package com.welvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixronor.activity.ChongZhiActivity;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.oemvideo.activity.ChargeBalanceActivity;
import com.valrotec.AboutActivity;
import com.valrotec.BalanceActivity;
import com.valrotec.BrowserActivity;
import com.valrotec.Common;
import com.valrotec.UserInfoActivity;
import com.valrotec.WeishopActivity;
import com.valrotec.WeishopListActivity;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.CourseHistoryAdapter;
import com.valrotec.adapter.CourseListAdapter;
import com.valrotec.bean.CourseBean;
import com.valrotec.bean.CourseHistoryBean;
import com.valrotec.fragment.HaiXunMineFragment;
import com.valrotec.fragment.JiuHongTangMineFragment;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpCenterActivity;
import com.valrotec.setting.TwoDimensionActivity;
import com.valrotec.setting.ValidateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The Mine tab and the account screens it leads to. */
public class MineTest extends AppTest {
	/**
	 * Every expected url is built from this prefix, so the test server's answers must use the same
	 * host and port.
	 */
	private static final String BASE = "http://localhost:8080/";
	/**
	 * Set only by mine(); later asserts read it to see whether the dashboard is finishing, and
	 * jiuHongTangVariantListsEntries builds its own host without touching it.
	 */
	private ActivityController<DashBoardActivityNew> dash;

	/** Stores the user as the login answer does (uid and account from the server data). */
	/** Opens the dashboard's Mine tab for that user and waits for its answers. */
	private View mine(String number) throws Exception {
		bind(number);
		// setup() runs the create, start and resume steps, so the tab bar exists before the Mine
		// tab is clicked.
		dash = Robolectric.buildActivity(DashBoardActivityNew.class).setup();
		dash.get().findViewById(R.id.main_tab_mine).performClick();
		// A one-element array lets the lambda hand back the view, since a lambda may only capture
		// effectively final locals.
		final View[] v = new View[1];
		await(() -> {
			// This is the tag the support pager gives the page at position 3 of adshboard_vp.
			Fragment f = dash.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.adshboard_vp + ":3");
			// The instanceof check yields null both when the page is not created yet and when it
			// holds another fragment type, so the wait keeps polling in either case.
			v[0] = f instanceof HaiXunMineFragment ? f.getView() : null;
			// All three checks are needed: a name, more than three grid entries and a balance not
			// starting with a space together show that every answer arrived.
			return v[0] != null && text(v[0], R.id.tv_number).length() > 0 && grid(v[0]).getCount() > 3
					&& !text(v[0], R.id.tv_balance).startsWith(" "); // the balance query answered
		});
		return v[0];
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The one colour of the server's image at that path. */
	private static int color(String path) {
		// Forcing the top byte to 0xff makes the value opaque, and the low 24 bits of the path's
		// hash give the red, green and blue, so it can be compared with getPixel on a downloaded
		// image.
		return 0xff000000 | (path.hashCode() & 0xffffff);
	}

	private static GridView grid(View mine) {
		return (GridView) mine.findViewById(R.id.mine_gridview);
	}

	/** Runs the action and returns the activity intent the app starts (possibly after a network answer). */
	private Intent opened(Runnable action) throws Exception {
		// Empties any intents left from earlier clicks; without this, a stale intent could be
		// returned for the new action.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		action.run();
		final Intent[] i = new Intent[1];
		// The assignment inside the condition keeps the first intent that appears, so a screen
		// opened after a network answer is still caught.
		await(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return i[0];
	}

	private Intent click(final View mine, final int id) throws Exception {
		return opened(() -> mine.findViewById(id).performClick());
	}

	private Intent gridClick(final View mine, final int position) throws Exception {
		return opened(() -> {
			GridView g = grid(mine);
			// The row view is built fresh from the adapter and the position doubles as the item
			// id, so no laid-out grid child is needed.
			g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		});
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Checks the name, balance, expiry, the ten grid labels in order, the head picture, the ads
	 * and the balance refresh on resume, then the late answers after destroy.
	 */
	@Test
	public void mineTabShowsUserBalanceGridAndAds() throws Exception {
		View v = mine("13800000001");
		assertEquals("Li Lei", text(v, R.id.tv_number));
		assertEquals("25.5 yuan", text(v, R.id.tv_balance));
		assertEquals("Valid until: 2027-12-31", text(v, R.id.tv_valide_date));
		GridView g = grid(v);
		assertEquals(10, g.getCount());
		String[] names = { "Data top-up", "My orders", "Call settings", "Guide", "Balance", "Shops", "QR code", "Search", "News", "Events" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(g.getAdapter().getView(i, null, g), R.id.mine_item_text));
		}
		// The tab's setup is expected to have created this database file.
		assertTrue(app().getDatabasePath("msg_db").exists());
		final ImageView head = (ImageView) v.findViewById(R.id.btn_user_info);
		// getCurrent unwraps a container drawable, so the check sees the loaded Glide bitmap
		// rather than its holder.
		await(() -> head.getDrawable().getCurrent() instanceof GlideBitmapDrawable); // the head picture arrived
		// position-29 ads: one page each; a tap opens its url
		final com.ixronor.scrollad.AbSlidingPlayView ads = (com.ixronor.scrollad.AbSlidingPlayView) v.findViewById(R.id.mine_ad_playview);
		// Both pages must exist and at least one child must be laid out before child 0 can be
		// clicked.
		await(() -> ads.getViewPager().getAdapter().getCount() == 2 && ads.getViewPager().getChildCount() > 0);
		Intent ad = opened(() -> ads.getViewPager().getChildAt(0).performClick());
		assertEquals(BrowserActivity.class.getName(), target(ad));
		assertEquals(BASE + "page/mine29a", ad.getStringExtra("url"));
		// each resume asks for the balance again
		((TextView) v.findViewById(R.id.tv_balance)).setText("");
		dash.pause().resume();
		final View mv = v;
		await(() -> text(mv, R.id.tv_balance).equals("25.5 yuan"));
		// The fragment is looked up before destroy so that the instance is still at hand for
		// askedWhenGone.
		Fragment tab = dash.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.adshboard_vp + ":3");
		dash.pause().stop().destroy();
		askedWhenGone(tab, grid(v));
	}

	/** The tab's balance, user info and list answers that come after it has left its screen are kept, and nothing crashes. */
	private void askedWhenGone(Fragment tab, final AbsListView shown) throws Exception {
		// The three values are cleared first so the wait can only succeed on answers produced by
		// these calls.
		Common.balance = "";
		Common.iNickName = "";
		shown.setAdapter(null);
		for (String name : new String[] { "getBalance", "getUserInfo", "getMineList" }) {
			// getDeclaredMethod finds only methods declared on the fragment's own class, and it
			// throws, failing the test, when a name is missing.
			java.lang.reflect.Method ask = tab.getClass().getDeclaredMethod(name);
			ask.setAccessible(true);
			// An exception thrown inside the method comes back wrapped in
			// InvocationTargetException and fails the test, which is how a crash after leaving the
			// screen is caught.
			ask.invoke(tab);
		}
		await(() -> Common.balance.startsWith("25.5") && "Li Lei".equals(Common.iNickName) && shown.getAdapter() != null);
	}

	/**
	 * Positions 3, 6 and 7 are left out here; position 6 is covered by the QR code test.
	 */
	@Test
	public void gridEntriesOpenTheirScreens() throws Exception {
		View v = mine("13800000001");
		Intent i = gridClick(v, 0);
		assertEquals(ChargeBalanceActivity.class.getName(), target(i));
		// The default of 0 given to getIntExtra means a 1 proves the extra was really set.
		assertEquals(1, i.getIntExtra("charge_type", 0));
		assertEquals(V3OrderHistoryActivity.class.getName(), target(gridClick(v, 1)));
		assertEquals(CallSettingActivity.class.getName(), target(gridClick(v, 2)));
		// a JSON class entry opens its class with the value's keys as extras
		i = gridClick(v, 4);
		assertEquals(BalanceActivity.class.getName(), target(i));
		assertEquals("menu", i.getStringExtra("from"));
		// The news entry opens the app's own browser with its page url.
		i = gridClick(v, 8);
		assertEquals(BrowserActivity.class.getName(), target(i));
		assertEquals(BASE + "page/news", i.getStringExtra("url"));
		// a web url opens the mall browser
		i = gridClick(v, 9);
		assertEquals(com.ixronor.activity.BrowserActivity.class.getName(), target(i));
		assertEquals(BASE + "page/events", i.getStringExtra("url"));
	}

	@Test
	public void qrCodeDialogEncodesTheDownloadUrl() throws Exception {
		final View v = mine("13800000001");
		// The click sits inside the wait, so it is repeated until a dialog holding the barcode
		// view is showing; the latest dialog is then read.
		await(() -> {
			v.findViewById(R.id.btn_youhui).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialog_barcode) != null;
		});
		ImageView image = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_barcode);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Copies every pixel as ARGB into a row-major array of width w, the layout
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The binarizer turns the pixels into black and white, and the reader throws when no QR
		// code is found, which fails the test.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		assertEquals(BASE + "download/app.apk", decoded);
	}

	@Test
	public void buttonsOpenArticlesAndSettings() throws Exception {
		View v = mine("13800000001");
		Intent help = click(v, R.id.btn_help);
		assertEquals(HelpCenterActivity.class.getName(), target(help));
		assertTrue(text(start(help), R.id.help_center_content).startsWith("How do I call?"));
		Intent site = click(v, R.id.btn_office_url);
		assertEquals(BASE + "page/site", site.getStringExtra("url"));
		final Activity browser = start(site);
		assertEquals(BASE + "page/site", shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl());
		final Activity tariff = start(click(v, R.id.btn_zifei));
		// The tariff text comes from the server, so it is awaited rather than asserted at once.
		await(() -> text(tariff, R.id.charge_intro_content).contains("0.10 yuan a minute"));
		Activity about = start(click(v, R.id.btn_about));
		assertEquals("Welvolio", text(about, R.id.about_name));
		assertTrue(text(about, R.id.about_version).startsWith("Version "));
		assertEquals(V3OrderHistoryActivity.class.getName(), target(click(v, R.id.mine_myorder)));
		Activity settings = start(click(v, R.id.btn_call_setting));
		CheckBox sound = (CheckBox) settings.findViewById(R.id.call_setting_sound);
		assertTrue(sound.isChecked());
		sound.performClick();
		// Reloading the stored user info proves that the checkbox click was saved, not only held
		// in memory.
		Common.getUserInfo(app());
		assertEquals(1, Common.iDialerTipSound);
		// Put back to 0 because the field is static and other tests read it.
		Common.iDialerTipSound = 0;
		Intent recharge = click(v, R.id.btn_chongzhi);
		assertEquals(ChongZhiActivity.class.getName(), target(recharge));
		// This screen takes its settings from a nested bundle under KEY, not from top-level
		// extras.
		Bundle key = recharge.getBundleExtra("KEY");
		assertEquals(3, key.getInt("TYPE"));
		assertEquals("Recharge card", key.getString("NAME"));
		assertEquals(UserInfoActivity.class.getName(), target(click(v, R.id.btn_user_info)));
	}

	@Test
	public void logoutClearsTheUserAndOpensBinding() throws Exception {
		View v = mine("13800000001");
		// Remembered so the next assert can show that no new alert dialog was created.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Common.iMyPhoneNumber = "";
		v.findViewById(R.id.btn_logout).performClick();
		assertEquals("Please bind your phone number first", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		Common.iMyPhoneNumber = "13800000001";
		v.findViewById(R.id.btn_logout).performClick();
		final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Log out of this account?", shadowOf(confirm).getMessage().toString());
		Intent i = opened(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertEquals(BangDingActivity.class.getName(), target(i));
		assertTrue(dash.get().isFinishing());
		// Values are read back from storage, so the empty strings show what logout saved.
		Common.getUserInfo(app());
		assertEquals("", Common.iMyPhoneNumber);
		assertEquals("", Common.iAccount);
		assertEquals("", Common.iPassword);
		assertEquals("", Common.iNickName);
	}

	@Test
	public void userInfoSavesTheNickname() throws Exception {
		// Only the user is bound here; no dashboard is built, so dash is not used.
		bind("13800000002");
		// Cleared so the wait below passes only on the nickname the server sends.
		Common.iNickName = "";
		final Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("13800000002", text(info, R.id.user_info_number));
		await(() -> text(info, R.id.user_info_nickname).length() > 0);
		((TextView) info.findViewById(R.id.user_info_nickname)).setText("Meimei");
		info.findViewById(R.id.user_info_save).performClick();
		await(() -> info.isFinishing());
		assertEquals("Nickname saved", ShadowToast.getTextOfLatestToast());
		// Cleared again so the second screen must fetch the nickname, which shows the server kept
		// Meimei.
		Common.iNickName = "";
		final Activity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		await(() -> text(again, R.id.user_info_nickname).equals("Meimei"));
		((TextView) again.findViewById(R.id.user_info_nickname)).setText("Han Meimei");
		// A second save of another name is also followed until the screen finishes.
		again.findViewById(R.id.user_info_save).performClick();
		await(() -> again.isFinishing());
	}

	@Test
	public void balanceScreenShowsTheQueriedBalance() throws Exception {
		View v = mine("13800000002");
		// Cleared so the shown values must come from the balance query.
		Common.iBalance = "";
		Activity balance = start(gridClick(v, 4));
		assertEquals("880002", text(balance, R.id.balance_textVew1));
		assertEquals("13800000002", text(balance, R.id.balance_textVew2));
		assertEquals("0.3", text(balance, R.id.balance_textVew3));
		// a monthly user sees the monthly content instead
		Common.iBaoyue = 1;
		Common.iBycontent = "Monthly plan";
		// The finally block puts the static monthly fields back even when the assertion fails.
		try {
			assertEquals("Monthly plan", text(start(gridClick(v, 4)), R.id.balance_textVew3));
		} finally {
			Common.iBaoyue = 0;
			Common.iBycontent = null;
		}
	}

	@Test
	public void twoDimensionDownloadsShowsAndKeepsTheQrImage() throws Exception {
		View v = mine("13800000001");
		// The image path is fed to color() below, so the expected pixel follows from the same
		// path.
		Common.iQrcode = BASE + "img/qrcode1.png";
		Common.iOldqrcode = "";
		Intent menu = gridClick(v, 6);
		assertEquals(TwoDimensionActivity.class.getName(), target(menu));
		final Activity qr = start(menu);
		final ImageView image = (ImageView) qr.findViewById(R.id.mImageView);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		// Pixel (3, 3) of the downloaded image must carry the colour derived from its path.
		assertEquals(color("/img/qrcode1.png"), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(3, 3));
		// The image is kept on disk as 7.jpg under iQrcodefilePath, and a non-zero length shows it
		// was written.
		File kept = new File(Common.iQrcodefilePath, "7.jpg");
		assertTrue(kept.length() > 0);
		// the next visit shows the kept file at once, while creating the screen
		Activity second = Robolectric.buildActivity(TwoDimensionActivity.class, menu).create().get();
		assertTrue(((ImageView) second.findViewById(R.id.mImageView)).getDrawable() instanceof BitmapDrawable);
		// no QR address: nothing to show
		Common.iQrcode = "";
		// With an empty address the screen finishes instead of showing anything.
		assertTrue(start(menu).isFinishing());
	}

	@Test
	public void weishopListOpensShopsAndBackWalksPages() throws Exception {
		View v = mine("13800000001");
		Activity list = start(gridClick(v, 5));
		assertEquals(WeishopListActivity.class, list.getClass());
		list.findViewById(R.id.lay_taobao).performClick();
		// Read straight away with no wait, so this click starts the shop screen without any
		// network round trip.
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(WeishopActivity.class.getName(), target(i));
		Activity shop = start(i);
		WebView web = (WebView) shop.findViewById(R.id.webView1);
		assertEquals("http://www.taobao.com/", shadowOf(web).getLastLoadedUrl());
		// Two history entries give the web view a page to go back to.
		shadowOf(web).pushEntryToHistory("http://www.taobao.com/");
		shadowOf(web).pushEntryToHistory("http://www.taobao.com/item");
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back goes back one page in the web view and shows no toast.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(ShadowToast.getTextOfLatestToast());
		// with no page left, back asks for a second press
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The third back closes the dashboard as well as the shop screen.
		assertTrue(dash.get().isFinishing());
		assertTrue(shop.isFinishing());
	}

	@Test
	public void validateShowsItsFormFromTheBundle() {
		Bundle b = new Bundle();
		b.putString("account", "880001");
		b.putString("number", "13800000001");
		b.putString("password", "123456");
		// The screen reads its values from a bundle under the extra named key.
		Activity a = start(new Intent(app(), ValidateActivity.class).putExtra("key", b));
		assertEquals("Verify phone number", text(a, R.id.app_title_center));
		assertEquals("Enter the code we sent you by SMS", text(a, R.id.validatecode_tip1));
		assertTrue(a.findViewById(R.id.validatecode_edit1).isShown());
	}

	@Test
	public void courseAdaptersRenderRows() {
		Gson gson = new Gson();
		// Gson accepts the unquoted keys and single quotes used in these strings, and the image
		// field is left empty.
		CourseBean course = gson.fromJson("{code:1,data:{list:[{title:'Java',introduce:'Basics',lesson_time:'12 lessons',"
				+ "img:'',price:'99',old_price:'199',store:'7'}]}}", CourseBean.class);
		ListView parent = new ListView(app());
		View row = new CourseListAdapter(app(), new ArrayList<>(course.getData().getList())).getView(0, null, parent);
		assertEquals("Java", text(row, R.id.course_title));
		assertEquals("12 lessons", text(row, R.id.course_lesson_time));
		// The list adapter puts ¥ before both prices, while the history adapter below shows the
		// bare price.
		assertEquals("¥99", text(row, R.id.course_price));
		assertEquals("¥199", text(row, R.id.course_old_price));
		// The old price must be drawn struck through.
		assertTrue((((TextView) row.findViewById(R.id.course_old_price)).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		Spanned left = (Spanned) ((TextView) row.findViewById(R.id.course_remaining)).getText();
		assertEquals("Left: 7", left.toString());
		// The first colour span starts at index 5, the space before 7, so the count part of the
		// text is coloured.
		assertEquals(5, left.getSpanStart(left.getSpans(0, left.length(), ForegroundColorSpan.class)[0]));
		CourseHistoryBean history = gson.fromJson("{code:1,data:{list:[{title:'Java',introduce:'Basics',order_sn:'C100',"
				+ "price:'99',old_price:'199',add_time:'2025-01-02'}]}}", CourseHistoryBean.class);
		row = new CourseHistoryAdapter(app(), new ArrayList<>(history.getData().getList())).getView(0, null, parent);
		assertEquals("Order no.: C100", text(row, R.id.course_sn));
		assertEquals("Ordered: 2025-01-02", text(row, R.id.course_order_time));
		assertEquals("99", text(row, R.id.course_price));
	}

	@Test
	public void jiuHongTangVariantListsEntries() throws Exception {
		bind("13800000001");
		// the other brand's Mine tab, on the dashboard in place of HaiXunMineFragment
		FragmentActivity host = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
		final JiuHongTangMineFragment f = new JiuHongTangMineFragment();
		// The fragment is placed over the dashboard's content view so it runs with a real host
		// activity.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		await(() -> f.getView() != null);
		final View v = f.getView();
		// Seven rows, a name and the balance show that the list, user info and balance answers
		// have all arrived.
		await(() -> ((ListView) v.findViewById(R.id.mine_listview)).getCount() == 7
				&& text(v, R.id.tv_number).length() > 0 && text(v, R.id.tv_balance).startsWith("25.5"));
		final ListView list = (ListView) v.findViewById(R.id.mine_listview);
		await(() -> list.getChildCount() == 7); // MyListView lays out every row inside the scroll view
		assertEquals("Events", text(list.getAdapter().getView(6, null, list), R.id.mine_item_text));
		// A null view is passed, so the click depends only on the position and id.
		Intent i = opened(() -> list.performItemClick(null, 6, 6));
		assertEquals(BrowserActivity.class.getName(), target(i));
		assertEquals(BASE + "page/events", i.getStringExtra("url"));
		final com.ixronor.scrollad.AbSlidingPlayView ads = (com.ixronor.scrollad.AbSlidingPlayView) v.findViewById(R.id.mine_ad_playview);
		// Both ad pages must be loaded before the office button and the ad checks.
		await(() -> ads.getViewPager().getAdapter().getCount() == 2);
		assertEquals(BASE + "page/site", click(v, R.id.btn_office_url).getStringExtra("url"));
		await(() -> ads.getViewPager().getChildCount() > 0);
		ads.getViewPager().getChildAt(0).performClick(); // its first ad has no url: nothing opens
		// Nothing was started, since the queue was emptied by the click just before and the ad
		// opened nothing.
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Removing the fragment and waiting until it is detached sets up the late-answer check on
		// a tab no longer shown.
		host.getSupportFragmentManager().beginTransaction().remove(f).commit();
		await(() -> !f.isAdded());
		askedWhenGone(f, list);
	}
}

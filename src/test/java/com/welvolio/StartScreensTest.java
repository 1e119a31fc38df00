/*
 * Robolectric tests drive the app's start screens and check what each leaves behind in activities,
 * toasts, shared preferences, the contacts provider and Common's static fields. Two Application
 * subclasses prepare the device before the real start runs: DeviceApp fills contacts, a call log
 * and a subscriber id, and FirstStartApp holds a lock so the start's lists can be read before its
 * load sets them. Dashboard tests go through dashboard(), which binds a number and keeps the
 * activity in dash, so the @After method can wait for the dashboard's threads. Small helpers
 * synthesise swipes, read a private field by reflection and flatten contacts to strings for
 * comparison.
 */
package com.welvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.greendao.KaguPhones;
import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.VIVOLauncherActivity;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.welecome.ScrollLayout;
import com.valrotec.welecome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: app start, splash, binding, dashboard, welcome guide; and the rules they rest on. */
public class StartScreensTest extends AppTest {

	/** The app on a device with contacts, a call log and a SIM. */
	public static class DeviceApp extends VIVOApplication {
		@Override
		public void onCreate() {
			// Everything is set before super.onCreate(), since the first test expects the start to
			// have loaded it; numbers written with spaces or dashes must come back as digits only,
			// and the two entries under one name must merge into one contact whose numbers are
			// joined by '/'.
			Provider p = Provider.install();
			p.contact("张伟", "138 0000 1111");
			p.contact("李娜", "139-0000-2222");
			p.contact("王芳", "13700003333");
			p.contact("李娜", "02012345678");
			p.call("13700003333", "王芳", CallLog.Calls.OUTGOING_TYPE, 1700000000000L);
			// This subscriber id gives SIM type 3, which the first test checks at its end.
			shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460031234567890");
			super.onCreate();
		}
	}

	/**
	 * Flattens each contact to "name:numbers" so whole lists compare with one assertEquals and a
	 * failure shows every entry.
	 */
	private List<String> names(List<KaguPhones> list) {
		List<String> names = new ArrayList<String>();
		for (KaguPhones p : list) {
			names.add(p.getDisplayName() + ":" + p.getPhoneNumList());
		}
		return names;
	}

	@Test
	@Config(application = DeviceApp.class)
	public void appStartLoadsContactsAndCallLogThenBroadcasts() throws Exception {
		// The REFRESHCONTACTS broadcast ends the start's load; the expected li, wang, zhang order
		// is the pinyin sort, and the same list must be both in memory and in the greenDAO table.
		await(() -> sent(VIVOApplication.REFRESHCONTACTS));
		List<String> expected = Arrays.asList("李娜:13900002222/02012345678", "王芳:13700003333", "张伟:13800001111");
		assertEquals(expected, names(VIVOApplication.getContactNameList()));
		assertEquals(expected, names(app().getmDaoSession().getKaguPhonesDao().loadAll()));
		assertEquals("13700003333", VIVOApplication.getCallLogData().get(0).number);
		assertTrue(app().getSharedPreferences("contacts", 0).getString("calllog", "").contains("13700003333"));
		assertEquals(3, Common.iSIM_TYPE);
	}

	@Test
	public void splashShowsPosition4AdsAndPosition3Notice() throws Exception {
		final Activity launcher = Robolectric.buildActivity(VIVOLauncherActivity.class).setup().get();
		await(() -> launcher.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
		View ads = launcher.findViewById(R.id.launcherID);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals(2, ((com.ixronor.scrollad.AbSlidingPlayView) ads).getViewPager().getAdapter().getCount());
		assertEquals("Welcome! Calls are 0.10 yuan a minute this month.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void splashMovesOnAfterAnAnswerNotInTheAdFormAndItsShortcutOpensIt() throws Exception {
		// An ad URL stored under ADVERTISEURL before the launcher starts points its request at a
		// page whose answer is not in the ad form; the launcher must still finish.
		app().getSharedPreferences("userinfo", 0).edit().putString("ADVERTISEURL", "http://localhost:8080/page/x").commit();
		try {
			final Activity launcher = Robolectric.buildActivity(VIVOLauncherActivity.class).setup().get();
			await(() -> launcher.isFinishing());
		} finally {
			// Common.ADVERTISEURL is static and outlives this test, so it is set back to the
			// server_url string in finally, even when the wait fails.
			Common.ADVERTISEURL = app().getString(R.string.server_url);
		}
		Intent shortcut = null;
		// Keeps the last INSTALL_SHORTCUT broadcast; if none was sent, shortcut stays null and
		// getParcelableExtra fails the test with a NullPointerException.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			shortcut = "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? i : shortcut;
		}
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(VIVOLauncherActivity.class.getName(), open.getComponent().getClassName());
	}

	private Activity submit(String number, String password) {
		// Loads the saved user into Common's static fields before the activity is built, so the
		// screen starts from what the preferences hold, not from an earlier test's values.
		Common.getUserInfo(app());
		Activity a = Robolectric.buildActivity(BangDingActivity.class).setup().get();
		((EditText) a.findViewById(R.id.bangding_number)).setText(number);
		((EditText) a.findViewById(R.id.bangding_password)).setText(password);
		a.findViewById(R.id.bangding_submit).performClick();
		return a;
	}

	@Test
	public void bindingSignsInStoresUserAndOpensDashboard() throws Exception {
		final Activity a = submit("13800000002", "123456");
		await(() -> a.isFinishing());
		assertEquals(DashBoardActivityNew.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Clearing the static fields and reloading them from the preferences proves the sign-in
		// saved number, account and uid rather than only setting them in memory: 13800000002 must
		// come back with account 880002 and uid 1002.
		Common.iMyPhoneNumber = Common.iAccount = Common.iUID = "";
		Common.getUserInfo(app());
		assertEquals("13800000002/880002/1002", Common.iMyPhoneNumber + "/" + Common.iAccount + "/" + Common.iUID);
	}

	@Test
	public void bindingRefusesEmptyFieldsAndWrongPassword() throws Exception {
		// An empty password is refused before any request: its toast is read right after the
		// click, with no wait.
		Activity a = submit("13800000001", "");
		assertEquals(app().getString(R.string.bangding_empty), ShadowToast.getTextOfLatestToast());
		a = submit("13800000001", "654321");
		await(() -> !app().getString(R.string.bangding_empty).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", app().getSharedPreferences("userinfo", 0).getString("iMyPhoneNumber", ""));
	}

	private DashBoardActivityNew dash;

	private DashBoardActivityNew dashboard() {
		bind("13800000001");
		return dash = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
	}

	/** Lets the app's start load and the dashboard's backline and update threads end inside the test. */
	@After
	public void settleDashboard() throws Exception {
		// The dashboard's threads are taken as over when responseXml holds the update answer and
		// the backline contact was either written (version 3) or tried as a four-operation batch
		// with no provider; waiting keeps them from changing Common's statics or preferences under
		// the next test.
		if (dash != null) {
			await(() -> responseXml(dash) != null && (Common.iCallbackNumberVer == 3
					|| shadowOf(app().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size() == 4));
		}
	}

	@Test
	public void dashboardTabsAndBottomBarStayInStep() throws Exception {
		DashBoardActivityNew d = dashboard();
		String[] tabs = app().getResources().getStringArray(R.array.fragments);
		android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) d.adshboard_vp.getAdapter();
		// Walks the tabs from last to first, so every click, starting from page 0, moves the pager
		// and the currentItem check cannot pass by staying put; each page's fragment class must
		// match the name at the same index in R.array.fragments.
		for (int i = tabs.length - 1; i >= 0; i--) {
			assertEquals(tabs[i], pages.getItem(i).getClass().getName());
			d.bottom_bar_rg.getChildAt(i).performClick();
			assertEquals(i, d.adshboard_vp.getCurrentItem());
		}
		d.adshboard_vp.setCurrentItem(3);
		assertEquals(R.id.main_tab_mine, d.bottom_bar_rg.getCheckedRadioButtonId());
	}

	@Test
	public void backlineNumbersBecomeOneAppLineContact() throws Exception {
		final Provider contacts = Provider.install();
		dashboard();
		await(() -> Common.iCallbackNumberVer == 3);
		// Exactly one raw contact: the name row and both backline numbers all carry raw contact id
		// 1, read back in insertion order by _id.
		assertEquals(1, contacts.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null).getCount());
		List<String> data = new ArrayList<String>();
		Cursor c = contacts.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.RAW_CONTACT_ID,
				ContactsContract.Data.MIMETYPE, "data1" }, null, null, "_id");
		while (c.moveToNext()) {
			assertEquals(1L, c.getLong(0));
			data.add(c.getString(1) + "=" + c.getString(2));
		}
		assertEquals(Arrays.asList(
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "=" + app().getString(R.string.app_line),
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "=4008001000",
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "=02088880000"), data);
	}

	@Test
	public void callbackNumberVersionKeptOnlyWhenTheContactIsWritten() throws Exception {
		// A stale version 7 must not survive: with no provider the write fails and the version
		// ends at 0, not 3.
		Common.iCallbackNumberVer = 7;
		dashboard();
		// no contacts provider: the batch is tried (name + 2 numbers) but writes nothing
		await(() -> shadowOf(app().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size() == 4);
		assertEquals(0, Common.iCallbackNumberVer);
	}

	@Test
	public void newerVersionShowsUpdateDialogAndDownloadSavesTheFile() throws Exception {
		final DashBoardActivityNew d = dashboard();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("http://localhost:8080/download/app.apk", d.getSharedPreferences("VALROTEC", 0).getString("URL", ""));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent install = shadowOf(d).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must be at least 4096 bytes and start with the package text for version 100,
		// the number the next test installs so that no dialog appears.
		assertTrue(apk.length() >= 4096);
		assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8")
				.startsWith("backend stand-in update package, version 100"));
	}

	private static String responseXml(DashBoardActivityNew d) throws Exception {
		// A rename of responseXml in DashBoardActivityNew makes getDeclaredField throw
		// NoSuchFieldException, which fails every dashboard test through settleDashboard.
		java.lang.reflect.Field f = DashBoardActivityNew.class.getDeclaredField("responseXml");
		f.setAccessible(true);
		return (String) f.get(d);
	}

	@Test
	public void updateAnswerForTheNewestVersionShowsNoDialog() throws Exception {
		// The installed versionCode is raised to 100, the version of the downloadable package, so
		// the update answer must bring no dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 100;
		final DashBoardActivityNew d = dashboard();
		final int[] seen = { 0 };
		// seen[0]++ > 0 is false on the first check that finds responseXml set and true on the
		// next, so one more round passes after the answer before the dialog is checked absent; an
		// array is used because the lambda can capture only effectively final locals.
		await(() -> responseXml(d) != null && seen[0]++ > 0);
		assertTrue(responseXml(d).contains("<code>1</code>"));
		assertFalse(d.getSharedPreferences("VALROTEC", 0).contains("URL"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void distributionRegistrationStoresUserIdAndAddsFenXiaoTab() throws Exception {
		final DashBoardActivityNew d = dashboard();
		await(() -> d.findViewById(R.id.main_tab_more).getVisibility() == View.VISIBLE);
		assertEquals("2001", d.getSharedPreferences("userinfo", 0).getString("iUser_id", ""));
		// Five pages: the four tabs plus the distribution page at index 4.
		assertEquals(5, d.adshboard_vp.getAdapter().getCount());
		d.findViewById(R.id.main_tab_more).performClick();
		assertEquals(4, d.adshboard_vp.getCurrentItem());
		assertEquals("Call for less", ((TextView) d.findViewById(R.id.fenxiao_title)).getText().toString());
		assertEquals("Cheap callback calls and a discount mall", ((TextView) d.findViewById(R.id.fenxiao_desc)).getText().toString());
		assertEquals("http://localhost:8080/page/share?user_id=2001", ((TextView) d.findViewById(R.id.fenxiao_link)).getText().toString());
		final TextView cash = (TextView) d.findViewById(R.id.fenxiao_cash);
		await(() -> cash.getText().toString().contains("Total earned: 15.5 yuan"));
	}

	private void swipe(View v, float fromX, float toX, long ms) {
		long t = SystemClock.uptimeMillis();
		// One down, ten evenly spaced moves and one up at a fixed y of 100; width 1000 over 1000
		// ms gives down at 900, moves of 80 px every 100 ms, and up at 100 after 1000 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void welcomeGuidePagesBySwipeAndDotThenEntersAsGuest() throws Exception {
		Intent intent = new Intent(app(), WelcomeActivity.class).putExtra("from", "menu");
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		ScrollLayout pages = (ScrollLayout) w.findViewById(R.id.SplashActivity);
		android.view.ViewGroup dots = (android.view.ViewGroup) w.findViewById(R.id.llayout);
		// The swipes use fractions of the laid-out width, so a zero width would make them go
		// nowhere.
		int width = pages.getWidth();
		assertTrue(width > 0);
		// A slow left swipe of 1000 ms moves one page and disables the dot for page 1; clicking
		// the third dot then jumps to page 2.
		swipe(pages, width * 0.9f, width * 0.1f, 1000);
		assertEquals(1, dot(dots));
		dots.getChildAt(2).performClick();
		assertEquals(2, dot(dots));
		assertFalse(w.isFinishing());
		// A fast 100 ms left swipe from page 2 leaves the guide: the activity finishes and opens
		// the dashboard with visit 1 in the "key" bundle.
		swipe(pages, width * 0.9f, width * 0.1f, 100);
		assertTrue(w.isFinishing());
		Intent main = shadowOf(w).getNextStartedActivity();
		assertEquals(DashBoardActivityNew.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getBundleExtra("key").getInt("visit"));
	}

	/** The page the welcome dots mark: the dot shown disabled. */
	private static int dot(android.view.ViewGroup dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (!dots.getChildAt(i).isEnabled()) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void simTypeFollowsTheImsiPrefix() {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// Pairs by index: 46000 and 46002 give type 1, 46001 gives 2, 46003 gives 3, 46011 gives
		// 100, and no subscriber id gives -1.
		String[] imsi = { "460001234567890", "460021234567890", "460011234567890", "460031234567890", "460111234567890", null };
		int[] type = { 1, 1, 2, 3, 100, -1 };
		for (int i = 0; i < imsi.length; i++) {
			shadowOf(tm).setSubscriberId(imsi[i]);
			// systemInfo() runs after each change because the type is set there, not when the
			// field is read.
			app().systemInfo();
			assertEquals(imsi[i], type[i], Common.iSIM_TYPE);
		}
	}

	private static KaguPhones contact(String pinyin) {
		KaguPhones p = new KaguPhones();
		p.setPinYin(pinyin);
		p.setDisplayName(pinyin);
		return p;
	}

	@Test
	public void pinyinComparatorSortsByFirstLetterWithHashFirstAndAtLast() {
		List<KaguPhones> list = new ArrayList<KaguPhones>();
		for (String s : new String[] { "zhang", "@x", "lu", "#y", "li", "wang" }) {
			list.add(contact(s));
		}
		// Collections.sort is stable and only first letters are compared, so "lu" stays ahead of
		// "li" as in the input; '#' sorts first and '@' last.
		java.util.Collections.sort(list, app().new PinyinComparator());
		List<String> sorted = new ArrayList<String>();
		for (KaguPhones p : list) {
			sorted.add(p.getPinYin());
		}
		assertEquals(Arrays.asList("#y", "lu", "li", "wang", "zhang", "@x"), sorted);
		assertEquals(1, app().new PinyinComparator().compare(contact(null), contact("a")));
		// the same symbol, or no pinyin on both sides, is a tie; no pinyin sorts last both ways round
		assertEquals(0, app().new PinyinComparator().compare(contact("@x"), contact("@y")));
		assertEquals(0, app().new PinyinComparator().compare(contact(""), contact(null)));
		assertEquals(-1, app().new PinyinComparator().compare(contact("a"), contact(null)));
	}

	/** The app on its first start: its lists as they stand before the start's load sets them. */
	public static class FirstStartApp extends VIVOApplication {
		/**
		 * Static, because onCreate runs on the application before the test method, which reads the
		 * lists through the class.
		 */
		static List<Object> lists;

		@Override
		public void onCreate() {
			synchronized (com.valrotec.utils.NumberAddressDBUtils.class) { // the load sets the lists only after taking this
				super.onCreate();
				// Read while the lock is still held, so the start's load cannot set the lists
				// between super.onCreate() and this read.
				lists = Arrays.asList(getContactList(), getCallLogData());
			}
		}
	}

	@Test
	@Config(application = FirstStartApp.class)
	public void firstStartListsAreEmptyNotMissingAndAContactsQueryCanStart() {
		// Two empty lists print as "[[], []]"; a null list would print as "null" in its place.
		assertEquals("[[], []]", String.valueOf(FirstStartApp.lists));
		app().startQueryContacts(0);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}
}

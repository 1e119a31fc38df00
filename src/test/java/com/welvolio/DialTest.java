package com.welvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.greendao.CallLogData;
import com.greendao.KaguPhones;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.lzy.okgo.OkGo;
import com.valrotec.CallLogDetail;
import com.valrotec.CallWaitActivity;
import com.valrotec.Common;
import com.valrotec.ContactDetail;
import com.valrotec.ContactSearchActivity;
import com.valrotec.ContactSearchActivitys;
import com.valrotec.ContactsActivity;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.ContactsListAdapter;
import com.valrotec.adapter.FragmentAdapter;
import com.valrotec.contacts.MyLetterListView;
import com.valrotec.fragment.DialAndContactsFragmentBackUp;
import com.valrotec.setting.CallSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The dialer: dial pad, call screen, call log, contacts, contact search, loading, the dial variant. */
@Config(application = DialTest.Host.class)
public class DialTest extends AppTest {

	/** The app on a phone whose contacts and call log already hold rows when the app starts. */
	public static class Host extends VIVOApplication {
		static Provider phone;

		@Override
		public void onCreate() {
			Provider p = phone = Provider.install();
			p.contact("张三", "138 0010 0000");
			p.contact("Alice", "186-1234-0000");
			p.contact("李四", "15023456789");
			p.contact("张三", "13916000001");
			p.contact("王五", "13512340000");
			p.contact("10086", "10086");
			long now = System.currentTimeMillis();
			p.call("13800100000", "张三", CallLog.Calls.OUTGOING_TYPE, now - 7200000);
			p.call("15023456789", null, CallLog.Calls.INCOMING_TYPE, now - 18000000);
			p.call("02088886666", null, CallLog.Calls.MISSED_TYPE, now - 2 * 86400000L);
			p.call("+8613916000001", null, CallLog.Calls.INCOMING_TYPE, now - 3 * 86400000L);
			super.onCreate();
		}
	}

	private void loaded() throws Exception {
		await(() -> app().getmDaoSession().getKaguPhonesDao().count() == 5);
	}

	/** The dashboard of a bound user once the app has loaded the host's contacts; its first tab shown. */
	private DashBoardActivityNew dashboard(String number) throws Exception {
		bind(number);
		loaded();
		final DashBoardActivityNew a = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
		await(() -> dialTab(a).getView() != null);
		return a;
	}

	private Fragment dialTab(DashBoardActivityNew a) {
		return ((FragmentAdapter) ((ViewPager) a.findViewById(R.id.adshboard_vp)).getAdapter()).getItem(0);
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void press(View root, int... ids) {
		for (int id : ids) {
			root.findViewById(id).performClick();
		}
	}

	private static void type(View dialPad, String digits) {
		for (char digit : digits.toCharArray()) {
			dialPad.findViewWithTag(String.valueOf(digit)).performClick();
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private Intent started() throws Exception {
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	private ClipboardManager clipboard() {
		return (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private void clip(String text) {
		clipboard().setPrimaryClip(ClipData.newPlainText("n", text));
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void loadingMergesSortsStoresAndCarriesAreas() throws Exception {
		loaded();
		List<String> names = new ArrayList<String>();
		for (KaguPhones k : VIVOApplication.getContactNameList()) {
			names.add(k.getDisplayName() + ":" + k.getSort_key() + ":" + k.getPhoneNumList());
		}
		assertEquals(Arrays.asList("10086:10086:10086", "Alice:alice:18612340000", "李四:lisi:15023456789", "王五:wangwu:13512340000",
				"张三:zhangsan:13800100000/13916000001"), names);
		List<KaguPhones> stored = app().getmDaoSession().getKaguPhonesDao().loadAll();
		assertEquals("张三", stored.get(4).getDisplayName());
		assertEquals("13800100000/13916000001", stored.get(4).getPhoneNumList());
		assertEquals(5, VIVOApplication.getContactList().size());
		List<String> areas = new ArrayList<String>();
		for (CallLogData c : VIVOApplication.getCallLogData()) {
			areas.add(c.number + ":" + c.area);
		}
		assertEquals(Arrays.asList("13800100000:北京", "15023456789:江苏 南京", "02088886666:", "+8613916000001:上海"), areas);
	}

	@Test
	public void dialPadBuildsNumberListsMatchesAndCalls() throws Exception {
		DashBoardActivityNew a = dashboard("13800000001");
		View v = dialTab(a).getView();
		SoundPool pool = (SoundPool) field(field(dialTab(a), "mPlaySoundPool"), "mSoundPool");
		final ListView matches = (ListView) v.findViewById(R.id.contact_list);
		type(v, "1");
		await(() -> matches.getAdapter().getCount() == 5);
		type(v, "3");
		await(() -> matches.getAdapter().getCount() == 2);
		type(v, "8");
		await(() -> matches.getAdapter().getCount() == 1);
		assertEquals("138", text(v, R.id.mobile_area));
		assertEquals("张三", text(row(matches, 0), R.id.tv_name));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.k_8));
		press(v, R.id.popup_key_btn_hash);
		assertEquals("13", text(v, R.id.mobile_area));
		v.findViewById(R.id.popup_key_btn_hash).performLongClick();
		assertEquals("", text(v, R.id.mobile_area));
		assertEquals(View.GONE, matches.getVisibility());

		type(v, "13916000001");
		press(v, R.id.dialandcontacts_control);
		assertEquals(CallWaitActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("13916000001", Common.iCallNumber);
		assertEquals("张三", Common.iCallName);
	}

	@Test
	public void lowBalanceShowsNotFundsDialogWhoseGoOpensTheMall() throws Exception {
		DashBoardActivityNew a = dashboard("13800000002");
		View v = dialTab(a).getView();
		type(v, "10");
		press(v, R.id.dialandcontacts_control);
		final String tip = a.getString(R.string.not_funds_tip1);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& tip.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.main_tab_dis, a.bottom_bar_rg.getCheckedRadioButtonId());
		assertEquals(2, a.adshboard_vp.getCurrentItem());
	}

	@Test
	public void pasteTakesDigitsOnly() throws Exception {
		View v = dialTab(dashboard("13800000001")).getView();
		clip("138-0010-0000");
		press(v, R.id.function_copy);
		assertEquals("", text(v, R.id.mobile_area));
		clip("13800100000");
		press(v, R.id.function_copy);
		assertEquals("13800100000", text(v, R.id.mobile_area));
		clip("10086");
		v.findViewById(R.id.mobile_area).performLongClick();
		assertEquals("10086", Common.iCallNumber);
	}

	@Test
	public void deleteKeyClearsTheTypedNumber() throws Exception {
		View v = dialTab(dashboard("13800000001")).getView();
		type(v, "138");
		assertEquals(View.VISIBLE, v.findViewById(R.id.function_area).getVisibility());
		press(v, R.id.btn_dial_delete);
		assertEquals("", text(v, R.id.mobile_area));
		assertEquals("", Common.iCallNumber);
		assertEquals(View.INVISIBLE, v.findViewById(R.id.function_area).getVisibility());
	}

	@Test
	public void callSettingSwitchTurnsKeyTonesOff() throws Exception {
		bind("13800000001");
		Activity settings = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.call_setting_sound)).performClick();
		DashBoardActivityNew a = dashboard("13800000001");
		SoundPool pool = (SoundPool) field(field(dialTab(a), "mPlaySoundPool"), "mSoundPool");
		type(dialTab(a).getView(), "5");
		assertEquals("5", Common.iCallNumber);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.k_5));
	}

	@Test
	public void dialPadPlaysPosition39Ads() throws Exception {
		View v = dialTab(dashboard("13800000001")).getView();
		final AbSlidingPlayView ads = (AbSlidingPlayView) v.findViewById(R.id.scroll_ad_playview);
		await(() -> ads.getViewPager().getAdapter().getCount() == 2);
		ads.getViewPager().getChildAt(0).performClick();
		Intent page = started();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("page/dial1"));
	}

	@Test
	public void callScreenShowsNameNumberAndTheCallbackAnswer() throws Exception {
		bind("13800000001");
		Common.iCallName = "张三";
		Common.iCallNumber = "13800100000";
		final Activity call = Robolectric.buildActivity(CallWaitActivity.class).setup().get();
		final View v = call.getWindow().getDecorView();
		assertEquals("张三 13800100000", text(v, R.id.call_wait_name) + " " + text(v, R.id.call_wait_number));
		await(() -> text(v, R.id.call_wait_state).startsWith("Callback placed"));
		assertTrue(text(v, R.id.call_wait_state).endsWith("13800100000"));
		await(() -> call.isFinishing());
	}

	@Test
	public void callScreenShowsRefusalAndNetworkFailure() throws Exception {
		bind("13800000002");
		Common.iCallNumber = "13800100000";
		final Activity refused = Robolectric.buildActivity(CallWaitActivity.class).setup().get();
		await(() -> text(refused.getWindow().getDecorView(), R.id.call_wait_state).contains("balance is under 0.5"));
		Common.ADVERTISEURL = "http://localhost:1/";
		final Activity failed = Robolectric.buildActivity(CallWaitActivity.class).setup().get();
		await(() -> text(failed.getWindow().getDecorView(), R.id.call_wait_state).equals(failed.getString(R.string.network_error)));
		await(() -> failed.isFinishing());
	}

	@Test
	public void callLogRowsDialCopyAndOpenTheirDetail() throws Exception {
		DashBoardActivityNew a = dashboard("13800000001");
		final ListView log = (ListView) dialTab(a).getView().findViewById(R.id.lv_diallog);
		await(() -> log.getAdapter() != null && log.getChildCount() == 4);
		View first = row(log, 0);
		assertEquals("张三 13800100000 2 hr. ago", text(first, R.id.TextName) + " " + text(first, R.id.TextNumber) + " "
				+ text(first, R.id.TextDuration));
		assertEquals(R.drawable.ic_call_log_header_outgoing_call, icon(first));
		View second = row(log, 1);
		assertEquals("15023456789 江苏 南京", text(second, R.id.TextName) + " " + text(second, R.id.TextNumber));
		assertEquals(R.drawable.ic_call_log_header_incoming_call, icon(second));
		assertEquals(a.getString(R.string.unknownarea), text(row(log, 2), R.id.TextNumber));

		log.performItemClick(second, 1, 1);
		assertEquals(CallWaitActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("15023456789", Common.iCallNumber);

		log.getOnItemLongClickListener().onItemLongClick(log, first, 0, 0);
		assertEquals("13800100000", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied 13800100000", ShadowToast.getTextOfLatestToast());

		row(log, 2).findViewById(R.id.latest_btn_call).performClick();
		Activity detail = next();
		assertEquals(CallLogDetail.class, detail.getClass());
		View d = detail.getWindow().getDecorView();
		assertEquals("02088886666", text(d, R.id.call_log_detail_name));
		assertEquals(1, ((ListView) d.findViewById(R.id.call_log_detail_list)).getAdapter().getCount());
		press(d, R.id.call_log_detail_call);
		assertEquals(CallWaitActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("02088886666", Common.iCallNumber);
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.call_type_icon)).getDrawable()).getCreatedFromResId();
	}

	/** A touch on the letter bar at the letter's place (★, then A to Z). */
	private static void touch(MyLetterListView bar, String letter) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int index = letter.equals("★") ? 0 : letter.charAt(0) - 'A' + 1;
		float y = (index + 0.5f) * bar.getHeight() / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each row's letter header (when shown) and name, or its name and number. */
	private static String rows(ListView list, boolean letters) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = row(list, i);
			if (letters) {
				s.append(r.findViewById(R.id.linearLayout8).getVisibility() == View.VISIBLE ? text(r, R.id.tv_letters) : "")
						.append(text(r, R.id.tv_name)).append(' ');
			} else {
				s.append(text(r, R.id.tv_name)).append(':').append(text(r, R.id.tv_number)).append(' ');
			}
		}
		return s.toString().trim();
	}

	@Test
	public void contactsSortedWithLettersJumpAddAndCall() throws Exception {
		press(dialTab(dashboard("13800000001")).getView(), R.id.popup_key_btn_star);
		Activity contacts = next();
		assertEquals(ContactsActivity.class, contacts.getClass());
		View c = contacts.getWindow().getDecorView();
		ListView list = (ListView) c.findViewById(R.id.contactsView);
		assertEquals("★10086 AAlice L李四 W王五 Z张三", rows(list, true));
		touch((MyLetterListView) c.findViewById(R.id.MyLetterListView01), "W");
		assertEquals(3, list.getSelectedItemPosition());
		TextView overlay = (TextView) field(contacts, "mOverLay");
		assertEquals("W", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());

		press(c, R.id.btn_add_contact);
		Intent add = started();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());

		list.performItemClick(row(list, 4), 4, 4);
		Activity detail = next();
		assertEquals(ContactDetail.class, detail.getClass());
		ListView numbers = (ListView) detail.findViewById(R.id.contact_detail_numbers);
		assertEquals("张三", text(detail.getWindow().getDecorView(), R.id.contact_detail_name));
		assertEquals(2, numbers.getAdapter().getCount());
		numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
		assertEquals(CallWaitActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("13916000001", Common.iCallNumber);
	}

	@Test
	public void contactAndCallAddedWhileRunningShowWithoutRestart() throws Exception {
		DashBoardActivityNew a = dashboard("13800000001");
		final ListView log = (ListView) dialTab(a).getView().findViewById(R.id.lv_diallog);
		await(() -> log.getAdapter() != null && log.getAdapter().getCount() == 4);
		press(dialTab(a).getView(), R.id.popup_key_btn_star);
		final ListView list = (ListView) next().findViewById(R.id.contactsView);
		Host.phone.contact("赵六", "13711112222");
		Host.phone.call("13711112222", "赵六", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis());
		app().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		app().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		await(() -> rows(list, true).endsWith("W王五 Z张三 赵六") && log.getAdapter().getCount() == 5);
		assertEquals("赵六", text(row(log, 0), R.id.TextName));
	}

	@Test
	public void serviceEntryStaysOnTheSearchScreenAndItsDetailCallsIt() throws Exception {
		press(dialTab(dashboard("13800000001")).getView(), R.id.popup_key_btn_star);
		Activity contacts = next(), screen = null;
		for (int i = 0; i < 2; i++) {
			press(contacts.getWindow().getDecorView(), R.id.btn_contact_search);
			screen = next();
		}
		assertEquals(5, VIVOApplication.getContactNameList().size());
		assertEquals("Customer service:4006000000", search(screen, "Customer"));
		ListView list = (ListView) screen.findViewById(R.id.contactsView);
		list.performItemClick(row(list, 0), 0, 0);
		Activity detail = next();
		ListView numbers = (ListView) detail.findViewById(R.id.contact_detail_numbers);
		assertEquals("4006000000", ((TextView) numbers.getAdapter().getView(0, null, numbers)).getText().toString());
		numbers.performItemClick(null, 0, 0);
		assertEquals(CallWaitActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("4006000000", Common.iCallNumber);
	}

	private static String search(Activity screen, String typed) {
		((EditText) screen.findViewById(R.id.ev_search)).setText(typed);
		return rows((ListView) screen.findViewById(R.id.contactsView), false);
	}

	@Test
	public void contactSearchFiltersByNamePinyinAndDigits() throws Exception {
		press(dialTab(dashboard("13800000001")).getView(), R.id.popup_key_btn_star);
		press(next().getWindow().getDecorView(), R.id.btn_contact_search);
		Activity screen = next();
		assertEquals(ContactSearchActivity.class, screen.getClass());
		assertEquals("李四:15023456789", search(screen, "李"));
		assertEquals("张三:13800100000", search(screen, "zhang"));
		assertEquals("王五:13512340000", search(screen, "135"));
		assertEquals("Customer service:4006000000", search(screen, "Customer"));
		ListView list = (ListView) screen.findViewById(R.id.contactsView);
		search(screen, "Alice");
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(ContactDetail.class.getName(), started().getComponent().getClassName());
		assertEquals("Alice", Common.iCallName);
		assertEquals("18612340000", Common.iCallNumber);
	}

	@Test
	public void bannerContactSearchFiltersTheLoadedContacts() throws Exception {
		bind("13800000001");
		loaded();
		Activity screen = start(new Intent(app(), ContactSearchActivitys.class).putExtra("from", "banner"));
		assertEquals("王五:13512340000", search(screen, "王"));
		assertEquals("李四:15023456789", search(screen, "1502"));
		assertEquals("Customer service:4006000000", search(screen, "Customer"));
		ListView list = (ListView) screen.findViewById(R.id.contactsView);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(ContactDetail.class.getName(), started().getComponent().getClassName());
		assertEquals("4006000000", Common.iCallNumber);
	}

	/** The dial variant added over the dashboard's content. */
	private static DialAndContactsFragmentBackUp variant(DashBoardActivityNew a) {
		DialAndContactsFragmentBackUp variant = new DialAndContactsFragmentBackUp();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, variant).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return variant;
	}

	@Test
	public void dialVariantWorksWithItsContactsPageAndLetterBar() throws Exception {
		DialAndContactsFragmentBackUp variant = variant(dashboard("13800000001"));
		shadowOf(Looper.getMainLooper()).idle();
		View v = variant.getView();
		final ListView matches = (ListView) v.findViewById(R.id.contact_list);
		type(v, "5");
		await(() -> matches.getAdapter().getCount() == 2);
		assertEquals("5", text(v, R.id.mobile_area));
		clip("tel: 138-0010-0000");
		press(v, R.id.popup_key_btn_star);
		assertEquals("13800100000", text(v, R.id.mobile_area));
		assertEquals("13800100000", Common.iCallNumber);

		press(v, R.id.fragment_title_contacts);
		assertEquals(1, ((ViewSwitcher) v.findViewById(R.id.dial_vs)).getDisplayedChild());
		ListView list = (ListView) v.findViewById(R.id.contacts_listview);
		assertEquals("★10086 AAlice L李四 W王五 Z张三", rows(list, true));
		touch((MyLetterListView) v.findViewById(R.id.letter_listview), "L");
		assertEquals(2, list.getSelectedItemPosition());
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals(ContactDetail.class.getName(), started().getComponent().getClassName());
		assertEquals("李四", Common.iCallName);
	}

	@Test
	public void contactsRefreshedToNoneShowNoRowsAndLettersFollowANewList() throws Exception {
		press(dialTab(dashboard("13800000001")).getView(), R.id.popup_key_btn_star);
		Activity contacts = next();
		await(() -> sent(VIVOApplication.REFRESHCONTACTS));
		VIVOApplication.getContactNameList().clear();
		app().sendBroadcast(new Intent(VIVOApplication.REFRESHCONTACTS));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, ((ListView) contacts.findViewById(R.id.contactsView)).getChildCount());
		ContactsListAdapter adapter = new ContactsListAdapter(app(), new ArrayList<KaguPhones>());
		adapter.setList(app().getmDaoSession().getKaguPhonesDao().loadAll());
		assertEquals(Integer.valueOf(3), adapter.getmAlphaIndexer().get("W"));
	}

	@Test
	public void searchesFindTheServiceByPinyinNamesInsideOthersAndNumberLists() throws Exception {
		bind("13800000001");
		loaded();
		await(() -> sent(VIVOApplication.REFRESHCONTACTS));
		shadowOf(app()).clearBroadcastIntents();
		Host.phone.contact("五", "13500000005");
		app().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		await(() -> sent(VIVOApplication.REFRESHCONTACTS));
		Activity screen = start(new Intent(app(), ContactSearchActivity.class));
		assertEquals("Customer service:4006000000", search(screen, "customer"));
		assertEquals("王五:13512340000 五:13500000005", search(screen, "五"));
		screen = start(new Intent(app(), ContactSearchActivitys.class));
		KaguPhones listed = VIVOApplication.getContactList().get(2);
		listed.setPhoneNum(null);
		listed.setPhoneNumList("13700000007/15023456789");
		assertEquals("李四:13700000007", search(screen, "0007"));
		assertEquals(6, VIVOApplication.getContactList().size());
	}

	@Test
	public void balanceAnswersAfterTheDialPadsAreGoneAreDropped() throws Exception {
		DashBoardActivityNew a = dashboard("13800000002");
		DialAndContactsFragmentBackUp variant = variant(a);
		Fragment[] pads = { dialTab(a), variant };
		for (Fragment pad : pads) {
			type(pad.getView(), "10");
			press(pad.getView(), R.id.dialandcontacts_control);
		}
		a.getSupportFragmentManager().beginTransaction().remove(pads[0]).remove(variant).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		final boolean[] answered = { false };
		OkGo.send(true, Common.ADVERTISEURL + "api/oem/query", new HashMap<String, String>(), (body, error) -> answered[0] = true);
		await(() -> answered[0]);
	}

	@Test
	public void callLogShowsAgainAfterTheMallTab() throws Exception {
		DashBoardActivityNew a = dashboard("13800000001");
		final ListView first = (ListView) dialTab(a).getView().findViewById(R.id.lv_diallog);
		await(() -> first.getAdapter() != null);
		a.adshboard_vp.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		a.adshboard_vp.setCurrentItem(0);
		final ListView log = (ListView) dialTab(a).getView().findViewById(R.id.lv_diallog);
		assertTrue(log != first);
		await(() -> log.getAdapter() != null && log.getAdapter().getCount() == 4);
	}
}

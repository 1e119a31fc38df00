package com.welvolio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the app in Robolectric against the backend stand-in on localhost:8080 (the server_url setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		try {
			stubserver.StubServer.start(8080);
		} catch (BindException alreadyRunning) {
			// another sandbox of this JVM started it
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The device's contacts and call log: raw contacts with name and phone data rows, and calls. */
	public static class Provider extends ContentProvider {
		private SQLiteDatabase db;

		/** A new one serving both the contacts and the call log. */
		static Provider install() {
			return Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY);
		}

		void contact(String name, String number) {
			ContentValues v = new ContentValues();
			v.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
			String id = insert(ContactsContract.RawContacts.CONTENT_URI, v).getLastPathSegment();
			for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, name }, { Phone.CONTENT_ITEM_TYPE, number } }) {
				v = new ContentValues();
				v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
				v.put(ContactsContract.Data.MIMETYPE, row[0]);
				v.put(ContactsContract.Data.DATA1, row[1]);
				insert(ContactsContract.Data.CONTENT_URI, v);
			}
		}

		void call(String number, String name, int type, long date) {
			ContentValues v = new ContentValues();
			v.put(CallLog.Calls.NUMBER, number);
			v.put(CallLog.Calls.CACHED_NAME, name);
			v.put(CallLog.Calls.TYPE, type);
			v.put(CallLog.Calls.DATE, date);
			v.put(CallLog.Calls.DURATION, 61);
			insert(CallLog.Calls.CONTENT_URI, v);
		}

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER, type INTEGER, duration INTEGER)");
			return true;
		}

		/** data/phones: each phone row with its contact's name. */
		private String table(Uri uri) {
			return !uri.getPath().equals("/data/phones") ? uri.getPath().substring(1)
					: "(SELECT p._id AS _id, p.data1 AS data1, n.data1 AS display_name, p.raw_contact_id AS contact_id FROM data p"
							+ " LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
							+ "' WHERE p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(table(uri));
			return qb.query(db, projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	protected VIVOApplication app() {
		return (VIVOApplication) RuntimeEnvironment.getApplication();
	}

	/** Stores a bound user the way the binding screen does (the stand-in's users 1380000000N have uid 100N, account 88000N). */
	protected void bind(String number) {
		Common.getUserInfo(app());
		Common.iMyPhoneNumber = number;
		Common.iPassword = "123456";
		Common.iUID = "100" + number.charAt(10);
		Common.iAccount = "88000" + number.charAt(10);
		Common.saveUserInfo(app());
	}

	protected boolean sent(String action) {
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** Lets the app's start load (contacts, call log) end inside the test, not after the sandbox is torn down. */
	@After
	public void settle() throws Exception {
		await(() -> sent(VIVOApplication.REFRESHCONTACTS));
	}

	/** Lets the main looper and the clock run until the condition holds (network answers arrive meanwhile). */
	protected void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("condition not reached", condition.call());
	}

	/** The next activity the app started, created and resumed. */
	protected Activity next() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return start(intent);
	}

	protected Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}

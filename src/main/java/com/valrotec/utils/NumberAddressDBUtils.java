package com.valrotec.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvolio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The number-area database (res/raw/number_area.db): copied to the databases dir, looked up by a mobile number's 7-digit prefix.
 */
public class NumberAddressDBUtils {
	private static final String DB_NAME = "number_area.db";
	private static File dbFile;
	private static SQLiteDatabase db;

	public static void copyDBFromRaw(Context context) {
		dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		try {
			dbFile.getParentFile().mkdirs();
			InputStream in = context.getResources().openRawResource(R.raw.number_area);
			FileOutputStream out = new FileOutputStream(dbFile);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			dbFile.delete();
		}
	}

	public static synchronized void openDatabase() {
		if (db == null && dbFile.exists()) {
			db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
	}

	public static synchronized void closeDatabase() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/** The area of the number from the open database, or "" when unknown. */
	public static synchronized String getArea(String number) {
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.startsWith("86") && digits.length() == 13) {
			digits = digits.substring(2);
		}
		if (db == null || digits.length() < 7 || digits.charAt(0) != '1') {
			return "";
		}
		String area = "";
		Cursor cursor = db.rawQuery("SELECT area FROM number_area WHERE prefix = ?",
				new String[] { digits.substring(0, 7) });
		if (cursor.moveToFirst()) {
			area = cursor.getString(0);
		}
		cursor.close();
		return area;
	}
}

package com.valrotec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrotec.utils.NumberAddressDBUtils;

/**
 * Opens the number-area database that NumberAddressDBUtils copies from res/raw.
 */
public class SearchPhoneNumberInfoHelper extends SQLiteOpenHelper {

	public SearchPhoneNumberInfoHelper(Context context) {
		super(context, NumberAddressDBUtils.DB_NAME, null, 1);
		NumberAddressDBUtils.copyDBFromRaw(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

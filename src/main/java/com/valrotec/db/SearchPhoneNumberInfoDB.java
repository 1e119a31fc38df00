package com.valrotec.db;

import android.content.Context;

import com.valrotec.utils.NumberAddressDBUtils;

/**
 * Looks up the area of phone numbers.
 */
public class SearchPhoneNumberInfoDB {
	private SearchPhoneNumberInfoHelper mHelper;

	public SearchPhoneNumberInfoDB(Context context) {
		mHelper = new SearchPhoneNumberInfoHelper(context);
	}

	public String getArea(String number) {
		return NumberAddressDBUtils.queryArea(mHelper.getReadableDatabase(), number);
	}

	public void close() {
		mHelper.close();
	}
}

package com.valrotec.utils;

import android.util.Log;

/**
 * The app's log tag.
 */
public class LogUtil {
	private static final String TAG = "VIVO";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

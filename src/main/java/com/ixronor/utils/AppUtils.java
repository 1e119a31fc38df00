/*
 * Holds one lazily created HTTP client shared by the app and an MD5 helper that returns a hex
 * string without a checked exception.
 */
package com.ixronor.utils;

import com.lidroid.xutils.HttpUtils;

import java.security.NoSuchAlgorithmException;

/**
 * The shared HTTP client and the md5 used to sign requests.
 */
public class AppUtils {
	private static HttpUtils httpUtils;

	/**
	 * synchronized on the class, so concurrent first calls still create only one client.
	 */
	public static synchronized HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public static String md5(String string) {
		try {
			return MD5.getMD5(string);
		} catch (NoSuchAlgorithmException e) {
			// Wraps the checked exception so callers such as request signing need no try block.
			throw new RuntimeException(e);
		}
	}
}

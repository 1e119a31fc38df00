package com.valrotec.utils;

import com.google.gson.Gson;

/**
 * JSON to bean.
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T parseJson(String json, Class<T> clz) {
		return gson.fromJson(json, clz);
	}
}

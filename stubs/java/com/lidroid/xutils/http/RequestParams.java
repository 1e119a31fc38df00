// Stand-in for xUtils' RequestParams: the form fields of a request, in insertion order.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, String value) {
		// A repeated name replaces the earlier value; xUtils keeps both.
		params.put(name, value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}

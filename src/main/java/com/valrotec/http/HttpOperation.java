/*
 * Sends a form-encoded POST over HttpURLConnection and returns the body as UTF-8 text.
 */
package com.valrotec.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain form POST used by the line test (MyAsynTask): the body on HTTP 200, else null.
 */
public class HttpOperation {

	/**
	 * Each key and value is URL-encoded in UTF-8 and joined as k=v with "&". A null value is sent
	 * as an empty string. The order follows the map's iteration order.
	 */
	public String postRequestTest(String url, Map params, Context context) {
		try {
			StringBuilder form = new StringBuilder();
			for (Object key : params.keySet()) {
				Object value = params.get(key); // the IMSI may be null
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(key.toString(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			// a line ending in "/" gives "//proxy.php"
			HttpURLConnection conn = (HttpURLConnection) new URL(url.replaceAll("(?<!:)//+", "/")).openConnection();
			// Connecting and reading may each take 5 seconds before failing and returning null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, redirects included, returns null without reading the
			// body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// The body is read in 1 KB chunks until end of stream, then decoded as a whole.
			while ((len = in.read(buf)) != -1) {
				result.write(buf, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}

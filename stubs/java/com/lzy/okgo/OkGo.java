// Stand-in for OkGo's entry point; also the one small HTTP helper the xUtils stand-in shares.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class OkGo {

	/** Called on the main thread: body of the answer, or the error (then body is the error page, if any). */
	public interface Done {
		void done(String body, Exception error);
	}

	public static <T> GetRequest<T> get(String url) {
		return new GetRequest<T>(url);
	}

	public static <T> PostRequest<T> post(String url) {
		return new PostRequest<T>(url);
	}

	/** Sends params as a UTF-8 form (POST) or in the query (GET) on a background thread. */
	public static void send(final boolean post, final String url, final Map<String, String> params, final Done done) {
		// send is not part of OkGo: each call starts a new plain thread with fixed 15-second
		// timeouts instead of going through OkHttp.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Exception error = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (form.length() > 0)
							form.append('&');
						form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					String target = post ? url : url + "?" + form;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) > 0;)
							buf.write(b, 0, n);
						in.close();
						body = buf.toString("UTF-8");
					}
					conn.disconnect();
					if (status / 100 != 2)
						error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
				} catch (Exception e) {
					error = e;
				}
				final String fBody = body;
				final Exception fError = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						done.done(fBody, fError);
					}
				});
			}
		}).start();
	}
}

package com.valrotec.utils;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version, showing its progress.
 */
public class AppUpdate {

	/** Saves the url to update.apk in the app's (external) files dir; the handler gets the size in arg1, the dialog the progress. */
	public static File getFileFromServer(String path, ProgressDialog pd, Handler handler) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		int length = conn.getContentLength();
		pd.setMax(length);
		Message msg = handler.obtainMessage();
		msg.arg1 = length;
		handler.sendMessage(msg);
		File dir = pd.getContext().getExternalFilesDir(null);
		if (dir == null) {
			dir = pd.getContext().getFilesDir();
		}
		File file = new File(dir, "update.apk");
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		conn.disconnect();
		return file;
	}
}

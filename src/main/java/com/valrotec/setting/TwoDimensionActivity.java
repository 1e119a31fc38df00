/*
 * Shows a QR code image for the current agent, taken from a cached file when Common.iQrcode is
 * unchanged and otherwise downloaded using that value as a URL. For a download, onCreate starts a
 * worker thread that stores the result in mBitmap and sends message 0. mHandler then shows the
 * image on the main thread and writes it out through save. Shared static state in Common is read
 * and updated along both paths. A missing, "0" or empty code closes the screen, and so does a tap
 * on the root layout.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrotec.Common;
import com.welvolio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TwoDimensionActivity extends Activity {
	private ImageView mImageView;
	private LinearLayout mRootLayout;
	private Handler mHandler;
	/**
	 * Written by the download thread and read by mHandler only after message 0 arrives; null means
	 * the download or decoding failed.
	 */
	private Bitmap mBitmap;
	private static String TAG = "TwoDimensionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodimension);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 0) {
					if (mBitmap == null) {
						Toast.makeText(
								TwoDimensionActivity.this,
								"",
								2000)
								.show();
						finish();
					} else {
						// 设置图片
						mImageView.setImageBitmap(mBitmap);

						// 保存到文件路径
						if (save(mBitmap)) {
							Log.i(TAG, "");
						}

					}

				}
			}
		};

		if (Common.iQrcode == null || Common.iQrcode.equals("0")) {
			Toast.makeText(TwoDimensionActivity.this,
					"", 2000).show();
			finish();
		} else {
			// 读取保存的文件，是否为null
			Bitmap bitmapTest = getLoacalBitmap(Common.iQrcodefilePath + "/"
					+ Common.iAgentId + ".jpg");

			// The cache is used only when the code matches the one recorded at the last download
			// and the file iQrcodefilePath/iAgentId.jpg decodes.
			if (Common.iQrcode.equals(Common.iOldqrcode) && bitmapTest != null) {
				Log.i(TAG, "getLoacalBitmap");
				Bitmap bitmap = getLoacalBitmap(Common.iQrcodefilePath + "/"
						+ Common.iAgentId + ".jpg");
				if (bitmap != null) {
					Log.i(TAG, "getLoacalBitmap" + Common.iQrcodefilePath);
					mImageView.setImageBitmap(bitmap);
				}
			} else {
				Log.i(TAG, "oldlaction===" + Common.iQrcode);
				// Recorded before the download starts; a failed download leaves no file, so the
				// next visit still comes to this branch.
				Common.iOldqrcode = Common.iQrcode;
				if (Common.iQrcode.length() == 0) {
					Toast.makeText(TwoDimensionActivity.this, "",
							2000).show();
					finish();
					return;
				}
				Log.i(TAG, "getHttp===" + Common.iOldqrcode);
				new Thread(new Runnable() {
					@Override
					public void run() {
						mBitmap = getHttpBitmap(Common.iOldqrcode);
						mHandler.sendEmptyMessage(0);
					}
				}).start();
			}
			mRootLayout = (LinearLayout) findViewById(R.id.twodimenID);
			mRootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 获取本地图片
	 *
	 * @param url
	 * @return
	 */
	private Bitmap getLoacalBitmap(String url) {
		try (FileInputStream fis = new FileInputStream(url)) {
			return BitmapFactory.decodeStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存文件
	 *
	 * @param bmp
	 * @return
	 */
	private boolean save(Bitmap bmp) {
		try {
			// The path is set to the external storage root and persisted by Common.saveUserInfo,
			// so a later onCreate looks for the file where it is written here.
			Common.iQrcodefilePath = Environment.getExternalStorageDirectory()
					.toString();
			File file = new File(Common.iQrcodefilePath, Common.iAgentId
					+ ".jpg");
			Log.i(TAG, "fileSavePath==" + Common.iQrcodefilePath);
			Common.saveUserInfo(this);
			FileOutputStream fos = new FileOutputStream(file);
			// Writes PNG data into the .jpg file; BitmapFactory detects the format from the bytes,
			// so getLoacalBitmap still decodes it.
			boolean saved = bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			return saved;
		} catch (Exception e) {
			Log.e("imageFileManager", e.getMessage());
		}
		return false;
	}

	/*
	 * 下载网络图片
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A connect timeout of 0 waits indefinitely; the call blocks, so it has to run off the
			// main thread, as onCreate's worker thread does.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}

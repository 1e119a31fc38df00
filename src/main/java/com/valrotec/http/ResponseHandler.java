/*
 * Handles replies from the app's own server for loopj async requests. It expects a JSON body with
 * an "iv" string and a Base64 "data" field. It decrypts data with DES in CBC mode with PKCS5
 * padding, parses the plaintext into mEntityClass with GsonUtils, and passes the object to the
 * listener. A failure at any step is reported through onFailure with the raw body.
 */
package com.valrotec.http;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import com.valrotec.utils.GsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResponseHandler<T> extends AsyncHttpResponseHandler {
	private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
	private OnDataArrivedListener<T> mDataArrivedListener;
	private Class<T> mEntityClass = null;

	public ResponseHandler(Class<T> clz) {
		this.mEntityClass = clz;
	}

	public void setOnDataArrivedListener(OnDataArrivedListener<T> listener) {
		mDataArrivedListener = listener;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Log.e("test", "onFailure statusCode = " + statusCode);
		// Response Failed
		if (responseBody != null) {
			mDataArrivedListener.onFailure(error, new String(responseBody));
		} else {
			mDataArrivedListener.onFailure(error, "");
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.e("test", "onSuccess statusCode = " + statusCode);

		// With no listener, a successful reply is dropped without being decoded.
		if (mDataArrivedListener != null) {
			T result = null;
			try {
				String responseData = new String(responseBody);
				Log.e("test", "onSuccess data = " + responseData);
				// The payload is DES-encrypted and Base64-encoded, with the IV sent alongside
				JSONObject jsonObject = new JSONObject(responseData);
				String iv = jsonObject.getString("iv");
				byte[] data = Base64.decode(jsonObject.getString("data"), Base64.DEFAULT);
				// decode returns null on any error; new String(null) then throws, and the catch
				// below reports that as a failure.
				byte[] results = decode("YOUR_DES_KEY_HERE", data, iv);
				Log.e("test", new String(results));
				result = GsonUtils.parseJson(new String(results), mEntityClass);
				// If parsing yields null, neither callback runs and the caller hears nothing.
				if (result != null) {
					mDataArrivedListener.onDataArrived(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mDataArrivedListener.onFailure(e, responseBody != null ? new String(responseBody) : "");
			}
		}
	}

	/**
	 * DESKeySpec uses the first 8 bytes of the key's default-charset bytes and throws if there are
	 * fewer. The iv string's bytes must be exactly 8, the DES block size. Any error is printed and
	 * null is returned.
	 */
	public static byte[] decode(String key, byte[] data, String iv) {
		byte[] results = null;
		try {

			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			Key secretKey = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));
			results = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
}

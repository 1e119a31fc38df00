/*
 * Handles WeChat API replies, which are plain JSON. It parses the body straight into mEntityClass
 * and hands it to the listener, with no decryption step.
 */
package com.valrotec.http;

import android.util.Log;

import com.valrotec.utils.GsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class ResponseHandlerForWeChat<T> extends AsyncHttpResponseHandler {
	private OnDataArrivedListener<T> mDataArrivedListener;
	private Class<T> mEntityClass = null;

	public ResponseHandlerForWeChat(Class<T> clz) {
		this.mEntityClass = clz;
	}

	public void setOnDataArrivedListener(OnDataArrivedListener<T> listener) {
		mDataArrivedListener = listener;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// As in ResponseHandler, the listener must be set; a missing body is passed on as "".
		Log.e("test", "onFailure statusCode = " + statusCode);
		// Response Failed
		if (responseBody != null) {
			mDataArrivedListener.onFailure(error, new String(responseBody));
		} else {
			mDataArrivedListener.onFailure(error, "");
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.e("test", "onSuccess statusCode = " + statusCode);

		if (mDataArrivedListener != null) {
			T result = null;
			try {
				String responseData = new String(responseBody);
				Log.e("test", "onSuccess data = " + responseData);
				result = GsonUtils.parseJson(responseData, mEntityClass);
				if (result != null) {
					mDataArrivedListener.onDataArrived(result);
				}
			} catch (Exception e) {
				// A parse error is only printed, so unlike ResponseHandler, a bad body leads to no
				// callback at all.
				e.printStackTrace();
			}
		}
	}
}

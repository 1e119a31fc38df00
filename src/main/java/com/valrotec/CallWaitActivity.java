/*
 * Opens on the target in Common.iCallName and iCallNumber and at once posts a signed act=callback
 * request to the backend. It then shows the msg field of the reply, or a network error text, in
 * the state line. Whatever the outcome, the screen closes itself three seconds later.
 */
package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvolio.R;
import com.ixronor.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call screen: asks the backend to call back Common.iCallNumber (act=callback), shows its answer and closes.
 */
public class CallWaitActivity extends Activity {

	private TextView mTvState;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_wait);
		((TextView) findViewById(R.id.call_wait_name)).setText(Common.iCallName);
		((TextView) findViewById(R.id.call_wait_number)).setText(Common.iCallNumber);
		mTvState = (TextView) findViewById(R.id.call_wait_state);
		callBack();
	}

	private void callBack() {
		// The time goes out in seconds and is also part of the token, so both use the same value.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "callback");
		params.addBodyParameter("called", Common.iCallNumber);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		// The token is the MD5 of the parameters in key order joined as key=value with &, followed
		// by the time and the key with no separator, as in
		// "act=callback&agent_id=A&called=C&mobile=M" + time + key.
		params.addBodyParameter("token", AppUtils.md5("act=callback&agent_id=" + Common.iAgentId + "&called=" + Common.iCallNumber
				+ "&mobile=" + Common.iMyPhoneNumber + time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/oem/query", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mTvState.setText(R.string.network_error);
						closeLater();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							// A reply that is not JSON or has no msg field throws JSONException
							// and shows the network error text.
							mTvState.setText(new JSONObject(info.result).getString("msg"));
						} catch (JSONException e) {
							mTvState.setText(R.string.network_error);
						}
						closeLater();
					}
				});
	}

	private void closeLater() {
		// Delays finish so the user can read the state line. The handler was created with the
		// activity, so it runs on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}
}

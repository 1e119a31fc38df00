/*
 * Signs in with the typed number and password. On code 1 it stores the account data in Common,
 * saves it, opens the dashboard and closes itself. Any other code toasts the server msg, and a
 * network failure toasts a generic error.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.activity.DashBoardActivityNew;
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
 * Binding screen: signs in with number and password (act=login), stores the user and opens the dashboard.
 */
public class BangDingActivity extends Activity implements View.OnClickListener {

	private EditText mEtNumber, mEtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding);
		mEtNumber = (EditText) findViewById(R.id.bangding_number);
		mEtPassword = (EditText) findViewById(R.id.bangding_password);
		findViewById(R.id.bangding_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final String number = mEtNumber.getText().toString().trim();
		final String password = mEtPassword.getText().toString().trim();
		// Empty input, including only spaces after trim, stops before any request.
		if (number.length() == 0 || password.length() == 0) {
			Toast.makeText(this, R.string.bangding_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Unix seconds, used both as "time" and inside the token.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "login");
		params.addBodyParameter("mobile", number);
		params.addBodyParameter("password", password);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		// The fields are signed in key order act, agent_id, mobile, password. With agent 7, mobile
		// 138, password pw and time 100, the input is
		// "act=login&agent_id=7&mobile=138&password=pw100" + Common.tianhanKey.
		params.addBodyParameter("token", AppUtils.md5("act=login&agent_id=" + Common.iAgentId + "&mobile=" + number
				+ "&password=" + password + time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/oem/query", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(BangDingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(info.result);
							// Only code 1 counts as success. A body without code throws and is
							// caught below.
							if (obj.getInt("code") == 1) {
								JSONObject data = obj.getJSONObject("data");
								// Number and password are set before account and uid are read. If
								// either of those is missing, these two stay changed but nothing
								// is saved and the screen stays open.
								Common.iMyPhoneNumber = number;
								Common.iPassword = password;
								Common.iAccount = data.getString("account");
								Common.iUID = data.getString("uid");
								// optString keeps the previous value when the answer has no
								// balance or qrcode.
								Common.balance = data.optString("balance", Common.balance);
								Common.iQrcode = data.optString("qrcode", Common.iQrcode);
								// Saved before leaving, so the dashboard starts with the new user
								// stored.
								Common.saveUserInfo(BangDingActivity.this);
								startActivity(new Intent(BangDingActivity.this, DashBoardActivityNew.class));
								// Closing removes this screen from the back stack, so Back from
								// the dashboard does not return here.
								finish();
							} else {
								Toast.makeText(BangDingActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

/*
 * Loads the signed-in user's number and nickname into the screen and lets the nickname be changed.
 * onCreate first shows the cached values from Common, then getUserInfo asks the server for the
 * current nickname and overwrites both Common.iNickName and the field. Tapping save posts the
 * trimmed field text; only an answer with code 1 stores it in Common, calls Common.saveUserInfo
 * and closes the screen. Both requests are signed the same way: the sorted "key=value" fields
 * joined by "&", then the second-based time, then Common.tianhanKey, passed through AppUtils.md5.
 */
package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.mode.UserInfoMode;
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
 * User info: the own number and the nickname (get_user_info); the nickname is edited and saved (edit_user_info).
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared by onCreate, the load callback that fills it and onClick that reads it.
	 */
	private EditText mEtNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The number comes only from Common and is never refreshed here.
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.user_info_number)).setText(Common.iMyPhoneNumber);
		mEtNickname = (EditText) findViewById(R.id.user_info_nickname);
		// The cached nickname shows at once, so the field is not empty while the request runs.
		mEtNickname.setText(Common.iNickName);
		findViewById(R.id.user_info_save).setOnClickListener(this);
		getUserInfo();
	}

	private void getUserInfo() {
		// Unix time in seconds. The same string is sent as "time" and appended to the token input,
		// so both must come from this one value.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		// Signed input for agent_id 7, uid 5 and time 100: "agent_id=7&uid=5100" followed by
		// Common.tianhanKey.
		params.addBodyParameter("token", AppUtils.md5("agent_id=" + Common.iAgentId + "&uid=" + Common.iUID + time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/user/get_user_info", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(UserInfoActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							// Any other code is ignored silently, and the cached nickname stays.
							if (new JSONObject(info.result).getInt("code") == 1) {
								// The body is parsed a second time, now into the model, only after
								// the code check passes.
								UserInfoMode model = new Gson().fromJson(info.result, UserInfoMode.class);
								Common.iNickName = model.getData().getNickname();
								// This replaces whatever is in the field, including text typed
								// before the answer arrived.
								mEtNickname.setText(Common.iNickName);
							}
						} catch (JSONException e) {
							// A body that is not JSON is only logged, and the screen keeps its
							// cached values.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		// The trimmed text is sent even if it is empty; no length or content check happens here.
		final String nickname = mEtNickname.getText().toString().trim();
		String time = Long.toString(System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		// The key order is agent_id, nickname, uid. For nickname "Al", the input becomes
		// "agent_id=7&nickname=Al&uid=5" + time + key.
		params.addBodyParameter("token", AppUtils.md5("agent_id=" + Common.iAgentId + "&nickname=" + nickname + "&uid=" + Common.iUID
				+ time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/user/edit_user_info", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(UserInfoActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(info.result);
							// The server's msg is shown for every code, so failures also reach the
							// user this way.
							Toast.makeText(UserInfoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
							if (obj.getInt("code") == 1) {
								// Common changes only after the server accepts the name. The
								// captured final nickname is used rather than the field, which may
								// have been edited since.
								Common.iNickName = nickname;
								Common.saveUserInfo(UserInfoActivity.this);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

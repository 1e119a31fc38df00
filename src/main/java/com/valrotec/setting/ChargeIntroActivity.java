/*
 * Requests article type 4 once on create and shows its content as HTML. Errors show a toast, and
 * the text stays empty unless the answer has code 1.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.bean.QRCodeBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvolio.R;
import com.ixronor.utils.AppUtils;

/**
 * Tariff: the type-4 article of api/article/detail shown as HTML.
 */
public class ChargeIntroActivity extends Activity {

	private TextView mTvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_intro);
		mTvContent = (TextView) findViewById(R.id.charge_intro_content);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId);
		// The type must match the 4 inside the token string; changing only one of them breaks the
		// signature.
		params.addBodyParameter("type", "4");
		params.addBodyParameter("time", time);
		// The signed input for agent 7 and time 100 is "agent_id=7&type=4100" + Common.tianhanKey.
		params.addBodyParameter("token", AppUtils.md5("agent_id=" + Common.iAgentId + "&type=" + 4 + time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/article/detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ChargeIntroActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// The body is parsed directly with Gson, without a separate code check
						// first.
						QRCodeBean model = new Gson().fromJson(info.result, QRCodeBean.class);
						// Any other code leaves the view empty with no message.
						if (model.getCode() == 1) {
							// The content is rendered through Html.fromHtml, so basic markup shows
							// as formatted text.
							mTvContent.setText(Html.fromHtml(model.getData().getContent()));
						}
					}
				});
	}
}

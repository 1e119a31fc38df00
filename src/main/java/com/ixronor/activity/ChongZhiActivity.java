/*
 * Either forwards to ChargeBalanceActivity when the intent carries charge_type, or shows a
 * card-number and password form. Its submit posts act=recharge to ADVERTISEURL's api/oem/query,
 * signed with tianhanKey. showMsg toasts the reply's msg as is, whatever its code.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.oemvideo.activity.ChargeBalanceActivity;
import com.valrotec.Common;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recharge of the call balance by recharge card (act=recharge); the title comes from the KEY bundle's NAME.
 * Given charge_type, it shows that type's top-up packages (ChargeBalanceActivity) instead.
 */
public class ChongZhiActivity extends Activity implements View.OnClickListener {
	private EditText mCardEt;
	private EditText mPasswordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copying the whole intent keeps every extra, charge_type included, for the forwarded
		// screen; returning before setContentView leaves this one without a layout while it
		// finishes.
		if (getIntent().hasExtra("charge_type")) {
			startActivity(new Intent(getIntent()).setClass(this, ChargeBalanceActivity.class));
			finish();
			return;
		}
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivity_chongzhi);
		Bundle bundle = getIntent().getBundleExtra("KEY");
		// Without the KEY bundle the layout's own title text stays.
		if (bundle != null) {
			((TextView) findViewById(R.id.chongzhi_title)).setText(bundle.getString("NAME"));
		}
		mCardEt = (EditText) findViewById(R.id.czs1_edit1);
		mPasswordEt = (EditText) findViewById(R.id.czs1_edit2);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_submit:
				// Both fields are trimmed, so input of only spaces counts as empty in recharge.
				recharge(mCardEt.getText().toString().trim(), mPasswordEt.getText().toString().trim());
				break;
		}
	}

	private void recharge(String card, String password) {
		// Either field empty stops here with a toast and no request.
		if (card.equals("") || password.equals("")) {
			Toast.makeText(this, com.welvolio.R.string.mall_card_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// A TreeMap because send signs the parameters in key order.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("act", "recharge");
		params.put("agent_id", Common.iAgentId);
		params.put("cardno", card);
		params.put("cardpwd", password);
		params.put("mobile", Common.iMyPhoneNumber);
		// Sent as POST (true) with Common's URL, agent id, phone number and tianhanKey rather than
		// the mall values in CommonValues.
		V3SpecialCommdityCategoryActivity.send(Common.ADVERTISEURL + "/api/oem/query", true, Common.tianhanKey, params, showMsg(this));
	}

	/** Shows the answer's msg, or the network problem. */
	public static StringCallback showMsg(final Activity activity) {
		return new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					// The msg is shown whatever the code says; a reply that is not JSON or has no
					// msg is only logged.
					Toast.makeText(activity, new JSONObject(response.body()).getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
			}
		};
	}
}

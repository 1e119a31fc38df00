/*
 * Loads the top-up packages for the charge type in the intent and lists them. A tap on a package
 * leads, after checks and a confirmation dialog, to an order request. Both requests go through
 * V3SpecialCommdityCategoryActivity.send with the v3 key and parameters in a TreeMap. The packages
 * field is replaced with each successful load, so tap positions always index the list the adapter
 * was last given.
 */
package com.oemvideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.ixronor.activity.ChongZhiActivity;
import com.ixronor.activity.V3SpecialCommdityCategoryActivity;
import com.ixronor.commonValues.CommonValues;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valrotec.adapter.OnlinePackageAdapter;
import com.valrotec.bean.OnlineChongzhiPackBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Top-up packages of the charge_type extra (0 phone bill, 1 data); a rechargeable package is ordered
 * against the account balance for the entered number.
 */
public class ChargeBalanceActivity extends Activity implements AdapterView.OnItemClickListener {
	private int charge_type;
	private EditText mMobileEt;
	private TextView mMsgTv;
	private OnlinePackageAdapter adapter;
	private List<OnlineChongzhiPackBean.Data> packages = new ArrayList<OnlineChongzhiPackBean.Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge_balance);
		// A missing extra counts as type 0, and any value other than 1 uses the bill title.
		charge_type = getIntent().getIntExtra("charge_type", 0);
		((TextView) findViewById(R.id.balance_title)).setText(charge_type == 1
				? com.welvolio.R.string.mall_charge_flow : com.welvolio.R.string.mall_charge_bill);
		mMobileEt = (EditText) findViewById(R.id.liuliang_mobile);
		// The phone field starts with the account's own number, which the user can edit before
		// ordering.
		mMobileEt.setText(CommonValues.iMyPhoneNumber);
		mMsgTv = (TextView) findViewById(R.id.balance_msg);
		ListView packagesLv = (ListView) findViewById(R.id.balance_packages_lv);
		adapter = new OnlinePackageAdapter(this, packages);
		packagesLv.setAdapter(adapter);
		packagesLv.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getPackages();
	}

	private void getPackages() {
		// A TreeMap keeps the parameters sorted by key (agent_id, mobile, type) whenever send
		// reads them.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("agent_id", CommonValues.iAgentId);
		params.put("mobile", CommonValues.iMyPhoneNumber);
		params.put("type", String.valueOf(charge_type));
		V3SpecialCommdityCategoryActivity.send(CommonValues.BASEURL + "api/v3/package", false, CommonValues.iKey, params, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				OnlineChongzhiPackBean bean = new Gson().fromJson(response.body(), OnlineChongzhiPackBean.class);
				// Only a response whose code is "000000" replaces the list. Any other code leaves
				// the previous list showing and puts the server's msg in the message line.
				if ("000000".equals(bean.getCode())) {
					// The field is replaced, not refilled, so onItemClick reads the same list the
					// adapter now shows.
					packages = bean.getData();
					adapter.updataData(packages);
					// Clears the message when there are packages and shows the no-data text when
					// the list is empty.
					mMsgTv.setText(packages.size() > 0 ? "" : getString(R.string.currently_no_data));
				} else {
					mMsgTv.setText(bean.getMsg());
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				// A failed request keeps any list already shown and only changes the message line.
				mMsgTv.setText(R.string.network_problem);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final OnlineChongzhiPackBean.Data the_one = packages.get(position);
		// Only packages with is_can_recharge equal to 1 can be ordered; the others only show a
		// refusal toast.
		if (the_one.getIs_can_recharge() != 1) {
			Toast.makeText(this, com.welvolio.R.string.mall_package_refused, Toast.LENGTH_SHORT).show();
			return;
		}
		final String phone = mMobileEt.getText().toString().trim();
		// The phone field is trimmed first, so a field of only spaces is treated as empty.
		if (phone.equals("")) {
			Toast.makeText(this, R.string.please_enter_mobile_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(getString(com.welvolio.R.string.mall_package_confirm, the_one.getGood_name(), phone))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package and phone are captured as finals when the dialog opens, so
						// later edits to the field don't change this order.
						orderPackage(the_one.getGood_id(), phone);
					}
				}).show();
	}

	private void orderPackage(String good_id, String phone) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("agent_id", CommonValues.iAgentId);
		params.put("good_id", good_id);
		// mobile carries the account's own number and phone carries the number typed in the field,
		// which can be different.
		params.put("mobile", CommonValues.iMyPhoneNumber);
		params.put("phone", phone);
		// The answer goes to the callback built by ChongZhiActivity.showMsg for this activity.
		V3SpecialCommdityCategoryActivity.send(CommonValues.BASEURL + "api/v3/package/order", true, CommonValues.iKey, params, ChongZhiActivity.showMsg(this));
	}
}

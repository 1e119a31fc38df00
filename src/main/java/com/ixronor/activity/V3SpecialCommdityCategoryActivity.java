/*
 * Shows one pageable goods list whose endpoint, HTTP method and filters all come from intent
 * extras. It also holds the send and openDetail helpers that the search screen uses too.
 * getCommdityList builds the filter map and send signs it and fires it through OkGo. The callback
 * then replaces the list for page 1 or appends to it for later pages.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods of one mall list: CommonValues.BASEURL + the url extra, by the method extra, with cate_id,
 * order_type and type; pull up loads the next page, pull down page 1.
 */
public class V3SpecialCommdityCategoryActivity extends Activity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private String url;
	private String method;
	private String cate_id;
	private String order_type;
	private int type;
	/**
	 * The last page that brought goods; it does not advance on an empty page, so after the end
	 * every pull up asks for the same next page again.
	 */
	private int current_page = 1;

	private PullToRefreshScrollView selectScroll;
	private View progress;
	private View mNoDataTv;
	private V3CommdityAdapter commdityAdapter;
	private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<CommdityBean.GoodData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v3activity_commdity_category);
		Intent intent = getIntent();
		// url is relative and joined to CommonValues.BASEURL; a method of "post" in any case
		// selects POST, anything else, null included, GET.
		url = intent.getStringExtra("url");
		method = intent.getStringExtra("method");
		cate_id = intent.getStringExtra("cate_id");
		order_type = intent.getStringExtra("order_type");
		// 0 means no type filter, since getCommdityList leaves type out when it is 0.
		type = intent.getIntExtra("type", 0);

		GridView commodityGv = (GridView) findViewById(R.id.youhui_commodity_lv);
		commdityAdapter = new V3CommdityAdapter(this, goodsData, getResources().getDisplayMetrics().widthPixels / 2);
		commodityGv.setAdapter(commdityAdapter);
		commodityGv.setOnItemClickListener(this);
		progress = findViewById(R.id.commdity_progress_bar_ll);
		mNoDataTv = findViewById(R.id.no_data_hint);
		selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
		selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
		selectScroll.setOnRefreshListener(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCommdityList(1);
	}

	private void getCommdityList(final int page) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("agent_id", CommonValues.iAgentId);
		params.put("page", String.valueOf(page));
		// Empty or missing filters are left out, so they take no part in the request or its token.
		if (!TextUtils.isEmpty(cate_id)) {
			params.put("cate_id", cate_id);
		}
		if (!TextUtils.isEmpty(order_type)) {
			params.put("order_type", order_type);
		}
		if (type != 0) {
			params.put("type", String.valueOf(type));
		}
		send(CommonValues.BASEURL + url, "post".equalsIgnoreCase(method), CommonValues.iKey, params, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				// Ends the pull animation on every reply, even an error code, so the view is ready
				// for the next pull.
				selectScroll.onRefreshComplete();
				progress.setVisibility(View.GONE);
				try {
					String body = response.body();
					JSONObject obj = new JSONObject(body);
					if (!obj.getString("code").equals("000000")) {
						Toast.makeText(V3SpecialCommdityCategoryActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
						return;
					}
					List<CommdityBean.GoodData> list = new Gson().fromJson(body, CommdityBean.class).getData().getGoods().getData();
					// Page 1 clears first, so a reload that returns nothing shows the no-data
					// hint.
					if (page == 1) {
						goodsData.clear();
					}
					if (list.isEmpty()) {
						// An empty later page leaves the list and current_page alone and just
						// toasts that there are no more goods.
						if (page > 1) {
							Toast.makeText(V3SpecialCommdityCategoryActivity.this, R.string.no_more_good, Toast.LENGTH_SHORT).show();
						}
					} else {
						goodsData.addAll(list);
						current_page = page;
					}
					commdityAdapter.setList(goodsData);
					mNoDataTv.setVisibility(goodsData.size() == 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				selectScroll.onRefreshComplete();
				progress.setVisibility(View.GONE);
				Toast.makeText(V3SpecialCommdityCategoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Sends params with time and token (md5 of the sorted pairs, the time, then key), as the backend checks them. */
	public static void send(String url, boolean post, String key, TreeMap<String, String> params, StringCallback callback) {
		// Joins the pairs as k1=v1&k2=v2 in TreeMap key order, values unescaped; agent_id=A,
		// page=2 and type=3 give agent_id=A&page=2&type=3.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
		}
		// Unix time in whole seconds.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		// The token is md5 of that joined string followed straight by the time and the key, with
		// no separators, e.g. agent_id=A&page=2 then T then K. Token and time enter params only
		// afterwards, so neither is among the signed pairs; the caller's map is changed by this.
		params.put("token", AppUtils.md5(sb.append(time).append(key).toString()));
		params.put("time", time);
		// Both branches send the same final params, token and time included, as request
		// parameters.
		if (post) {
			PostRequest<String> request = OkGo.<String>post(url);
			for (Map.Entry<String, String> e : params.entrySet()) {
				request.params(e.getKey(), e.getValue());
			}
			request.execute(callback);
		} else {
			GetRequest<String> request = OkGo.<String>get(url);
			for (Map.Entry<String, String> e : params.entrySet()) {
				request.params(e.getKey(), e.getValue());
			}
			request.execute(callback);
		}
	}

	/**
	 * Hands the detail screen the goods' id, item_type and url as extras; the_one must not be
	 * null.
	 */
	static void openDetail(Activity activity, CommdityBean.GoodData the_one) {
		Intent intent = new Intent(activity, V3SpecialCommdityDetailActivity.class);
		intent.putExtra("id", the_one.getId());
		intent.putExtra("item_type", the_one.getItem_type());
		intent.putExtra("url", the_one.getUrl());
		activity.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openDetail(this, (CommdityBean.GoodData) commdityAdapter.getItem(position));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getCommdityList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getCommdityList(current_page + 1);
	}
}

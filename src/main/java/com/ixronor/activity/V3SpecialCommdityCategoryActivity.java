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
import com.ixronor.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.security.NoSuchAlgorithmException;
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
		url = intent.getStringExtra("url");
		method = intent.getStringExtra("method");
		cate_id = intent.getStringExtra("cate_id");
		order_type = intent.getStringExtra("order_type");
		type = intent.getIntExtra("type", 0);

		int width = getResources().getDisplayMetrics().widthPixels;
		GridView commodityGv = (GridView) findViewById(R.id.youhui_commodity_lv);
		commodityGv.setNumColumns(2);
		commodityGv.setColumnWidth(width / 2);
		commdityAdapter = new V3CommdityAdapter(this, goodsData, width / 2);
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
		if (!TextUtils.isEmpty(cate_id)) {
			params.put("cate_id", cate_id);
		}
		if (!TextUtils.isEmpty(order_type)) {
			params.put("order_type", order_type);
		}
		if (type != 0) {
			params.put("type", String.valueOf(type));
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
		}
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String token;
		try {
			token = MD5.getMD5(sb.append(time).append(CommonValues.iKey).toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return;
		}
		params.put("time", time);
		params.put("token", token);

		StringCallback callback = new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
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
					if (page == 1) {
						goodsData.clear();
					}
					if (list == null || list.size() == 0) {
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
		};
		String request_url = CommonValues.BASEURL + url;
		if ("post".equalsIgnoreCase(method)) {
			PostRequest<String> post = OkGo.<String>post(request_url).tag(this);
			for (Map.Entry<String, String> e : params.entrySet()) {
				post.params(e.getKey(), e.getValue());
			}
			post.execute(callback);
		} else {
			GetRequest<String> get = OkGo.<String>get(request_url).tag(this);
			for (Map.Entry<String, String> e : params.entrySet()) {
				get.params(e.getKey(), e.getValue());
			}
			get.execute(callback);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommdityBean.GoodData the_one = (CommdityBean.GoodData) commdityAdapter.getItem(position);
		Intent intent = new Intent(this, V3SpecialCommdityDetailActivity.class);
		intent.putExtra("id", the_one.getId());
		intent.putExtra("item_type", the_one.getItem_type());
		intent.putExtra("url", the_one.getUrl());
		startActivity(intent);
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

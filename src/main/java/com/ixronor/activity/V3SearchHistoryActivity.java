/*
 * Keeps past keywords as one newline-joined preference string, most recent first, and searches
 * goods by keyword through api/v3/search. A search starts from the search button or a tapped
 * history row. It records the keyword, signs the request via
 * V3SpecialCommdityCategoryActivity.send and, on success, hides the history area and fills the
 * goods grid. Tapping a goods cell opens its detail screen through openDetail.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valrotec.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mall search: a keyword box, the past keywords (kept in preferences) and the goods found.
 */
public class V3SearchHistoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SharedPreferences sharedPreferences;
	private EditText mKeywordEt;
	private ListView mHistoryLv;
	private View mHistoryArea;
	private GridView mCommodityGv;
	private View mNoDataTv;
	private View progress;
	private HistoryAdapter historyAdapter;
	private V3CommdityAdapter commdityAdapter;
	/**
	 * The one list the grid adapter was built with; results are copied into it in place, not
	 * swapped for a new list.
	 */
	private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<CommdityBean.GoodData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commdity_search_history_v2);
		// Private preference file whose "history" key is the only one read or written here.
		sharedPreferences = getSharedPreferences("search_history", MODE_PRIVATE);
		mKeywordEt = (EditText) findViewById(R.id.search_one_bar_et);
		mHistoryArea = findViewById(R.id.hotkey_area);
		mHistoryLv = (ListView) findViewById(R.id.search_one_history_lv);
		// History must be loaded before the adapter is built, so sharedPreferences is assigned
		// first.
		historyAdapter = new HistoryAdapter(this, getHistory());
		mHistoryLv.setAdapter(historyAdapter);
		mHistoryLv.setOnItemClickListener(this);

		mCommodityGv = (GridView) findViewById(R.id.search_commodity_lv);
		// The adapter is handed half the screen width in pixels.
		commdityAdapter = new V3CommdityAdapter(this, goodsData, getResources().getDisplayMetrics().widthPixels / 2);
		mCommodityGv.setAdapter(commdityAdapter);
		mCommodityGv.setOnItemClickListener(this);
		mNoDataTv = findViewById(R.id.no_data_hint);
		progress = findViewById(R.id.commdity_progress_bar_ll);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.search_one_search_tv).setOnClickListener(this);
		findViewById(R.id.history_clear_tv).setOnClickListener(this);
	}

	private String[] getHistory() {
		String history = sharedPreferences.getString("history", "");
		// An absent or empty string yields no rows; splitting "" would give one empty keyword
		// instead.
		return history.equals("") ? new String[0] : history.split("\n");
	}

	private void saveHistory(String keyword) {
		List<String> list = new ArrayList<String>(Arrays.asList(getHistory()));
		// Removing the old copy before inserting at the front keeps each keyword once: history
		// a,b,c and keyword b give b,a,c.
		list.remove(keyword);
		list.add(0, keyword);
		// apply writes in the background; the adapter is refreshed from the same list right away.
		sharedPreferences.edit().putString("history", TextUtils.join("\n", list)).apply();
		historyAdapter.updataData(list.toArray(new String[list.size()]));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.search_one_search_tv:
				search(mKeywordEt.getText().toString().trim());
				break;
			case R.id.history_clear_tv:
				// Removes the key rather than storing "", and getHistory treats both alike.
				sharedPreferences.edit().remove("history").apply();
				historyAdapter.updataData(new String[0]);
				break;
		}
	}

	private void search(String keyword) {
		if (keyword.equals("")) {
			Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// Puts a tapped history keyword into the box, so the box always shows what was searched.
		mKeywordEt.setText(keyword);
		saveHistory(keyword);
		// The progress view is hidden again in both onSuccess and onError.
		progress.setVisibility(View.VISIBLE);
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("agent_id", CommonValues.iAgentId);
		params.put("keyword", keyword);
		// Only page 1 is fetched; this screen does no paging.
		params.put("page", "1");
		V3SpecialCommdityCategoryActivity.send(CommonValues.BASEURL + "api/v3/search", false, CommonValues.iKey, params, new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				progress.setVisibility(View.GONE);
				try {
					String body = response.body();
					JSONObject obj = new JSONObject(body);
					// Any code other than 000000 toasts the server's msg and leaves the grid and
					// history area as they were.
					if (!obj.getString("code").equals("000000")) {
						Toast.makeText(V3SearchHistoryActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
						return;
					}
					// Results replace, not extend, the earlier search's goods; an empty result
					// shows the no-data hint.
					goodsData.clear();
					goodsData.addAll(new Gson().fromJson(body, CommdityBean.class).getData().getGoods().getData());
					commdityAdapter.setList(goodsData);
					mHistoryArea.setVisibility(View.GONE);
					mCommodityGv.setVisibility(View.VISIBLE);
					mNoDataTv.setVisibility(goodsData.size() == 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				progress.setVisibility(View.GONE);
				Toast.makeText(V3SearchHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both views, told apart by which AdapterView raised the click.
		if (parent == mHistoryLv) {
			search((String) historyAdapter.getItem(position));
		} else {
			V3SpecialCommdityCategoryActivity.openDetail(this, (CommdityBean.GoodData) commdityAdapter.getItem(position));
		}
	}
}

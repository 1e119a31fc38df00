/*
 * Fetches the order history for the phone number and agent id held in Common, shows it in a swipe
 * list, and opens a goods detail screen when a row is tapped. getHistoryList sends a signed GET
 * request. A success response is parsed with Gson and posted to mHandler as message 3, which swaps
 * the adapter data and switches the empty-text and progress views. An EventBus message 0 runs the
 * same fetch again. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixronor.adapter.V3SwipeAdapter;
import com.ixronor.bean.OrderHistoryBean;
import com.valrotec.bean.ShangchengMessageBean;
import com.valrotec.ui.SwipeListView;
import com.ixronor.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welvolio.R;
import com.valrotec.Common;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：订单记录
 */
public class V3OrderHistoryActivity extends Activity {
    /**
     * Last successfully parsed response, replaced each time message 3 is handled.
     */
    private OrderHistoryBean orderHistoryBean;

    /**
     * Rows currently handed to the adapter; the field is still unset when initView builds the
     * adapter, and is assigned only when a response is handled.
     */
    private List<OrderHistoryBean.Data.GoodData> mHistoryList;


    private TextView mNoDataTv;//暂无数据
    private SwipeListView mHistoryLv;

    private V3SwipeAdapter swipeAdapter;
    private LinearLayout progress;//加载数据

    /**
     * Delivered on the main thread; only message 0 triggers a reload, and every other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ShangchengMessageBean event) {
        switch (event.getMessage()) {
            case 0:
                getHistoryList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v3_activity_order_history_main);
        // Paired with the unregister in onDestroy, so the subscription lasts for this activity's
        // lifetime.
        EventBus.getDefault().register(this);
        // The request starts before initView creates the views and adapter. This order works
        // because results reach them only through mHandler, whose messages run on the main looper
        // after onCreate returns.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 跳转商品详情
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V3OrderHistoryActivity.this, V3SpecialCommdityDetailActivity.class);

                // The position indexes the adapter's current items; the four extras below are what
                // the detail screen receives.
                OrderHistoryBean.Data.GoodData goodsData = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);

                if (goodsData != null) {
                    intent.putExtra("id", goodsData.getGoods().getGoods_id());
                    intent.putExtra("url", goodsData.getGoods().getUrl());
                    intent.putExtra("item_type", goodsData.getItem_type());
                    intent.putExtra("order_from", goodsData.getOrder_from());
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * 获取数据
     */
    private void initData() {
        getHistoryList();
    }

    private void initView() {
        progress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
        mNoDataTv = (TextView) findViewById(R.id.order_no_data_tv);

        mHistoryLv = (SwipeListView) findViewById(R.id.order_history_slv);

        swipeAdapter = new V3SwipeAdapter(this, mHistoryList);

        mHistoryLv.setAdapter(swipeAdapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 获取订单记录的数据
     */
    public void getHistoryList() {
        try {

            // Seconds since the epoch as text, e.g. 12345678 ms gives "12345". The same string is
            // sent as the time parameter and hashed into the token, so both must come from this
            // one value.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of "agent_id=<id>&mobile=<phone>", followed directly by time
            // and Common.iKey with no separators.
            String token = MD5.getMD5("agent_id=" + Common.iAgentId
                    + "&mobile=" + Common.iMyPhoneNumber + time
                    + Common.iKey);


            // tag(this) ties the request to this activity, and NO_CACHE means the cache key is
            // never used to read or store a response.
            OkGo.<String>get(Common.BASEURL + "api/v3/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", Common.iMyPhoneNumber)
                    .params("agent_id", Common.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();

                                JSONObject jsonObject = new JSONObject(body);
                                // A missing code or msg field throws JSONException, which is
                                // handled as a failed request: the progress view hides and a toast appears.
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Only "000000" counts as success; any other code shows the
                                // server's msg text as a toast.
                                if (code.equals("000000")) {

                                    Gson gson = new Gson();
                                    OrderHistoryBean historyBean = gson.fromJson(body, OrderHistoryBean.class);
                                    // The parsed bean travels as the obj of message 3, so adapter
                                    // and view updates happen in handleMessage on the handler's
                                    // thread.
                                    mHandler.obtainMessage(3, historyBean).sendToTarget();

                                } else {
                                    Toast.makeText(V3OrderHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onError(response);
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            progress.setVisibility(View.GONE);
                            Toast.makeText(V3OrderHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created when the activity object is constructed, so it is bound to the main looper.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    orderHistoryBean = (OrderHistoryBean) msg.obj;

                    mHistoryList = orderHistoryBean.getData().getData();
                    swipeAdapter.updateData(mHistoryList);

                    // An empty list shows the no-data text; a non-empty one hides it.
                    if (mHistoryList.size() > 0) {
                        mNoDataTv.setVisibility(View.GONE);
                    } else {
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }
                    progress.setVisibility(View.GONE);

                    break;

            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering reload messages to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

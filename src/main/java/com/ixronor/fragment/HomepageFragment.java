/*
 * Builds a home screen with three network-filled areas: a top banner carousel, a paged grid of
 * shortcut modules and a product carousel. initData fires three independent requests. Each success
 * callback stores its parsed model in a field and posts a message, and the handler then calls
 * initBanner, initModule or initProduct to rebuild the matching view from that field. The grid
 * first shows fixed local shortcuts from initView and is rebuilt with server entries appended once
 * they arrive. Click handlers map a carousel position, or a grid page and slot, back to those
 * stored models to pick which activity to launch.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.ChongZhiActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizantalPagerAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.HomepageProductListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.PageRecyclerView;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomepageFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, OnItemClickListener, OnClickListener {
    /**
     * Root view inflated in onCreateView; every findViewById in initView searches it, so it must
     * be set before initView runs.
     */
    private View mother_view;
    private AbSlidingPlayView homepage_ad_view, homepage_product_sv;
    private ViewPager homepage_vp;
    /**
     * Cached in initView and read by initProduct to build the price labels.
     */
    private Resources res;
    /**
     * Cached in initView; initProduct inflates each product item from it with a null parent.
     */
    private LayoutInflater inflater;
    private Gson gson;

    /**
     * Message codes the network callbacks post; each selects which view the handler rebuilds from
     * its freshly stored model.
     */
    private static final int SET_TOP_AD = 100;
    private static final int SET_MODULE_AD = 101;
    private static final int SET_BOTTOM_AD = 102;

    /**
     * The handler binds to the looper of the thread that constructs the fragment, so all view
     * rebuilding runs there instead of inside the network callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment is detached, because the init methods
            // need getActivity() and the inflated views.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case SET_TOP_AD:
                    initBanner();
                    break;
                case SET_MODULE_AD:
                    initModule();
                    break;
                case SET_BOTTOM_AD:
                    initProduct();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One GridView per page of eight shortcuts, rebuilt on every initModule call and handed to the
     * ViewPager adapter.
     */
    private ArrayList<GridView> gridlist;
    /**
     * Flat list of all shortcuts, fixed ones first, then server ones. onItemClick indexes it as
     * page tag times 8 plus position, so it must match the grids currently shown.
     */
    private ArrayList<HashMap<String, Object>> module_model;

    /**
     * Written by the network callbacks and read by the init methods and click handlers. A model
     * stays null until its request succeeds.
     */
    protected HomepageProductListBean homepage_product;
    protected AdverModel module_adverModel;
    private AdverModel top_adverModel;
    private PageRecyclerView.PageAdapter module_adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Calls run in this order because initView finds the views that initListener attaches to,
        // and initData's callbacks later fill those same views.
        Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        mother_view = inflater.inflate(R.layout.fragment_homepage, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    /**
     * Rebuilds the product carousel from homepage_product. Any exception, including a null model,
     * is caught, so the carousel keeps whatever it already showed.
     */
    protected void initProduct() {

        try {
            // Playback stops before the children are replaced and restarts only when at least one
            // item was added.
            homepage_product_sv.stopPlay();
            ArrayList<HomepageProductListBean.DataDetail> mAdsData = homepage_product.getData();
            if (mAdsData != null && mAdsData.size() > 0) {
                homepage_product_sv.removeAllViews();

                for (int i = 0; i < mAdsData.size(); i++) {
                    View child_view = inflater.inflate(R.layout.item_homepage_product, null);
                    TextView item_title_tv = (TextView) child_view.findViewById(R.id.item_title_tv);
                    TextView item_teal_price_tv = (TextView) child_view.findViewById(R.id.item_teal_price_tv);
                    TextView item_sales_tv = (TextView) child_view.findViewById(R.id.item_sales_tv);
                    TextView item_buy_iv = (TextView) child_view.findViewById(R.id.item_buy_iv);

                    // The price shown in item_sales_tv is drawn struck through.
                    item_sales_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    item_buy_iv.setText(mAdsData.get(i).getItemfee3());
                    item_teal_price_tv.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + mAdsData.get(i).getItemfee2());
                    item_title_tv.setText("      " + mAdsData.get(i).getTitle());

                    ImageView item_label = (ImageView) child_view.findViewById(R.id.item_label);
                    // item_type 1, 2 and 3 each choose a price label string and an icon. Any other
                    // value leaves the sales text and label icon as the layout defines them.
                    switch (mAdsData.get(i).getItem_type()) {
                        case 1:
                            item_sales_tv.setText(res.getString(R.string.tmalllprice) + res.getString(R.string.dollar) + mAdsData.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_tm);
                            break;
                        case 2:
                            item_sales_tv.setText(res.getString(R.string.tbprice) + res.getString(R.string.dollar) + mAdsData.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_tb);
                            break;
                        case 3:
                            item_sales_tv.setText(res.getString(R.string.jdprice) + res.getString(R.string.dollar) + mAdsData.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_jd);
                            break;
                        default:
                            break;
                    }

                    ImageView item_icon_iv = (ImageView) child_view.findViewById(R.id.item_icon_iv);
                    // Images load through Glide from the item's picture address into the item's
                    // icon view.
                    Glide.with(getActivity()).load(mAdsData.get(i).getItempic()).into(item_icon_iv);
                    homepage_product_sv.addView(child_view);

                }
                homepage_product_sv.startPlay();
            } else {
                // An empty or missing list clears the carousel, so it shows nothing, not stale
                // items.
                homepage_product_sv.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the navigation indicator is hidden whether or not rebuilding
        // succeeded.
        homepage_product_sv.setNavVisibility(false);
    }

    /**
     * Rebuilds the shortcut pager from scratch. The first call, from initView, sees
     * module_adverModel still null and shows only the fixed entries. The call after the module
     * response appends the server entries.
     */
    private void initModule() {

        module_model = new ArrayList<HashMap<String, Object>>();

        // Fixed entries pair each name in the string array with the icon at the same index, so the
        // array must have no more entries than drawables holds. Their order fixes which of cases
        // 0, 1 and 2 in onItemClick handles each one.
        String[] pic_array = getResources().getStringArray(R.array.homepage_fixed_array);
        int[] drawables = {R.drawable.icon_huafei, R.drawable.icon_qiandao, R.drawable.icon_choujiang};

        for (int i = 0; i < pic_array.length; i++) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("pic", drawables[i]);
            data.put("name", pic_array[i]);
            // Fixed entries get an empty url. onItemClick handles indexes 0 to 2 by case and never
            // reads this value.
            data.put("url", "");
            module_model.add(data);
        }


        if (module_adverModel != null) {
            for (int k = 0; k < module_adverModel.getData().size(); k++) {
                HashMap<String, Object> data = new HashMap<>();
                // Server entries put an image address under "pic" where fixed entries put a
                // drawable id, so the adapter receives mixed value types under that key.
                data.put("pic", module_adverModel.getData().get(k).getImg());
                data.put("name", module_adverModel.getData().get(k).getName());
                data.put("url", module_adverModel.getData().get(k).getUrl());
                module_model.add(data);
            }
        }


        // 8 entries (4 columns x 2 rows) per page
        int pages = (module_model.size() + 7) / 8;
        gridlist = new ArrayList<GridView>();


        for (int j = 0; j < pages; j++) {
            GridView child = new GridView(getActivity());
            child.setSelector(new ColorDrawable(Color.TRANSPARENT));
            child.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            child.setNumColumns(4);
            // The page number is kept on the grid so onItemClick can rebuild the global index from
            // a per-page position.
            child.setTag(j);

            child.setOnItemClickListener(this);
            ArrayList<HashMap<String, Object>> child_data = new ArrayList<>();
            for (int slot = 0; slot < 8; slot++) {
                // The bounds check leaves the last page short instead of padding it. In the
                // example above, page 1 gets only 5 entries.
                if (j * 8 + slot < module_model.size()) {
                    child_data.add(module_model.get(j * 8 + slot));
                }
            }
            child.setAdapter(new HomepageModuleAdapter(getActivity(), child_data));
            gridlist.add(child);
        }


        homepage_vp.setAdapter(new HorizantalPagerAdapter(gridlist));


    }

    /**
     * Rebuilds the banner from top_adverModel, one full-stretch image per entry. Exceptions, such
     * as a null model, are caught and leave the banner unchanged.
     */
    protected void initBanner() {
        try {
            int height = homepage_ad_view.getLayoutParams().height;

            homepage_ad_view.stopPlay();
            List<AdverModel.Data> mAdsData = top_adverModel.getData();
            if (mAdsData != null && mAdsData.size() > 0) {
                homepage_ad_view.removeAllViews();
                for (int i = 0; i < mAdsData.size(); i++) {
                    AdverModel.Data model = mAdsData.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getActivity()).load(model.getImg()).into(imageView);
                    homepage_ad_view.addView(imageView);
                }
                homepage_ad_view.startPlay();
            } else {
                // An empty list clears the banner.
                homepage_ad_view.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three requests run concurrently and may finish in any order. Each rebuilds only its own
     * view, so their completion order does not matter.
     */
    private void initData() {
        getTopAd();
        getModule();
        getProduct();

    }

    private void getProduct() {
        try {
            // The timestamp is in whole seconds. It is sent as a parameter and also mixed into the
            // token, so both must use the same value.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of "agent_id=…&mobile=…" followed directly by the timestamp and
            // the key, with no separators. MD5.getMD5 can throw the NoSuchAlgorithmException
            // caught below.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v3/best")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Unlike the ad requests, this body is parsed without checking a
                                // response code. A parse failure is caught, and then no message is
                                // posted and the carousel is not rebuilt.
                                homepage_product = gson.fromJson(response.body(), HomepageProductListBean.class);
                                System.out.println(response.body());
                                handler.sendEmptyMessage(SET_BOTTOM_AD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            System.out.println("test point");
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the shortcut ads for position "23". On code 1 it stores module_adverModel and posts
     * SET_MODULE_AD. Any other code shows the server's msg as a toast, and only if the fragment is
     * still attached.
     */
    private void getModule() {
        String positon = "23";
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", positon);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // The signed string lists agent_id, mobile and position in that order, then appends the
        // timestamp and key with no separators. For example, position 23 gives
        // "agent_id=<id>&mobile=<phone>&position=23<time><key>".
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + positon + time + CommonValues.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject obj;
                try {
                    obj = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    if (obj.getInt("code") == 1) {
                        module_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        handler.sendEmptyMessage(SET_MODULE_AD);
                    } else if (isAdded())
                        Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request and signing as getModule but for position "24". A success stores top_adverModel
     * and posts SET_TOP_AD to rebuild the banner.
     */
    private void getTopAd() {
        String positon = "24";
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", positon);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + positon + time + CommonValues.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject obj;
                try {
                    obj = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    if (obj.getInt("code") == 1) {
                        top_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);

                        handler.sendEmptyMessage(SET_TOP_AD);
                    } else if (isAdded())
                        Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Product carousel clicks go to this fragment's onClick(int). Banner clicks are handled by the
     * anonymous listener below.
     */
    private void initListener() {
        homepage_product_sv.setOnItemClickListener(this);
        homepage_ad_view.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

            @Override
            public void onClick(int position) {

                try {

                    // The clicked position indexes the same list initBanner walked, so each banner
                    // image maps to its own ad entry.
                    String url = top_adverModel.getData().get(position).getUrl();
                    // Targets starting with "http" open in BrowserActivity with the address as the
                    // "url" extra.
                    if (url.startsWith("http")) {
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // non-http targets are JSON: android.class names the activity, android.value holds its extras
                        JSONObject obj = new JSONObject(url).getJSONObject("android");
                        if (obj.getString("class") != null && !obj.getString("class").equals("")) {
                            // The activity class is loaded by name. An unknown name throws, is
                            // caught below, and nothing starts.
                            Intent intent = new Intent(getActivity(), Class.forName(obj.getString("class")));
                            // "value" is read as a string and parsed again, so it may be a nested
                            // object or a JSON string. Each key becomes a string extra; for
                            // example, a value of {"id":"5"} gives extra id = "5".
                            JSONObject value = new JSONObject(obj.getString("value"));
                            // names() returns null for an empty object, so an empty value throws
                            // inside the try and no activity starts.
                            JSONArray names = new JSONObject(obj.getString("value")).names();
                            for (int v = 0; v < names.length(); v++) {
                                intent.putExtra(names.getString(v), value.getString(names.getString(v)));
                            }
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Caches shared helpers and finds the three views. It ends with initModule so the fixed
     * shortcuts show before any response arrives.
     */
    private void initView() {


        gson = new Gson();
        res = getResources();
        inflater = LayoutInflater.from(getActivity());
        homepage_ad_view = (AbSlidingPlayView) mother_view.findViewById(R.id.homepage_ad_view);
        homepage_ad_view.setNavHorizontalGravity(Gravity.CENTER);
        homepage_product_sv = (AbSlidingPlayView) mother_view.findViewById(R.id.homepage_product_sv);
        homepage_product_sv.setNavHorizontalGravity(Gravity.CENTER);
        homepage_vp = (ViewPager) mother_view.findViewById(R.id.homepage_vp);
        initModule();
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * The grid's page tag times 8 plus the in-page position gives the index into module_model. For
     * example, page 1, position 2 gives index 10, which falls to the default branch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tag = (int) parent.getTag();
        switch (tag * 8 + position) {
            case 0:
                // Index 0 is the first fixed shortcut and opens ChongZhiActivity with charge_type
                // 0.
                Intent i = new Intent(getActivity(), ChongZhiActivity.class);
                i.putExtra("charge_type", 0);
                startActivity(i);
                break;
            case 1:
                i = new Intent(getActivity(), BrowserActivity.class);
                i.putExtra("url", "http://static.sample.example/app/sign.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                // Titles for the fixed pages come from module_model, so they follow the string
                // array's order.
                i.putExtra("title", (String) module_model.get(1).get("name"));
                startActivity(i);
                break;
            case 2:

                i = new Intent(getActivity(), BrowserActivity.class);
                i.putExtra("url", "http://static.sample.example/app/prize.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                i.putExtra("title", (String) module_model.get(2).get("name"));
                startActivity(i);
                break;
            default:
                // Server entries open their own url with the user's mobile, uid and agent_id
                // appended. An empty or null url makes the click do nothing.
                String url = (String) module_model.get(tag * 8 + position).get("url");
                if (url != null && !url.equals("")) {
                    i = new Intent(getActivity(), BrowserActivity.class);
                    i.putExtra("url", url + "?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                    i.putExtra("title", (String) module_model.get(tag * 8 + position).get("name"));
                    startActivity(i);
                }

                break;
        }
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);

        // The position indexes homepage_product's list, which initProduct used to build the
        // carousel. If the list has not loaded, this throws instead of starting the detail screen.
        HomepageProductListBean.DataDetail goodsData = homepage_product.getData().get(position);
        if (goodsData != null) {
            intent.putExtra("id", goodsData.getId());
            startActivity(intent);
        }
    }
}

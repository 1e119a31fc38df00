/*
 * Builds a scrolling shop page from three sources: a paged goods list fetched with OkGo, a banner
 * ad list posted with xUtils, and a module config read from SharedPreferences. onCreateView looks
 * up the widgets, wires listeners and starts the fetches, in that order. Network callbacks parse
 * JSON with Gson into fields and post to mHandler, which fills the banner on what 0 and the
 * category grids, goods grid and area blocks on what 3. Pull-down clears goodsData and reloads
 * page 1, while pull-up fetches the next page and appends to the same list the grid adapter reads.
 * Clicks on the grids, area blocks, search button and banner items open other activities with
 * extras taken from the parsed beans.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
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
import com.ixronor.activity.V3SearchHistoryActivity;
import com.ixronor.activity.V3SpecialCommdityCategoryActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠商城Fragment
 *
 */
public class V3DiscountMallFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, MyScrollView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Obtained lazily in getModuleSetting from the private "contacts" preferences file.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Rebuilt by setAdScroll after each ad load; its item clicks come back through onClick(int).
     */
    private AbSlidingPlayView mAutoScrollBanner;//  头部广告
    private LinearLayout progressLl;
    private GridView youhui_commodity_lv;// 京东优惠商品列表
    private MyGridView mCategoryGv;// 分类
    private MyGridView youhui_cate_gv;// 分类2--来自后台
    private RelativeLayout mall_search_bg;
    private LinearLayout mYhsc_search_ll;
    private Button mall_to_search;// 点击搜索

    /**
     * Built in initView over goodsData itself, so items appended to that list are the ones the
     * grid shows.
     */
    private V3CommdityAdapter commdityAdapter;
    /**
     * Every fetch path, on success or failure, calls onRefreshComplete here so the pull indicator
     * stops.
     */
    private PullToRefreshScrollView selectScroll;
    /**
     * Replaced wholesale by each successful page fetch; the area tail icon is read from whichever
     * page arrived last.
     */
    protected CommdityBean commdityBean = new CommdityBean();
    /**
     * Overwritten by every page fetch; onItemClick indexes it by grid position, so it must line up
     * with the adapter built from it.
     */
    protected List<CommdityBean.Catergory> cate;
    private LayoutInflater layout_inflater;
    private View mother_view;

    /**
     * Starts at 1. Pull-down resets it to 1, pull-up increments it before fetching, and onError
     * decrements it; e.g. on page 2 a failed pull-up goes to 3 and then back to 2.
     */
    private int current_page = 1;// 当前页
    private int last_page;// 总页数
    private boolean isRefreshComplete = true;

    private Resources res;
    private Gson gson;

    private AdverModel adverModel = new AdverModel();
    /**
     * Points at adverModel's data list; banner position i maps to entry i because setAdScroll adds
     * one image per entry in list order.
     */
    private List<AdverModel.Data> ad_list;

    private String rolltxt = "";

    // 固定
    private List<CommdityBean.Data.Model> model;// 分类
    // 固定
    private List<CommdityBean.Area> area;// 商品
    /**
     * Receives the area header, block and tail views; items are only ever appended here, so
     * isAreaAdded keeps the blocks from repeating.
     */
    private LinearLayout commidy_area;

    /**
     * Accumulates goods across pages and is cleared only by pull-down refresh.
     */
    private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<>();

    /**
     * Set once the area views are built, so later page loads and refreshes don't append a second
     * copy.
     */
    protected boolean isAreaAdded = false;

    /**
     * The callback runs on the looper of the thread that creates the fragment, which lets network
     * callbacks hand parsed data over for view updates.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // getAdert posts what 0 after parsing ads, and getCommdityList posts what 3 after
            // parsing a goods page.
            switch (msg.what) {

                // 更新广告
                case 0:
                    setAdScroll();
                    break;

                // 刷新分类，bean
                case 3:
                    try {
                        // Stops the pull indicator and hides the first-load progress view on every
                        // pass, whether it follows the first load, a refresh or a next page.
                        selectScroll.onRefreshComplete();
                        progressLl.setVisibility(View.GONE);

                        if (layout_inflater == null) {
                            layout_inflater = LayoutInflater.from(getActivity());
                        }

                        // 是否有系统的分类--分类icon
                        if (model != null && model.size() != 0) {
                            // A new adapter is built on each pass, so the icon grid shows the
                            // model list from the latest page.
                            HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(getActivity(), model);
                            mCategoryGv.setAdapter(adapter);
                        } else {
                            mCategoryGv.setVisibility(View.GONE);
                        }

                        // 是否有来自后台的分类
                        if (cate != null && cate.size() != 0) {
                            // The backend categories get their own adapter, built from cate.
                            HorizontalListViewAdapter cate_adapter = new HorizontalListViewAdapter(getActivity(), cate, 1);
                            youhui_cate_gv.setAdapter(cate_adapter);
                        } else {
                            youhui_cate_gv.setVisibility(View.GONE);
                        }

                        // goodsData is already the adapter's list; setList hands it over again
                        // after the new page was appended.
                        commdityAdapter.setList(goodsData);// 加入商品

                        // Areas are built only on the first pass that has any, so later pages
                        // never change this section.
                        if (area != null && area.size() != 0 && isAreaAdded == false) {

                            // 区域
                            for (CommdityBean.Area the_one : area) {
                                // 添加区域头部
                                View topView = layout_inflater.inflate(R.layout.v3_colum_top, null);
                                // Each area starts with a header image inflated from the shared
                                // top layout.
                                Glide.with(getActivity()).load(the_one.getIcon())
                                        .into((ImageView) topView.findViewById(R.id.top_iv));
                                commidy_area.addView(topView);

                                // 添加区域子分类
                                List<CommdityBean.Area.AreaGoodData> good_data = the_one.getData();

                                // An area with an empty data list gets only its header.
                                if (good_data.size() != 0) {
                                    LinearLayout mother_layout;
                                    // A count of exactly three picks container1; any other count
                                    // picks container2. For example, 3 entries use container1, and
                                    // 2 or 4 entries use container2.
                                    switch (good_data.size()) {
                                        case 3:
                                            mother_layout = (LinearLayout) layout_inflater
                                                    .inflate(R.layout.v3_colum_container1_new, null);
                                            break;
                                        default:
                                            mother_layout = (LinearLayout) layout_inflater
                                                    .inflate(R.layout.v3_colum_container2_new, null);
                                            break;
                                    }

                                    // 绑定数据
                                    bindViewWithData(mother_layout, good_data);
                                    // The block goes below its header, so the views alternate
                                    // header, block, header, block in area order.
                                    commidy_area.addView(mother_layout);

                                }

                            }

                            // 添加区域尾部
                            View topView = layout_inflater.inflate(R.layout.v3_colum_top, null);
                            // A single tail uses the same header layout, but its icon comes from
                            // the page's top-level data.
                            Glide.with(getActivity()).load(commdityBean.getData().getIcon())
                                    .into((ImageView) topView.findViewById(R.id.top_iv));
                            commidy_area.addView(topView);

                            isAreaAdded = true;
                        }

                    } catch (Exception e) {
                        // Any exception while building views ends this pass with only a console
                        // line; views already added stay.
                        System.out.println("Test Point");
                    }
                    break;

                // 上拉加载更多
                case 4:

                    try {
                        // Expects a CommdityBean in msg.obj; a null object or any non-"000000"
                        // code leaves the page and refresh state untouched.
                        CommdityBean commdityMoreBean = (CommdityBean) msg.obj;

                        if (commdityMoreBean != null) {
                            if (commdityMoreBean.getCode().equals("000000")) {
                                commdityMoreBean.getData().getGoods().getData();
                                // The page number is taken from the server reply rather than the
                                // local counter.
                                current_page = commdityMoreBean.getData().getGoods().getCurrentPage();
                                selectScroll.onRefreshComplete();
                                isRefreshComplete = true;
                            }
                        }

                    } catch (Exception e) {
                        // On any failure the indicator is still stopped and the flag reset.
                        selectScroll.onRefreshComplete();
                        isRefreshComplete = true;
                    }

                    break;

                default:
                    break;
            }
            // Returning false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Parses the stored JSON, and for every module whose mode_name equals this class's fully
     * qualified name, parses mode_extra as an int into CommonValues.TRADING_FRAME_TYPE. A later
     * match overrides an earlier one, and an extra that can't be parsed leaves the value
     * unchanged.
     */
    private void getModuleSetting() {
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("contacts", getActivity().MODE_PRIVATE);
        }
        String CONFIG = sharedPreferences.getString("moduleConfig", "");
        if (!CONFIG.equals("")) {
            // gson is created in initView, so this must run after it; initData is called after
            // initView for that reason.
            ModuleBeans modules = gson.fromJson(CONFIG, ModuleBeans.class);
            modules.getData().size();
            for (ModuleBeans.Module t : modules.getData()) {
                if (t.getMode_name().equals(getClass().getName())) {
                    if (t.getMode_extra() != null && !t.getMode_extra().equals("")) {
                        try {
                            CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(t.getMode_extra());
                        } catch (Exception e) {

                        }

                    }
                }
            }

        }
    }

    // 更新广告
    private void setAdScroll() {
        try {
            // Playback stops before the images are swapped and restarts only when new ones exist.
            mAutoScrollBanner.stopPlay();

            List<AdverModel.Data> mAdsData = adverModel.getData();
            if (mAdsData != null && mAdsData.size() > 0) {
                // Old images are removed first so repeated ad loads don't stack.
                mAutoScrollBanner.removeAllViews();
                // 添加广告图片
                for (int i = 0; i < mAdsData.size(); i++) {
                    AdverModel.Data t = mAdsData.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    // FIT_XY stretches each image to the banner's bounds regardless of its aspect
                    // ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getActivity()).load(t.getImg()).into(imageView);
                    mAutoScrollBanner.addView(imageView);
                }
                mAutoScrollBanner.startPlay();
            } else {
                // An empty or missing ad list leaves the banner stopped and empty.
                mAutoScrollBanner.removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    // 绑定数据
    protected void bindViewWithData(LinearLayout mother_layout, List<CommdityBean.Area.AreaGoodData> good_data) {
        // For entry i, the views are looked up by ids built as "mode" + (i + 1) + suffix, so the
        // layout must define mode1_..., mode2_... and so on; e.g. i = 0 looks for "mode1_title"
        // and "mode1_child". The catch ends binding at the first failing entry, and earlier
        // entries stay bound.
        try {
            // 绑定数据
            for (int i = 0; i < good_data.size(); i++) {
                ImageView mode1_title = (ImageView) mother_layout.findViewById(
                        res.getIdentifier("mode" + (i + 1) + "_title", "id", getActivity().getPackageName()));
                TextView mode1_name = (TextView) mother_layout.findViewById(
                        res.getIdentifier("mode" + (i + 1) + "_name", "id", getActivity().getPackageName()));
                ImageView mode1_item_pic = (ImageView) mother_layout.findViewById(
                        res.getIdentifier("mode" + (i + 1) + "_item_pic", "id", getActivity().getPackageName()));
                ImageView mode1_item_pic2 = (ImageView) mother_layout.findViewById(res
                        .getIdentifier("mode" + (i + 1) + "_item_pic2", "id", getActivity().getPackageName()));

                LinearLayout mode1_child = (LinearLayout) mother_layout.findViewById(
                        res.getIdentifier("mode" + (i + 1) + "_child", "id", getActivity().getPackageName()));

                Glide.with(getActivity()).load(good_data.get(i).getIcon()).into(mode1_title);

                mode1_name.setText(good_data.get(i).getDescribe());

                // Every entry needs at least one recommend item, which fills the main picture.
                Glide.with(getActivity())
                        .load(good_data.get(i).getRecommend().get(0).getItempic()).centerCrop()
                        .placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mode1_item_pic);

                // The second picture is bound only when the chosen layout has a pic2 view, and it
                // then needs a second recommend item.
                if (mode1_item_pic2 != null) {
                    Glide.with(getActivity())
                            .load(good_data.get(i).getRecommend().get(1).getItempic()).centerCrop()
                            .placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                            .into(mode1_item_pic2);

                }

                // 计算利润
                BigDecimal b1 = new BigDecimal(good_data.get(i).getGoods().getItemfee());
                BigDecimal b2 = new BigDecimal(good_data.get(i).getGoods().getItemfee2());
                b1.subtract(b2);

                // The tag carries the entry so onClick can recover it; these clicks land in this
                // fragment's onClick(View) default branch.
                mode1_child.setTag(good_data.get(i));
                mode1_child.setOnClickListener(this);
            }
        } catch (Exception e) {
            Log.e("错误提示", e.toString());
        }

    }

    /**
     * Posts position, user, mobile, agent and a seconds timestamp, plus an MD5 token over those
     * values.
     */
    private void getAdert() {
        HttpUtils http = new HttpUtils();
        String position = "11";
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", position);
        params.addBodyParameter("user_id", CommonValues.iUID);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);

        // Unix time in whole seconds, used both as a parameter and inside the token.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        StringBuilder sb = new StringBuilder();
        // Keys are joined as key=value with "&" in alphabetical order, then time and
        // CommonValues.tianhanKey are appended with no separator, e.g.
        // agent_id=A&mobile=M&position=11&user_id=U followed by the time and the key. The server
        // must build the same string, so order and separators can't change.
        sb.append("agent_id=").append(CommonValues.iAgentId).append("&").append("mobile=").append(CommonValues.iMyPhoneNumber)
                .append("&position=").append(position).append("&").append("user_id=").append(CommonValues.iUID)
                .append(time).append(CommonValues.tianhanKey);
        params.addBodyParameter("token", AppUtils.md5(sb.toString()));

        http.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("************-----------" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject obj = new JSONObject(info.result);
                            System.out.println(info.result);
                            // Only code 1 is handled as success; any other code shows the server's
                            // msg, and only while the fragment is still attached.
                            if (obj.getInt("code") == 1) {
                                // Replaces the model and repoints ad_list; message 0 then rebuilds
                                // the banner through the handler.
                                adverModel = gson.fromJson(info.result, AdverModel.class);

                                ad_list = adverModel.getData();
                                mHandler.sendEmptyMessage(0);
                            } else if (isAdded()) {
                                Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Signs agent_id and page with time and CommonValues.iKey appended, hashes the string with
     * MD5.getMD5, and sends the same values as GET parameters.
     */
    private void getCommdityList(String cate_id, String page) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            StringBuilder sb = new StringBuilder();
            sb.append("agent_id=").append(CommonValues.iAgentId).append("&").append("page=").append(page).append(time).append(CommonValues.iKey);
            String token = MD5.getMD5(sb.toString());

            // The request is tagged with this fragment; with NO_CACHE the cache key is never read
            // back.
            OkGo.<String>get(CommonValues.BASEURL + CommonValues.JDHOMAPAGE).tag(this).cacheKey("commdityList")
                    // 是否禁用缓存
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId).params("page", page).params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();

                            try {
                                // Each page replaces commdityBean and overwrites cate, model and
                                // area, while its goods are appended to goodsData.
                                commdityBean = gson.fromJson(body, CommdityBean.class);
                                goodsData.addAll(commdityBean.getData().getGoods().getData());

                                cate = commdityBean.getData().getCate();
                                model = commdityBean.getData().getModel();
                                area = commdityBean.getData().getArea();

                                System.out.println("测试信息" + commdityBean.toString());
                                // Each send runs a full what 3 pass in the handler; the area views
                                // still appear once because of isAreaAdded.
                                mHandler.sendEmptyMessage(3);

                                // 取来动态添加的内容
                                mHandler.obtainMessage(3, commdityBean).sendToTarget();
                            } catch (Exception e) {
                                System.out.println("造成的错误=" + e.getMessage());
                                // Parse failures are routed into onError, so the UI is reset and
                                // the page counter rolled back as for a network error.
                                onError(response);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                            progressLl.setVisibility(View.GONE);
                            selectScroll.onRefreshComplete();
                            // Undoes the increment from onPullUpToRefresh; a failed first load
                            // drops it from 1 to 0, so the next pull-up requests page 1.
                            current_page--;
                            // The toast needs the fragment attached, because getActivity() is used
                            // as its context.
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        }


                    });


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the goods fetch for current_page, then the ad fetch, then reads the module config,
     * which must follow initView.
     */
    private void initData() {
        getCommdityList("", String.valueOf(current_page));

        // 获取广告数据
        getAdert();
        // 获取模块配置
        getModuleSetting();
    }

    /**
     * One listener per widget, all routed to this fragment; the grids share onItemClick and are
     * told apart by their view id.
     */
    private void initListener() {
        mAutoScrollBanner.setOnItemClickListener(this);
        youhui_commodity_lv.setOnItemClickListener(this);
        mCategoryGv.setOnItemClickListener(this);
        youhui_cate_gv.setOnItemClickListener(this);
        selectScroll.setOnRefreshListener(this);
        selectScroll.setOnMyScrollListener(this);
        mall_to_search.setOnClickListener(this);
    }

    /**
     * Must run first: res, gson and every view field used by the other methods are set here.
     */
    private void initView() {
        res = getResources();
        gson = new Gson();
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        youhui_commodity_lv = (GridView) mother_view.findViewById(R.id.youhui_commodity_lv);
        youhui_commodity_lv.setNumColumns(2);
        // Two equal columns; e.g. a 1080 px wide screen gives 540 px per column, and the adapter
        // gets the same width.
        youhui_commodity_lv.setColumnWidth(width / 2);
        commdityAdapter = new V3CommdityAdapter(getActivity(), goodsData, width / 2);
        youhui_commodity_lv.setAdapter(commdityAdapter);

        mall_search_bg = (RelativeLayout) mother_view.findViewById(R.id.mall_search_bg);
        // 进行广告布局的设置
        mAutoScrollBanner = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);
        mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);

        progressLl = (LinearLayout) mother_view.findViewById(R.id.commdity_progress_bar_ll);

        commidy_area = (LinearLayout) mother_view.findViewById(R.id.commidy_area);

        mCategoryGv = (MyGridView) mother_view.findViewById(R.id.youhui_category_gv);

        youhui_cate_gv = (MyGridView) mother_view.findViewById(R.id.youhui_cate_gv);

        selectScroll = (PullToRefreshScrollView) mother_view.findViewById(R.id.select_scroll);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);

        mYhsc_search_ll = (LinearLayout) mother_view.findViewById(R.id.yhsc_search_ll);

        mall_to_search = (Button) mother_view.findViewById(R.id.mall_to_search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment_create", "DiscountMallFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // The layout is not attached to container here; the fragment manager attaches the returned
        // view.
        mother_view = inflater.inflate(R.layout.fragment_v3discountmall, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onClick(View view) {
        // The search button opens search history; any other view reaching here must carry an
        // AreaGoodData tag set by bindViewWithData.
        switch (view.getId()) {

            case R.id.mall_to_search:
                Intent intent = new Intent(getActivity(), V3SearchHistoryActivity.class);
                startActivity(intent);
                break;

            default:
                // A view without such a tag leaves item null, and the getUrl call throws.
                CommdityBean.Area.AreaGoodData item = (CommdityBean.Area.AreaGoodData) view.getTag();
                Intent category_intent = new Intent(getActivity(), V3SpecialCommdityCategoryActivity.class);
                category_intent.putExtra("url", item.getUrl());
                category_intent.putExtra("method", item.getMethod());
                category_intent.putExtra("order_type", item.getFlag());
                startActivity(category_intent);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("点击了");
        // Dispatch is by the id of the grid that was clicked.
        switch (parent.getId()) {
            case R.id.youhui_commodity_lv:
                Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
                // Goods are read through the adapter, so the position maps into the list it
                // currently holds.
                CommdityBean.GoodData goodsData = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (goodsData != null) {
                    intent.putExtra("id", goodsData.getId());
                    intent.putExtra("item_type", goodsData.getItem_type());
                    intent.putExtra("url", goodsData.getUrl());
                    startActivity(intent);
                }
                break;

            // 京东优惠
            case R.id.youhui_category_gv:
                Intent category_intent = new Intent(getActivity(), V3SpecialCommdityCategoryActivity.class);
                // The url picks the type: contains "hot" gives 1, otherwise "price" gives 2,
                // otherwise "news" gives 3, and none of them adds no type extra; e.g. a url with
                // both "hot" and "price" gives 1 because "hot" is checked first.
                CommdityBean.Data.Model model2 = model.get(position);
                category_intent.putExtra("url", model2.getUrl());
                category_intent.putExtra("method", model2.getMethod());
                category_intent.putExtra("order_type", model2.getFlag());

                if (model2.getUrl().contains("hot")) {
                    category_intent.putExtra("type", 1);
                } else if (model2.getUrl().contains("price")) {
                    category_intent.putExtra("type", 2);
                } else if (model2.getUrl().contains("news")) {
                    category_intent.putExtra("type", 3);
                }

                startActivity(category_intent);
                break;

            // 来自后台的分类
            case R.id.youhui_cate_gv:
                System.out.println("点击了");
                try {
                    category_intent = new Intent(getActivity(), V3SpecialCommdityCategoryActivity.class);
                    CommdityBean.Catergory the_one = cate.get(position);
                    // Every backend category opens the same fixed endpoint with GET, and only
                    // cate_id differs.
                    category_intent.putExtra("url", "api/v4/allarea");
                    category_intent.putExtra("method", "get");
                    category_intent.putExtra("cate_id", the_one.getId());
                    startActivity(category_intent);
                } catch (Exception e) {
                    System.out.println("错误的点击信息=" + e.getMessage());
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The list is cleared before the fetch, so after the reload the grid holds only page 1.
        goodsData.clear();
        current_page = 1;
        getCommdityList("", String.valueOf(current_page));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The counter is advanced before the request, and onError rolls it back if the request
        // fails.
        current_page++;
        getCommdityList("", String.valueOf(current_page));
    }

    @Override
    public void onScroll(int scrollY) {
        // Fades the search background in over the first 600 px: alpha is scrollY / 600, e.g. 300
        // gives 0.5. Past 600 it keeps the last value set.
        if (scrollY <= 600) {
            mall_search_bg.setAlpha(scrollY / 600f);
        }
    }

    /**
     * 广告栏
     */
    @Override
    public void onClick(int position) {
        // A url starting with "http" opens in BrowserActivity. Otherwise the url must be JSON with
        // an "android" object holding "class", a class name, and "value", a JSON object written as
        // a string whose keys each become a string extra. Any parse or lookup failure is swallowed
        // and nothing opens.
        try {
            String url = ad_list.get(position).getUrl();
            if (url.startsWith("http")) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                JSONObject obj = new JSONObject(url);
                obj = obj.getJSONObject("android");
                // getString throws on a missing key rather than returning null, so in practice
                // only an empty class name returns early here.
                if (obj.getString("class") == null || obj.getString("class").equals("")) {
                    return;
                }
                // The target activity is loaded by name; an unknown name throws and is swallowed
                // by the catch.
                Intent intent = new Intent(getActivity(), Class.forName(obj.getString("class")));
                JSONObject value = new JSONObject(obj.getString("value"));
                // The value string is parsed again only to list its keys; each key's value is read
                // from the first parse as a string.
                JSONArray names = new JSONObject(obj.getString("value")).names();
                for (int i = 0; i < names.length(); i++) {
                    intent.putExtra(names.getString(i), value.getString(names.getString(i)));
                }
                startActivity(intent);
            }
        } catch (Exception e) {
        }

    }

}

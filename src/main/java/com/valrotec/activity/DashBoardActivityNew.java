/*
 * Hosts the main dashboard: a ViewPager of fragments whose class names come from a string-array
 * resource, kept in step with a bottom RadioGroup where page i matches radio child i. onCreate
 * runs initView (copies Common values into CommonValues, builds the pages, then either adds the
 * extra distribution page at once or registers first), then initListener, then initData (call-back
 * line query, user info load, update check). Worker threads and HTTP callbacks report back through
 * the main-thread handler. Message 1000 carries the update-check result code, and FENXIAO_FRAGMENT
 * appends one more fragment and shows its tab. The static instant points at the most recently
 * created instance.
 */
package com.valrotec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.adapter.FragmentAdapter;
import com.valrotec.http.HttpClient;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.http.ResponseHandler;
import com.valrotec.http.modle.CommonResult;
import com.valrotec.mode.CallLineModel;
import com.valrotec.setting.AnalysisXML;
import com.valrotec.utils.AppUpdate;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.valrotec.utils.MobileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.welvolio.R;
import com.ixronor.commonValues.CommonValues;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivityNew extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Handler message code for appending the reflected distribution fragment; it must stay
     * distinct from 1000, which carries the update-check result.
     */
    private static final int FENXIAO_FRAGMENT = 1001;
    public RadioGroup bottom_bar_rg;
    public ViewPager adshboard_vp;
    /**
     * Shared with the pager adapter. List order must match the RadioGroup child order, because the
     * page and tab listeners map index i to child i in both directions.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentAdapter adapter_adshboard_vp;
    private TextView keyboard_change;
    private LinearLayout keyboard_dial;
    private TextView keyboard_txl;

    /**
     * Written by the update-check thread before it sends message 1000, so the handler always reads
     * the body that produced that message.
     */
    protected String responseXml;
    protected AnalysisXML _AnalysisXML;
    protected String download;
    private String describe;
    /**
     * One static client serves every registration request from any instance.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Assigned in onCreate, so it is null until the first instance is created and afterwards
     * points at the latest one.
     */
    private static DashBoardActivityNew instant;
    public static DashBoardActivityNew getInstant() { return instant; }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and show dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    String code = (String) msg.obj;
                    // Only the result code "0" leads on; the null check covers a message whose obj
                    // is null.
                    if (code!=null&&code.equals("0")) {
                        download = _AnalysisXML.paramXml(responseXml, "url");
                        SharedPreferences share = getSharedPreferences("VALROTEC", MODE_PRIVATE);
                        // The URL is saved before the length check, so an empty value is stored as
                        // well.
                        share.edit().putString("URL", download).commit();
                        if (null != download&&download.length()>0) {
                            confirmUpdate();
                        }

                    }
                    break;
                case FENXIAO_FRAGMENT:
                    try {
                        // Loaded by name through reflection, so the class needs a public
                        // no-argument constructor. Any failure is logged and caught, which leaves
                        // the tab hidden and the page list unchanged.
                        Class clazz = Class.forName("com.valrotec.fragment.HaixunFenXiaoFragment");
                        fragments.add((Fragment) clazz.newInstance());
                        // The same list object is handed back so the pager picks up the extra page
                        // before its tab is made visible.
                        adapter_adshboard_vp.setFragmentList(fragments);
                        findViewById(R.id.main_tab_more).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e("初始化错误", e.getMessage());
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Instantiates each class named in R.array.fragments, in resource order. The try wraps the
     * whole loop, so the first failing name stops it: earlier fragments stay in the list and later
     * ones are never created.
     */
    public void initFragments() {
        try {
            String[] fragment_names = getResources().getStringArray(R.array.fragments);
            for (String fragment_name : fragment_names) {
                Class clazz = Class.forName(fragment_name);
                fragments.add((Fragment) clazz.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called on the main thread, because tipHandler is bound to the calling thread's
     * looper. The dialog is non-cancelable and appears only when tipHandler receives a message.
     */
    protected void downLoadApk() {
        final ProgressDialog pds = new ProgressDialog(this);
        pds.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pds.setCancelable(false);
        final Handler tipHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // arg1 is a size in bytes, divided by 1024 twice; for example 5242880 becomes 5.00
                // and the message ends in "5.00M".
                final double sizeMb = msg.arg1 / 1024f / 1024f;// mbyte
                DecimalFormat df = new DecimalFormat("#0.00");
                System.out.println(sizeMb);
                pds.setMessage(getResources().getString(R.string.file_size) + df.format(sizeMb) + "M");
                pds.show();
            }

        };

        // The download runs off the main thread. On success the file is opened with the
        // package-archive MIME type. Any exception shows a toast through runOnUiThread. The
        // finally block dismisses the dialog in both cases.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = AppUpdate.getFileFromServer(download, pds,
                            tipHandler);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(DashBoardActivityNew.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    pds.dismiss();
                }
            }
        }.start();
    }

    /**
     * Only the positive button starts the download; the negative listener is empty, so that button
     * just closes the dialog.
     */
    public void confirmUpdate() {
        final Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.more_title_11).setMessage(R.string.app_update_new)
                .setPositiveButton(R.string.app_ok_tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadApk();
                    }
                }).setNegativeButton(R.string.cancel_update,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        dialog.show();

    }

    /**
     * On a worker thread, POSTs an XML body with the agent id, platform and version code to
     * Common.updatePath(), then reads the reply fully into memory. If the reply is non-empty, it
     * extracts code and describe and sends code to the handler as message 1000. A non-200 status
     * throws into the catch below, so no message is sent; the same happens on any I/O error.
     */
    private void updateAPK() {
        Thread thread = new Thread() {
            public void run() {
                StringBuilder xml = new StringBuilder();
                xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                xml.append("<root>");
                xml.append("<productid>" + Common.iAgentId + "</productid>");
                xml.append("<platform>android</platform>");
                xml.append("<version>" + Common.iVersionCode + "</version>");
                xml.append("</root>");
                try {
                    byte[] xmlbyte = xml.toString().getBytes("UTF-8");
                    System.out.println(xml);
                    URL url = new URL(Common.updatePath());
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Only the connect phase has a timeout; reading the reply has none.
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // Content-Length is the length of the UTF-8 bytes, not the character count,
                    // which matters when the ids contain non-ASCII characters.
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(xmlbyte.length));
                    conn.setRequestProperty("Content-Type",
                            "text/xml; charset=UTF-8");

                    conn.getOutputStream().write(xmlbyte);
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();

                    if (conn.getResponseCode() != 200) {
                        throw new RuntimeException("\ufffd\ufffd\ufffd\ufffdurl\u02a7\ufffd\ufffd");
                    } else {
                        InputStream is = conn.getInputStream();

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int len = 0;
                        byte[] buf = new byte[1024];

                        // Copies the reply in chunks of up to 1024 bytes until read returns -1.
                        while ((len = is.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        is.close();
                        conn.disconnect();
                        responseXml = out.toString("UTF-8");
                        Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=", responseXml);
                        out.close();
                        // Created before the message is sent, so handler case 1000 finds a
                        // non-null parser.
                        _AnalysisXML = new AnalysisXML();
                        // An empty reply sends no message, so no update dialog appears.
                        if (responseXml != null && responseXml.length() != 0) {
                            String code = _AnalysisXML.paramXml(responseXml, "code");

                            describe = _AnalysisXML.paramXml(responseXml, "describe");
                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = code;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        };
        thread.start();
    }

    /**
     * Queries the call-back line numbers. The token is the MD5 of
     * "act=backline&agent_id=A&mobile=M" followed directly by the seconds timestamp T and the key
     * K, with no separators, giving "…mobile=MTK".
     */
    private void getCall() {
        HttpUtils http = new HttpUtils();

        String mobile = Common.iMyPhoneNumber;
        String time = Long.toString(System.currentTimeMillis() / 1000);
        String md5_string = "act=backline&agent_id=" + Common.iAgentId + "&mobile=" + mobile
                + time + Common.tianhanKey;
        String token = AppUtils.md5(md5_string);
        System.out.println(time);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("act", "backline");
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", token);
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(arg0.result);

                            // getString throws when the "data" key is missing. That exception is
                            // caught below, so such a reply skips both branches, including the
                            // error toast.
                            String data = obj.getString("data");
                            System.out.println(data);
                            // On code 1 the raw reply is parsed a second time with Gson into
                            // CallLineModel. Its phone field is a comma-separated list, so "a,b"
                            // becomes two numbers.
                            if (obj.getInt("code") == 1) {
                                CallLineModel callLineModel = new CallLineModel();
                                Gson gson = new Gson();
                                callLineModel = gson.fromJson(arg0.result,
                                        CallLineModel.class);
                                String[] phones = callLineModel.getData().getPhone().split(",");
                                int version = callLineModel.getData().getVersion();
                                updateCallBackNumbers(version, phones);
                            } else {
                                Toast.makeText(DashBoardActivityNew.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The version is reset to 0 at once and set to numberVer only after the contact rewrite
     * reports a non-zero result. On a null or empty list, or on a failure, it stays 0.
     */
    private void updateCallBackNumbers(final int numberVer, final String[] numbers) {
        Common.iCallbackNumberVer = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (numbers != null && numbers.length > 0) {
                    try {
                        // Contacts under the app_line name are deleted before the new batch is
                        // added, so repeated calls replace the entries instead of piling up
                        // duplicates.
                        MobileUtil.deleteContact(DashBoardActivityNew.this,DashBoardActivityNew.this.getString(R.string.app_line));
                        int res = MobileUtil.batchAddContact(DashBoardActivityNew.this, numbers,DashBoardActivityNew.this.getString(R.string.app_line));
                        if (res != 0) {
                            Common.iCallbackNumberVer = numberVer;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The token is the MD5 of phone, password, agent id, a millisecond timestamp and a constant,
     * concatenated. Unlike getCall, this timestamp is in milliseconds. If MD5 is unavailable, the
     * request is still sent without a token. The reply is parsed into CommonResult by
     * ResponseHandler and passed to listener.
     */
    private void sumbitRegister(String phoneNum, String pwd, final OnDataArrivedListener<CommonResult> listener) {
        ResponseHandler<CommonResult> responseHandler = new ResponseHandler<>(CommonResult.class);
        responseHandler.setOnDataArrivedListener(listener);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("pass_word", pwd);
        params.put("phone", phoneNum);
        params.put("agent_id", Common.iAgentId);
        long time = System.currentTimeMillis();
        params.put("time", time);
        try {
            params.put("token", MD5.getMD5(phoneNum + pwd + Common.iAgentId + time + "YOUR_REGISTER_SIGN_KEY"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // These calls are static, so the retry rules apply to every AsyncHttpClient in the
        // process, not only this request.
        AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
        AsyncHttpClient.allowRetryExceptionClass(ConnectTimeoutException.class);
        client.post(HttpClient.BASE_URL + "/Api/User/register",
                params, responseHandler);
    }


    /**
     * All three calls start independent work. getCall and updateAPK return at once, and their
     * results arrive later through callbacks or the handler.
     */
    private void initData() {
        getCall();
        Common.getUserInfo(this);
        updateAPK();
    }

    /**
     * Wires both directions: a tab check moves the pager, and a page change checks the matching
     * tab.
     */
    private void initListener() {
        bottom_bar_rg.setOnCheckedChangeListener(this);
        adshboard_vp.setOnPageChangeListener(this);
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        this.startActivity(i);
    }

    private void initView() {
        // Copied before initFragments so the fragments constructed below already see these values.
        // NEWBASEURL also gets BASEURL.
        CommonValues.BASEURL = Common.BASEURL;
        CommonValues.ADVERTISEURL = Common.ADVERTISEURL;
        CommonValues.NEWBASEURL = Common.BASEURL;
        CommonValues.iAgentId = Common.iAgentId;
        CommonValues.iKey = Common.iKey;
        CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
        CommonValues.iUID = Common.iUID;
        CommonValues.tianhanKey = Common.tianhanKey;
        CommonValues.iWidthPixels = Common.iWidthPixels;
        CommonValues.iheightPixels = Common.iheightPixels;
        initFragments();
        // The adapter holds the same list that handler case FENXIAO_FRAGMENT later appends to.
        this.adapter_adshboard_vp = new FragmentAdapter(getSupportFragmentManager(), fragments);
        this.adshboard_vp = (ViewPager) findViewById(R.id.adshboard_vp);
        // Keeps one page on each side of the current one alive.
        this.adshboard_vp.setOffscreenPageLimit(1);
        this.adshboard_vp.setAdapter(this.adapter_adshboard_vp);
        bottom_bar_rg = (RadioGroup) findViewById(R.id.bottom_bar_rg);
        // Loads the stored id into Common.iUser_id. A non-empty id posts the message, which runs
        // after onCreate returns. An empty id registers first.
        Common.getUser_id(this);
        if (!Common.iUser_id.equals("")) {
            handler.sendEmptyMessage(FENXIAO_FRAGMENT);
        } else {
            initFenxiao();
        }
    }

    private void initFenxiao() {
        sumbitRegister(Common.iMyPhoneNumber, Common.iPassword, new OnDataArrivedListener<CommonResult>() {
            @Override
            public void onDataArrived(CommonResult data) {
                // The reply counts only when it has a data object, a non-empty user_id and code
                // "1".
                if (data != null && null != data.data && !TextUtils.isEmpty(data.data.user_id) && data.code.equals("1")) {
                    Common.iUser_id = data.data.user_id;
                    if (!TextUtils.isEmpty(data.data.wx_openid)) {
                        Common.iWX_open_id = data.data.wx_openid;
                    }
                    // Checked after wx_openid, so when both are present the app open id wins.
                    if (!TextUtils.isEmpty(data.data.wx_app_openid)) {
                        Common.iWX_open_id = data.data.wx_app_openid;
                    }
                    if (!TextUtils.isEmpty(data.data.share_link_pc)) {
                        Common.iWX_share_link = data.data.share_link_pc;
                    }
                    if (!TextUtils.isEmpty(data.data.weixin_share_title)) {
                        Common.iWX_share_title = data.data.weixin_share_title;
                    }
                    if (!TextUtils.isEmpty(data.data.weixin_share_desc)) {
                        Common.iWX_share_desc = data.data.weixin_share_desc;
                    }
                    // Persisting the id lets the next launch take the direct branch in initView
                    // and skip registration.
                    Common.saveUser_id(DashBoardActivityNew.this);
                    handler.sendEmptyMessage(FENXIAO_FRAGMENT);

                }
            }

            // A failed request is ignored: the tab stays hidden and registration runs again on the
            // next launch.
            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    /**
     * Does not call super, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the views are built, so getInstant() returns this instance during the init
        // calls.
        instant = this;
        setContentView(R.layout.activity_dashboard_new);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Page position is used directly as the radio child index, for example page 2 checks the third
     * button.
     */
    @Override
    public void onPageSelected(int position) {
        bottom_bar_rg.check(bottom_bar_rg.getChildAt(position).getId());
    }

    /**
     * Linear search for the index of the checked child; the third button moves the pager to page
     * 2.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int size = radioGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                adshboard_vp.setCurrentItem(i);
                break;
            }
        }

    }


    /**
     * No id has a case, so every click falls through to default and does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            default:
                break;
        }

    }
}

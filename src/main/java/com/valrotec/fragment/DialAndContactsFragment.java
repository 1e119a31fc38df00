/*
 * Runs a dial pad screen. Digit keys build the number in the shared Common.iCallNumber and mirror
 * it into mobile_area, and each change starts a background scan of the contact list whose result
 * reaches the match list through mHandler. The control key with a number entered asks the server
 * for the balance, then opens CallWaitActivity or a low funds dialog. onCreateView runs initView,
 * initListener and initData in that order, so views exist before listeners are set and before
 * handler messages 0, 1 and 3 fill the ad banner, call log and match list. Common.iCallNumber and
 * Common.iCallName are shared with other screens.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.greendao.CallLogData;
import com.greendao.KaguPhones;
import com.valrotec.CallLogAdapter;
import com.valrotec.CallWaitActivity;
import com.valrotec.Common;
import com.valrotec.ContactDetail;
import com.valrotec.ContactSearchActivity;
import com.valrotec.ContactsActivity;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.MatchContactAdapter;
import com.valrotec.adapter.ContactsListAdapter;
import com.valrotec.bean.ContactsDetailsMessage;
import com.ixronor.bean.AdverModel;
import com.valrotec.mode.BalanceModel;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AnimationUtil;
import com.ixronor.utils.AppUtils;
import com.valrotec.utils.PlaySoundPool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvolio.R;
import com.ixronor.activity.BrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DialAndContactsFragment extends Fragment implements View.OnLongClickListener, AdapterView.OnItemLongClickListener,
        AbSlidingPlayView.AbOnItemClickListener, TextWatcher, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    private View function_area;
    private TextView mobile_area;
    private LinearLayout dialandcontacts_keyboard;
    private RelativeLayout mother_view;
    private ImageButton btn1;
    private ImageButton btn2;
    private ImageButton btn3;
    private ImageButton btn4;
    private ImageButton btn5;
    private ImageButton btn6;
    private ImageButton btn7;
    private ImageButton btn8;
    private ImageButton btn9;
    private ImageButton btn10;
    private ImageButton btn11;
    private ImageButton btn12 = null;
    /**
     * Background loads in getCallLog replace this whole reference, and message 1 then hands it to
     * the adapter on the handler thread.
     */
    private ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
    private ListView contact_list;
    private ContactsListAdapter contacts_adapter;
    private RelativeLayout contacts_container;
    private ImageButton dialandcontacts_control;
    /**
     * Taken from the application in initData before any key can start a search, and read by the
     * search threads and by onItemClick.
     */
    private List<KaguPhones> mContactList;
    private MatchContactAdapter match_contact_adapter;
    /**
     * The list the match adapter shows; message 3 swaps in each new result, and onItemClick
     * indexes it by row position.
     */
    private List<KaguPhones> mSearchList = new ArrayList<KaguPhones>();
    private MyListView mDiallogList;
    private AbSlidingPlayView scroll_ad_playview;
    private ScrollView mScrollView;
    private PlaySoundPool mPlaySoundPool;
    /**
     * Filled by a successful ad request; setAdScroll builds pages from it and the ad click handler
     * reads URLs from it by page position.
     */
    private AdverModel model;
    private CallLogAdapter mCallLogAdapter;
    protected String roll_text;
    private ContentObserver calllog_observer;
    private BroadcastReceiver receiver;
    private BroadcastReceiver contact_receiver;
    private TranslateAnimation up_animation;
    private TranslateAnimation down_animation;
    private DashBoardActivityNew activity;
    /**
     * Its visibility doubles as the keyboard shown flag read by isKeyboardShown and changed by
     * animateKeyboard.
     */
    private LinearLayout latest_sd_content;
    private ViewSwitcher dial_top_vs;

    /**
     * The Handler is built with no Looper, so it binds to the thread that creates the fragment,
     * and the callbacks run there. Background threads post here: 0 means ads are parsed, 1 means
     * the call log is loaded, 3 means the match list is filled (its obj, when set, is the new
     * list). Messages that arrive while the fragment is not added are dropped.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isAdded()) {
                return false;
            }
            switch (msg.what) {
            case 1:
                // A new adapter is made on the first load, or when the list has lost its adapter;
                // later loads only pass the new list to the existing one.
                if (mCallLogAdapter == null || mDiallogList.getAdapter() == null) {
                    mCallLogAdapter = new CallLogAdapter(callLogData, getActivity());
                    mDiallogList.setAdapter(mCallLogAdapter);
                } else {
                    mCallLogAdapter.setArraylist(callLogData);
                }
                break;
            case 3:
                // findName sends message 3 with no obj, so the adapter is just given the current
                // mSearchList again.
                if (msg.obj != null) {
                    mSearchList = (List<KaguPhones>) msg.obj;
                }
                match_contact_adapter.setList(mSearchList);
                match_contact_adapter.notifyDataSetChanged();
                break;
            case 0:
                // The banner takes whatever height the scroll view has beyond the keyboard, e.g.
                // 1200 px minus 800 px leaves 400 px, read at the moment the message is handled.
                scroll_ad_playview.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, mScrollView.getHeight()
                                - dialandcontacts_keyboard.getHeight()));
                setAdScroll();
                break;
            }
            return false;
        }
    });

    /**
     * Shows the match list, then collects off the main thread, in a new list that message 3 makes
     * mSearchList, every contact whose number list contains the typed digits. An empty string
     * matches every contact. A contact whose fields throw is skipped.
     */
    private void matchCallLog(final String match_string) {
        if (contact_list.getVisibility() != View.VISIBLE) {
            contact_list.setVisibility(View.VISIBLE);
        }

        Thread thread = new Thread() {

            public void run() {
                try {
                    List<KaguPhones> found = new ArrayList<KaguPhones>();
                    // Each contact's number list is searched as one string, so typing "38" matches
                    // any stored number that holds "38" anywhere, not only at the start.
                    for (int i = 0; i < mContactList.size(); i++) {
                        try {
                            KaguPhones contact = mContactList.get(i);
                            String phoneNumbers = contact.getPhoneNumList();
                            if (phoneNumbers.contains(match_string)) {
                                found.add(contact);
                            }
                        } catch (Exception innerE) {
                        }
                    }
                    // The result travels by message so that only the handler thread assigns
                    // mSearchList and touches the adapter.
                    mHandler.obtainMessage(3, found).sendToTarget();
                } catch (Exception e) {
                    return;
                }
            }
        };
        thread.start();
    }

    private void showNotFundsDialog(String tip, String msg) {
        // Returns early so no dialog is built on an activity that is going away.
        if(getActivity().isFinishing()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tip).setIcon(android.R.drawable.ic_dialog_info).setMessage(msg)
                .setPositiveButton(R.string.not_funds_go, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogToClose, int whichButton) {
                        // Besides closing the dialog, checks the main_tab_dis button of the
                        // activity's bottom bar.
                        dialogToClose.dismiss();
                        activity.bottom_bar_rg.check(R.id.main_tab_dis);
                    }
                }).setNegativeButton(R.string.not_funds_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void submitQuery() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        // The query is for the user's own number; the number to be called stays in
        // Common.iCallNumber and is not sent.
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // The token is the MD5 of the fields in key order, then the time with no separator, then
        // the key, e.g. "act=balance&agent_id=7&mobile=555" + "1000" + key.
        params.addBodyParameter("token",
                AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + time + Common.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        System.out.println("************-----------" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The reply can come back after the fragment was removed; without this
                        // guard getResources and getActivity below would fail.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(arg0.result);
                            // Read before the code check, so a reply with no data field throws
                            // here and lands in the catch, and neither branch below runs.
                            String msg = obj.getString("data");
                            if (obj.getInt("code") == 4000) {
                                BalanceModel model = new BalanceModel();
                                Gson gson = new Gson();
                                model = gson.fromJson(arg0.result, BalanceModel.class);
                                String mBalance = String.valueOf(model.getData().getBalance());
                                String valid_time = String.valueOf(model.getData().getValid_time());
                                // The balance goes through String then Float; 0.3 shows the low
                                // funds dialog, while 0.5 or more opens the call screen.
                                if (Float.parseFloat(mBalance) < 0.5) {
                                    showNotFundsDialog(getResources().getString(R.string.not_funds_tip1), getResources().getString(R.string.not_funds_msg1));
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CallWaitActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                // Any code other than 4000 shows the server's own msg text.
                                Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void submitCall() {
        // With no own number stored, nothing happens at all: no request, dialog or screen.
        if (Common.iMyPhoneNumber.length() > 0) {
            submitQuery();
        }
    }

    /**
     * Each branch first checks the current visibility, so calling twice with the same flag leaves
     * the view alone; the control button's selected state is true exactly while the keyboard is
     * hidden.
     */
    public void animateKeyboard(boolean is_keyboard_show) {
        if (is_keyboard_show) {
            if (latest_sd_content.getVisibility() == View.INVISIBLE) {
                latest_sd_content.setVisibility(View.VISIBLE);
                latest_sd_content.setAnimation(AnimationUtil.moveToViewLocation());
                dialandcontacts_control.setSelected(false);
            }
        } else {
            if (latest_sd_content.getVisibility() == View.VISIBLE) {
                latest_sd_content.setAnimation(AnimationUtil.moveToViewBottom());
                latest_sd_content.setVisibility(View.INVISIBLE);
                dialandcontacts_control.setSelected(true);
            }
        }
    }

    public boolean isKeyboardShown() {
        // Only INVISIBLE counts as hidden, so GONE would also report the keyboard as shown.
        return !(latest_sd_content.getVisibility() == View.INVISIBLE);
    }

    /**
     * Resets the function area, the match list and the shared number, but leaves mobile_area's
     * text to the caller; failures are swallowed.
     */
    public void clearChanges() {
        try {
            function_area.setVisibility(View.INVISIBLE);
            contact_list.setVisibility(View.GONE);
            Common.iCallNumber = "";
        } catch (Exception e) {

        }
    }

    private void setAdScroll() {
        // Playback stops before pages are rebuilt and only starts again when there is at least one
        // ad, so an empty or missing list leaves the banner cleared and stopped.
        scroll_ad_playview.stopPlay();
        List<AdverModel.Data> mAdsData = model.getData();
        if (mAdsData != null && mAdsData.size() > 0) {
            // The start item is the largest multiple of the ad count not above 1073741823: with 3
            // ads the remainder is 0 and the item is 1073741823, with 4 ads the remainder is 3 and
            // the item is 1073741820.
            scroll_ad_playview.getViewPager().setCurrentItem(1073741823 - 1073741823 % mAdsData.size());
            scroll_ad_playview.removeAllViews();
            // Pages are added in model order, so page i matches model.getData().get(i), which the
            // ad click handler relies on; Glide fills each image later.
            for (int i = 0; i < mAdsData.size(); i++) {
                AdverModel.Data ad = mAdsData.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getActivity()).load(ad.getImg()).into(imageView);
                scroll_ad_playview.addView(imageView);
            }
            scroll_ad_playview.startPlay();
        } else {
            scroll_ad_playview.removeAllViews();
        }
    }

    private void getAdert() {
        String position = "39";
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", Common.iUID);
        params.addBodyParameter("position", position);
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // Same signing scheme as the balance query, with the fields in alphabetical key order
        // before the time and key.
        params.addBodyParameter(
                "token",
                AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + "&position=" + position + "&user_id="
                        + Common.iUID + time + Common.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("************-----------" + arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    System.out.println(arg0.result);
                    // Code 1 means success here; the whole body is parsed into model, and the
                    // banner is built only when message 0 is handled.
                    if (obj.getInt("code") == 1) {
                        model = new AdverModel();
                        Gson gson = new Gson();
                        model = gson.fromJson(arg0.result, AdverModel.class);
                        mHandler.sendEmptyMessage(0);
                    } else {
                        // Any other code shows the server's msg text.
                        Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The "refreshcontacts" broadcast reloads the call log. The receiver is unregistered in
     * onDestroyView.
     */
    private void initData() {
        // The ad request and the call log load both finish later on their own; only the contact
        // list is assigned before this method returns.
        getAdert();
        mContactList = VIVOApplication.getInstance().getContactNameList();
        System.out.println("test point");
        getCallLog();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getCallLog();
            }
        };
        getActivity().registerReceiver(receiver, new IntentFilter("refreshcontacts"));
    }

    private void getCallLog() {
        // Every call starts a new thread, so each "refreshcontacts" broadcast causes a fresh load
        // of the whole call log.
        Thread db_thread = new Thread() {
            public void run() {
                callLogData = VIVOApplication.getInstance().getCallLogData();
                mHandler.sendEmptyMessage(1);
            }
        };
        db_thread.start();
    }

    /**
     * Each digit key has a tag; the star and hash keys have none and get their own cases in
     * onClick, and the hash key also gets a long click that clears the number.
     */
    private void initListener() {
        contact_list.setOnItemClickListener(this);
        mDiallogList.setOnItemClickListener(this);
        mDiallogList.setOnItemLongClickListener(this);
        mScrollView.setOnTouchListener(this);
        mobile_area.setOnLongClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        contacts_container.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);
        btn12.setOnLongClickListener(this);
        dialandcontacts_control.setOnClickListener(this);
        mother_view.findViewById(R.id.btn_dial_delete).setOnClickListener(this);
        mother_view.findViewById(R.id.function_copy).setOnClickListener(this);
    }

    private void initView() {
        activity = (DashBoardActivityNew) getActivity();
        function_area = mother_view.findViewById(R.id.function_area);

        mobile_area = (TextView) mother_view.findViewById(R.id.mobile_area);
        dialandcontacts_keyboard = (LinearLayout) mother_view.findViewById(R.id.dialandcontacts_keyboard);
        contact_list = (ListView) mother_view.findViewById(R.id.contact_list);
        // The adapter starts with the empty mSearchList and gets each new list through message 3.
        match_contact_adapter = new MatchContactAdapter(mSearchList, getActivity());
        contact_list.setAdapter(match_contact_adapter);
        mScrollView = (ScrollView) mother_view.findViewById(R.id.dial_sv);
        dialandcontacts_control = (ImageButton) mother_view.findViewById(R.id.dialandcontacts_control);
        btn1 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn1);
        // Each tag is the digit that onClick appends to the number and also parses as the sound id
        // to play.
        btn1.setTag("1");
        btn2 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn2);
        btn2.setTag("2");
        btn3 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn3);
        btn3.setTag("3");
        btn4 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn4);
        btn4.setTag("4");
        btn5 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn5);
        btn5.setTag("5");
        btn6 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn6);
        btn6.setTag("6");
        btn7 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn7);
        btn7.setTag("7");
        btn8 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn8);
        btn8.setTag("8");
        btn9 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn9);
        btn9.setTag("9");
        btn10 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_star);
        btn11 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn0);
        btn11.setTag("0");
        btn12 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_hash);
        mPlaySoundPool = new PlaySoundPool(getActivity());
        scroll_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);
        scroll_ad_playview.setNavHorizontalGravity(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER);
        scroll_ad_playview.setOnItemClickListener(this);
        mDiallogList = (MyListView) mother_view.findViewById(R.id.lv_diallog);
        contacts_container = (RelativeLayout) mother_view.findViewById(R.id.contacts_container);
        latest_sd_content = (LinearLayout) mother_view.findViewById(R.id.latest_sd_content);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in initData during onCreateView, so each view created and
        // destroyed registers and removes the receiver once.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // The three init calls run in this order because listeners and data loading touch views
        // that initView looks up.
        mother_view = (RelativeLayout) inflater.inflate(R.layout.fragment_dialandcontacts, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View btn) {
        switch (btn.getId()) {
        case R.id.btn_contact_search:
            Intent intent = new Intent(getActivity(), ContactSearchActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            break;

        case R.id.btn_add_contact:
            Intent insertIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            getActivity().startActivity(insertIntent);
            break;

        case R.id.contacts_app_line:
            Common.iCallName = getString(R.string.service_call);
            Common.iCallNumber = "13000000000";
            Intent call_ntent = new Intent();
            call_ntent.setClass(getActivity(), CallWaitActivity.class);
            startActivity(call_ntent);
            break;

        case R.id.btn_dial_delete:
            mobile_area.setText("");
            clearChanges();
            break;

        case R.id.contacts_container:
            break;

        case R.id.dialandcontacts_control:
            String mobile_num = mobile_area.getText().toString();
            // An empty display, or one showing the app name, makes this key toggle the keyboard;
            // anything else is treated as a number to call.
            if (mobile_num.length() == 0 || mobile_num.equals(getString(R.string.app_name))) {
                if (isKeyboardShown()) {
                    animateKeyboard(false);// 隐藏键盘
                } else {
                    animateKeyboard(true);// 显示键盘
                }
            } else {
                // findName runs on its own thread, so the shared call name may be set after
                // submitCall has already begun the balance request.
                findName(mobile_num);
                // submitCall dials the shared Common.iCallNumber, which the keys keep equal to
                // what was shown.
                submitCall();
                mobile_area.setText("");
                function_area.setVisibility(View.INVISIBLE);
                contact_list.setVisibility(View.GONE);
            }
            break;

        case R.id.popup_key_btn_star:
            Intent contactsIntent = new Intent();
            contactsIntent.setClass(getActivity(), ContactsActivity.class);
            startActivity(contactsIntent);
            break;

        // the hash key deletes the last digit
        case R.id.popup_key_btn_hash:
            String _Mobile = mobile_area.getText().toString();
            // Works on the shared number, not the display: "138" becomes "13" and matching runs
            // again, and once the last digit is gone the screen is reset by clearChanges.
            if (Common.iCallNumber.length() > 0) {
                Common.iCallNumber = Common.iCallNumber.substring(0, Common.iCallNumber.length() - 1);
                mobile_area.setText(Common.iCallNumber);
                matchCallLog(Common.iCallNumber);
                if (Common.iCallNumber.length() == 0) {
                    clearChanges();
                }
            }
            break;

        case R.id.function_copy:
            try {
                // A missing clip or a clip without text throws and is swallowed, so the key then
                // does nothing.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                String result = item.getText().toString();
                // Only an all-digit clip is taken, e.g. "0101234"; "010-1234" is ignored, and an
                // empty text also passes the pattern.
                if (result.matches("^[0-9]*$")) {
                    Common.iCallNumber = result;
                    mobile_area.setText(result);
                }
            } catch (Exception e) {
            }
            break;

        default:
            if (function_area.getVisibility() != View.VISIBLE) {
                function_area.setVisibility(View.VISIBLE);
            }
            String shownNumber = mobile_area.getText().toString();
            // An empty display means a new number starts, so a stale shared number left by another
            // screen is dropped first.
            if (shownNumber.equals("")) {
                Common.iCallNumber = "";
            }
            // Appends the key's tag, e.g. "13" plus "5" gives "135", then updates the display and
            // starts a new match.
            Common.iCallNumber = Common.iCallNumber + (String) btn.getTag();
            mobile_area.setText(Common.iCallNumber);
            matchCallLog(Common.iCallNumber);
            try {
                // The tag is parsed as the sound id; the sound plays only while
                // Common.iDialerTipSound is 0, and a parse or playback error is just logged.
                int soundId = Integer.valueOf((String) btn.getTag());
                if (Common.iDialerTipSound == 0) {
                    if (soundId >= 0) {
                        mPlaySoundPool.play(soundId, 0);
                    }
                }
                break;
            } catch (Exception e) {
                Log.e("声音出错了", "出错了");
            }
            break;
        }
    }

    private void findName(final String phone) {
        // The pattern matches any single character from U+4E00 to U+9FA5, so only names holding at
        // least one such character are taken.
        final Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");

        Thread thread = new Thread() {
            public void run() {
                try {
                    // The loop does not stop at the first hit, so when several contacts match, the
                    // last one in list order sets Common.iCallName.
                    for (int i = 0; i < mContactList.size(); i++) {
                        try {
                            KaguPhones contact = mContactList.get(i);
                            String name = contact.getDisplayName();
                            String phoneNumbers = contact.getPhoneNumList();
                            if (phoneNumbers.contains(phone)) {
                                if (p.matcher(name).find()) {
                                    Common.iCallName = name;
                                }
                            }
                        } catch (Exception innerE) {
                        }
                    }
                    // Sent without obj, so it only refreshes the match adapter with the current
                    // mSearchList.
                    mHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    return;
                }
            }
        };
        thread.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.contacts_listview:
            KaguPhones the_one = mContactList.get(position);
            // Sticky posting keeps the event for subscribers that register after it was posted.
            EventBus.getDefault().postSticky(new ContactsDetailsMessage("ContactsDetailsActivity", mContactList.get(position)));
            System.out.println("test poing");
            if (the_one.getPhoneNumList().length() == 0) {
                switchToDetail(the_one.getDisplayName(), "");
            } else {
                // Number lists are split on "/" and only the first number is used, e.g. "555/666"
                // opens the detail with "555"; an empty list passes "".
                switchToDetail(the_one.getDisplayName(), the_one.getPhoneNumList().split("/")[0]);
            }
            break;

        case R.id.lv_diallog:
            // The row is read through the adapter, so the position follows the call log list the
            // adapter holds.
            CallLogData callLog = (CallLogData) parent.getAdapter().getItem(position);
            String number = callLog.number;
            Common.iCallName = callLog.name;
            Common.iCallNumber = callLog.number;
            submitCall();
            break;

        case R.id.contact_list:
            // The position indexes mSearchList, the list this adapter was last given.
            KaguPhones contact_obj = mSearchList.get(position);
            mobile_area.setText(contact_obj.getPhoneNum());
            // The contact's single number replaces both the display and the shared number before
            // submitCall.
            Common.iCallNumber = contact_obj.getPhoneNum();
            contact_list.setVisibility(View.GONE);// 隐藏匹配列表
            submitCall();
            break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {// 滑动时隐藏操作键盘操作区
            animateKeyboard(false);
        }
        // Returning false leaves the touch to the scroll view, so it still scrolls while the
        // keyboard hides.
        return false;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only an empty text resets the screen; any other change is ignored.
        if (s.toString().equals("")) {
            clearChanges();
        }
    }

    @Override
    public void onClick(int position) {
        animateKeyboard(false);
        String url = model.getData().get(position).getUrl();
        // An ad with an empty URL only hides the keyboard and opens nothing.
        if (!url.equals("")) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the call log row's number and reports it with the number_copied format string.
        CallLogData callLog = (CallLogData) parent.getAdapter().getItem(position);
        String number = callLog.number;

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(number);
        Toast.makeText(activity, String.format(getString(R.string.number_copied), number), Toast.LENGTH_SHORT).show();

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the display pastes an all-digit clip as the number; a long press on the
        // hash key clears the whole number.
        switch (view.getId()) {
        case R.id.mobile_area:
            try {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                String result = item.getText().toString();
                if (result.matches("^[0-9]*$")) {
                    Common.iCallNumber = result;
                    mobile_area.setText(result);
                }
            } catch (Exception e) {
            }
            break;

        default:
            if (Common.iCallNumber.length() > 0) {
                Common.iCallNumber = "";
                mobile_area.setText(Common.iCallNumber);
                clearChanges();
            }
            break;
        }
        // Both cases consume the long press, so the view's normal click does not also fire.
        return true;
    }

    public void switchToDetail(String pCallName, String pCallNumber) {
        // A number equal to the number_private string shows a notice instead of opening the
        // detail.
        if (pCallNumber.equals(getString(R.string.number_private))) {
            Toast.makeText(getActivity(), getString(R.string.app_net_tip1), Toast.LENGTH_LONG).show();
        } else {
            // The detail screen is started only after the shared name and number are set.
            Common.iCallName = pCallName;
            Common.iCallNumber = pCallNumber;
            Intent intent = new Intent();
            intent.setClass(getActivity(), ContactDetail.class);
            startActivity(intent);
        }
    }
}

/*
 * Drives a two-tab dial and contacts screen: digit keys build the number to call in
 * Common.iCallNumber, and each key press searches the contact list for matching numbers. Contact
 * and call-log data are read on worker threads and handed back to the main thread through
 * mHandler, which also lays out the banner ads fetched from the server. Placing a call first posts
 * a balance query; a low balance shows a top-up dialog, otherwise CallWaitActivity starts.
 * onCreateView must call initView before initListener and initData, because both use the views it
 * looks up, and the broadcast receiver registered in initData is removed in onDestroyView.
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
import android.view.Gravity;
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
import android.widget.RadioGroup;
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
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.MatchContactAdapter;
import com.valrotec.adapter.ContactsListAdapter;
import com.valrotec.bean.ContactsDetailsMessage;
import com.valrotec.contacts.MyLetterListView;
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

/**
 * The fragment is itself the listener for every view it wires up, so each callback below tells its
 * sources apart by view id.
 */
public class DialAndContactsFragmentBackUp extends Fragment implements MyLetterListView.OnTouchingLetterChangedListener,
		RadioGroup.OnCheckedChangeListener, View.OnLongClickListener, AdapterView.OnItemLongClickListener,
		AbSlidingPlayView.AbOnItemClickListener, TextWatcher, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	/**
	 * Only btn12 gets the explicit null. initView tags the digit keys with their digit as a
	 * string, and onClick and the key sounds read those tags; the star and hash keys get no tag
	 * and have their own cases.
	 */
	private ImageButton btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12 = null;
	private ImageButton btn_dial_delete;
	private RelativeLayout mother_view;
	private TextView mobile_area;
	private LinearLayout dialandcontacts_keyboard;// 拨号键盘
	/**
	 * Replaced as a whole by getCallLog on a worker thread, then shown when message 1 reaches the
	 * handler.
	 */
	private ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
	private CallLogAdapter mCallLogAdapter;// 拨号记录列表的适配器
	private ImageButton dialandcontacts_control;
	private AbSlidingPlayView scroll_ad_playview;
	private ScrollView mScrollView;
	private PlaySoundPool mPlaySoundPool;
	private ViewSwitcher dial_top_vs, dial_vs;
	private DashBoardActivityNew activity;
	private ListView contact_list;
	private List<KaguPhones> mContactList;
	/**
	 * Starts as the list that match_contact_adapter was built with; message 3 may replace it with
	 * a new list. onItemClick indexes it by position, so it must match what the adapter shows.
	 */
	private List<KaguPhones> mSearchList = new ArrayList<KaguPhones>();// 拨号键盘查找到的匹配好友
	private MatchContactAdapter match_contact_adapter;
	private RadioGroup fragment_title_rg;
	// 下列参数为联系人界面用到
	private LinearLayout latest_sd_content;// 最新消息和广告
	private LinearLayout btn_contact_search, btn_add_contact;
	private RelativeLayout contacts_app_line;// app应用中心
	private ListView contacts_listview;// 联系人列表
	private RelativeLayout contacts_container;
	private MyListView mDiallogList;// 通话记录的listview
	private MyLetterListView letter_listview;// a,b,c,....#??的列表控件
	private ContactsListAdapter contacts_adapter;
	/**
	 * Set only in getAdert's success callback, before message 0 is sent; setAdScroll and the ad
	 * click handler read it later.
	 */
	private AdverModel model;
	private TranslateAnimation up_animation, down_animation;
	private BroadcastReceiver  contact_receiver,receiver;
	private ContentObserver calllog_observer;
	protected String roll_text;

	/**
	 * Runs on the thread that created the fragment, so views are only touched here. 0 = ads
	 * loaded, 1 = call log loaded, 3 = search matches ready (in obj, when set). Returning false
	 * lets the Handler's own handleMessage run as well. Messages that arrive while the fragment
	 * is not added are dropped.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!isAdded()) {
				return false;
			}
			switch (msg.what) {
			case 0: // 广告列表
				// Gives the ad pager the scroll view's height minus the keypad's height, so a 1200
				// px scroll view over an 800 px keypad leaves 400 px for the ads.
				scroll_ad_playview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						mScrollView.getHeight() - dialandcontacts_keyboard.getHeight()));
				setAdScroll();
				break;
			case 1:// 通话记录界面数据
				// A new adapter is built when none exists or the list view lost it; otherwise the
				// existing one gets the freshly loaded list.
				if (mCallLogAdapter == null || mDiallogList.getAdapter() == null) {
					mCallLogAdapter = new CallLogAdapter(callLogData, getActivity());
					mDiallogList.setAdapter(mCallLogAdapter);
				} else {
					mCallLogAdapter.setArraylist(callLogData);
				}
				break;

			case 3:
				// findName sends message 3 without an object, so the current mSearchList is just
				// shown again.
				if (msg.obj != null) {
					mSearchList = (List<KaguPhones>) msg.obj;
				}
				match_contact_adapter.setList(mSearchList);
				match_contact_adapter.notifyDataSetChanged();

			// Case 3 has no break and runs into default, which only breaks.
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Shows the match list at once, then fills a new list on a worker thread. Message 3 makes it
	 * mSearchList and hands it to match_contact_adapter, so the UI sees it only then.
	 */
	private void matchCallLog(final String match_string) {
		if (contact_list.getVisibility() != View.VISIBLE) {
			contact_list.setVisibility(View.VISIBLE);
		}
		Thread thread = new Thread() {
			public void run() {
				try {
					List<KaguPhones> found = new ArrayList<KaguPhones>();
					// Each contact is matched by a substring test on its whole phone list, so
					// typing 138 matches any contact with 138 anywhere in any of its numbers. A
					// contact whose list throws is skipped by the inner catch.
					for (int i = 0; i < mContactList.size(); i++) {
						try {
							KaguPhones kaguPhones = mContactList.get(i);
							String phoneNumber = kaguPhones.getPhoneNumList();
							if (phoneNumber.contains(match_string)) {
								found.add(kaguPhones);
							}
						} catch (Exception ex) {
						}
					}
					// The found list goes back as the message object, so only the handler thread
					// writes mSearchList.
					mHandler.obtainMessage(3, found).sendToTarget();
				} catch (Exception e) {

				}
			}
		};
		thread.start();
	}

	private void setContactListview() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// In initView this runs before initData has loaded mContactList, so on the first
				// view it sets no adapter; the call in initData sets it.
				if (mContactList == null || mContactList.size() == 0) {

				} else {
					contacts_adapter = new ContactsListAdapter(getActivity(), mContactList);
					contacts_listview.setAdapter(contacts_adapter);

				}

			}
		};
		// run() executes the body directly on the calling thread, so the adapter is set
		// synchronously and no new thread starts.
		thread.run();
	}

	/**
	 * 当余额不足时显示 信息
	 */
	private void showNotFundsDialog(String tip, String msg) {
		// No dialog is built once the host activity is finishing.
		if (!getActivity().isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(tip).setIcon(android.R.drawable.ic_dialog_info).setMessage(msg)
					.setPositiveButton(R.string.not_funds_go, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Going ahead switches the dashboard's bottom bar to the main_tab_dis
							// tab.
							activity.bottom_bar_rg.check(R.id.main_tab_dis);

						}
					}).setNegativeButton(R.string.not_funds_no, new DialogInterface.OnClickListener() {
						/*
						 * 取消其实什么都不用添加就可以了 The method will automatically retract
						 */
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}

	}

	private void submitQuery() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		// Unix time in seconds; it is sent and also hashed into the token.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		// The token is an MD5 of the sorted query pairs, with the time and Common.tianhanKey
		// appended after them with no separator; each part must match what is sent.
		params.addBodyParameter("token",
				AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + time
						+ Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------" + arg1);// 提示失败的消息
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The response can come back after the fragment is detached, and the
						// dialog and activity start below both need an attached activity.
						if (!isAdded()) {
							return;
						}
						JSONObject obj;
						try {
							obj = new JSONObject(arg0.result);

							// A response with no data field throws here, so it lands in the catch
							// and neither the dialog nor the call screen appears.
							obj.getString("data");

							// Code 4000 means the balance came back; any other code shows the
							// server's msg text.
							if (obj.getInt("code") == 4000) {

								BalanceModel model = new BalanceModel();
								Gson gson = new Gson();
								model = gson.fromJson(arg0.result, BalanceModel.class);

								String mBalance = String.valueOf(model.getData().getBalance());
								String mVal_time = String.valueOf(model.getData().getValid_time());
								// The balance is compared to 0.5: 0.3 shows the top-up dialog, and
								// 0.5 or more opens the call-wait screen.
								if (Float.parseFloat(mBalance) < 0.5) {
									showNotFundsDialog(getResources().getString(R.string.not_funds_tip1),
											getResources().getString(R.string.not_funds_msg1));
								} else {
									Intent intent = new Intent();
									intent.setClass(getActivity(), CallWaitActivity.class);
									startActivity(intent);
								}

							} else {
								Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
	}

	public void submitCall() {
		// With no own number known, nothing is sent and no call starts.
		if (Common.iMyPhoneNumber.length() > 0) {
			submitQuery();

		}
	}

	public void animateKeyboard(boolean is_keyboard_show) {
		// latest_sd_content's visibility holds the keypad state; the control button is selected
		// while the keypad is hidden, and each branch acts only when the state actually changes.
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

		// Anything other than INVISIBLE counts as shown.
		return latest_sd_content.getVisibility() != View.INVISIBLE;
	}

	public void clearChanges() {
		// Resets the number shared with the other screens and hides both the number display and
		// the match list; any exception is swallowed.
		try {
			mobile_area.setVisibility(View.INVISIBLE);
			contact_list.setVisibility(View.GONE);
			Common.iCallNumber="";
		} catch (Exception ex) {
		}
	}

	/**
	 * 加载广告数据
	 */
	private void setAdScroll() {
		// 停止滚动
		scroll_ad_playview.stopPlay();
		// Only message 0 calls this, and it is sent after model is set, so model is not null here.
		List<AdverModel.Data> mAdsData = model.getData();
		if (mAdsData != null && mAdsData.size() > 0) {
			// Lands on a multiple of the ad count just below 2^30 - 1 (the trailing note calls it
			// the middle one). With 4 ads, 1073741823 % 4 = 3, so the item is 1073741820. The
			// range check above keeps the modulus away from zero.
			scroll_ad_playview.getViewPager().setCurrentItem(1073741823 - 1073741823 % mAdsData.size()); // 最中间的那个
			// The pager is rebuilt with one ImageView per ad, in server order, before autoplay
			// restarts.
			scroll_ad_playview.removeAllViews();
			for (int i = 0; i < mAdsData.size(); i++) {
				AdverModel.Data model = mAdsData.get(i);

				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(getActivity()).load(model.getImg()).into(imageView);
				scroll_ad_playview.addView(imageView);
			}
			scroll_ad_playview.startPlay();
		} else {
			// With no ads the pager is emptied and left stopped.
			scroll_ad_playview.removeAllViews();

		}
	}

	// 拨号键盘上获取广告的方法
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
		// Same scheme as submitQuery: sorted pairs, then time and key appended without a
		// separator.
		params.addBodyParameter("token",
				AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + "&position="
						+ position + "&user_id=" + Common.iUID + time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/agentad/index", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------" + arg1);// 提示失败的消息
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject obj;
						try {
							obj = new JSONObject(arg0.result);
							System.out.println(arg0.result);

							// Code 1 means ads came back. The layout and pager work are passed to
							// the handler, which drops them if the fragment has been detached.
							if (obj.getInt("code") == 1) {
								model = new AdverModel();
								Gson gson = new Gson();
								model = gson.fromJson(arg0.result, AdverModel.class);
								mHandler.sendEmptyMessage(0);
							} else {
								Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
	}

	private void initData() {

		getAdert(); // 广告
		VIVOApplication.getInstance();
		// Takes the contact list from VIVOApplication on the calling thread; the matching and name
		// lookups read this list later.
		mContactList = VIVOApplication.getContactNameList();
		setContactListview();// 联系人列表
		System.out.println("test point");
		// The call log loads on a worker thread; message 1 shows it.
		getCallLog();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getCallLog();
			}
		};
		// Registered each time the view is created and unregistered in onDestroyView. A
		// "refreshcontacts" broadcast reloads only the call log.
		getActivity().registerReceiver(receiver, new IntentFilter("refreshcontacts"));

	}

	private void getCallLog() {
		Thread db_thread = new Thread() {
			@Override
			public void run() {
				VIVOApplication.getInstance();
				// The whole list is swapped from this worker thread before message 1 asks the
				// handler to display it.
				callLogData = VIVOApplication.getCallLogData();
				mHandler.sendEmptyMessage(1);
			}
		};
		db_thread.start();
	}

	private void initListener() {
		fragment_title_rg.setOnCheckedChangeListener(this);
		contact_list.setOnItemClickListener(this);
		btn_dial_delete.setOnClickListener(this);
		mDiallogList.setOnItemClickListener(this);
		mDiallogList.setOnItemLongClickListener(this);
		// The scroll view's touch listener hides the keypad once a drag moves.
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
		// The hash key also has a long-click action, which clears the whole number.
		btn12.setOnLongClickListener(this);
		dialandcontacts_control.setOnClickListener(this);
		btn_contact_search.setOnClickListener(this);
		contacts_app_line.setOnClickListener(this);
		btn_add_contact.setOnClickListener(this);
		letter_listview.setOnTouchingLetterChangedListener(this);
		contacts_listview.setOnItemClickListener(this);
	}

	private void initView() {
		dial_vs = (ViewSwitcher) mother_view.findViewById(R.id.dial_vs);
		// The host must be a DashBoardActivityNew; its bottom bar is used by the low-balance
		// dialog.
		activity = (DashBoardActivityNew) getActivity();
		fragment_title_rg = (RadioGroup) mother_view.findViewById(R.id.fragment_title_rg);
		mobile_area = (TextView) mother_view.findViewById(R.id.mobile_area);
		dialandcontacts_keyboard = (LinearLayout) mother_view.findViewById(R.id.dialandcontacts_keyboard);
		contact_list = (ListView) mother_view.findViewById(R.id.contact_list);
		// The match adapter is built on mSearchList once, and message 3 gives it later lists
		// through setList.
		match_contact_adapter = new MatchContactAdapter(mSearchList, getActivity());
		contact_list.setAdapter(match_contact_adapter);
		mScrollView = (ScrollView) mother_view.findViewById(R.id.dial_sv);
		dialandcontacts_control = (ImageButton) mother_view.findViewById(R.id.dialandcontacts_control);

		btn1 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn1);
		// These digit strings are appended to the number in onClick and parsed there as sound IDs.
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

		btn_dial_delete = (ImageButton) mother_view.findViewById(R.id.btn_dial_delete);
		scroll_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);
		scroll_ad_playview.setNavHorizontalGravity(Gravity.BOTTOM | Gravity.CENTER);
		scroll_ad_playview.setOnItemClickListener(this);
		mDiallogList = (MyListView) mother_view.findViewById(R.id.lv_diallog);

		contacts_container = (RelativeLayout) mother_view.findViewById(R.id.contacts_container);
		latest_sd_content = (LinearLayout) mother_view.findViewById(R.id.latest_sd_content);
		btn_contact_search = (LinearLayout) mother_view.findViewById(R.id.btn_contact_search);
		btn_add_contact = (LinearLayout) mother_view.findViewById(R.id.btn_add_contact);
		contacts_app_line = (RelativeLayout) mother_view.findViewById(R.id.contacts_app_line);
		contacts_listview = (ListView) mother_view.findViewById(R.id.contacts_listview);
		setContactListview();
		letter_listview = (MyLetterListView) mother_view.findViewById(R.id.letter_listview);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initData, which runs every time the view is created.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// Inflated with attachToRoot false; the fragment manager attaches the view that is
		// returned.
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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_contact_search:// 联系人搜索按钮
			Intent intent = new Intent(getActivity(), ContactSearchActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;

		case R.id.btn_add_contact:
			Intent contact_intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			getActivity().startActivity(contact_intent);
			break;

		case R.id.contacts_app_line:
			Common.iCallName = getString(R.string.service_call);
			Common.iCallNumber = "15000000000";
			Intent call_ntent = new Intent();
			call_ntent.setClass(getActivity(), CallWaitActivity.class);
			startActivity(call_ntent);

			break;

		case R.id.btn_dial_delete:
			clearChanges();
			break;
		case R.id.contacts_container:
			break;
		case R.id.dialandcontacts_control:
			String mobile_num = mobile_area.getText().toString();
			// With no number typed, or with the app name showing in its place, the button only
			// toggles the keypad.
			if (mobile_num.length() == 0 || mobile_num.equals(getString(R.string.app_name))) {// 没有输入号码点击拨号
				if (isKeyboardShown()) {
					animateKeyboard(false);
				} else {
					animateKeyboard(true);
				}
			} else {
				// findName may set Common.iCallName on its worker thread, and submitCall then
				// posts the balance query. Common.iCallNumber keeps the number for the call while
				// the display is cleared.
				findName(mobile_num);

				submitCall();
				mobile_area.setText("");
				mobile_area.setVisibility(View.INVISIBLE);
				contact_list.setVisibility(View.GONE);

			}
			break;

		case R.id.popup_key_btn_star:
			try {
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
				String result = item.getText().toString();
				// Strips everything but digits from the pasted text, so 138-1234 5678 becomes
				// 13812345678; a clip with no digits gives an empty number. A missing clip or a
				// non-text item throws and is ignored.
				Pattern p = Pattern.compile("[^0-9]");
				result = p.matcher(result).replaceAll("");
				if (result.matches("^[0-9]*$")) {
					Common.iCallNumber = result;
					mobile_area.setText(result);
					mobile_area.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
			}
			break;
		case R.id.popup_key_btn_hash:
			String already_input_mdn = mobile_area.getText().toString();
			// Removes the last digit, so 1381 becomes 138, and searches again; when the last digit
			// goes, clearChanges hides the display and the list.
			if (Common.iCallNumber.length() > 0) {
				Common.iCallNumber = Common.iCallNumber.substring(0, Common.iCallNumber.length() - 1);
				mobile_area.setText(Common.iCallNumber);
				matchCallLog(Common.iCallNumber);
				if (Common.iCallNumber.length() == 0) {
					clearChanges();
				}
			}
			break;
		default:
			// Only the nine digit keys 1 to 9 and the 0 key reach this case, since every other
			// clickable view has its own case.
			if (mobile_area.getVisibility() != View.VISIBLE) {
				mobile_area.setVisibility(View.VISIBLE);
			}
			// An empty display means a new number, so a value left in Common.iCallNumber by
			// another screen is dropped first rather than extended.
			if (mobile_area.getText().toString().equals("")) {
				Common.iCallNumber = "";
			}
			Common.iCallNumber += (String) v.getTag();
			mobile_area.setText(Common.iCallNumber);
			matchCallLog(Common.iCallNumber);
			try {
				// The tag digit is also the sound ID, so the 0 key plays sound 0; sounds play only
				// when Common.iDialerTipSound is 0.
				int soundId = Integer.valueOf((String) v.getTag());
				if (Common.iDialerTipSound == 0) {
					if (soundId >= 0) {
						mPlaySoundPool.play(soundId, 0);
					}
				}
			} catch (Exception ex) {
				Log.e("声音出错了", "出错了");
			}

			break;
		}
	}

	private void findName(String phone) {
		final String mPhone = phone;
		// Matches any single character from U+4E00 to U+9FA5 in the CJK Unified Ideographs block.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Thread thread = new Thread() {
			public void run() {
				try {

					for (int i = 0; i < mContactList.size(); i++) {
						try {
							KaguPhones kaguPhones = mContactList.get(i);
							String name = kaguPhones.getDisplayName();
							String phoneNumber = kaguPhones.getPhoneNumList();
							// Of the contacts whose phone list contains the number and whose name
							// has at least one such character, the last one in list order sets
							// Common.iCallName.
							if (phoneNumber.contains(mPhone) && p.matcher(name).find()) {
								Common.iCallName = name;
							}
						} catch (Exception ex) {
						}
					}
					// Message 3 with no object re-displays the current match list.
					mHandler.sendEmptyMessage(3);
				} catch (Exception e) {

				}
			}
		};
		thread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CallLogData call_log_data = null;
		switch (parent.getId()) {
		case R.id.lv_diallog:

			// A call-log tap sets both shared fields before submitCall, which goes through the
			// balance check.
			call_log_data = (CallLogData) parent.getAdapter().getItem(position);
			String number = call_log_data.number;
			Common.iCallName = call_log_data.name;
			Common.iCallNumber = call_log_data.number;
			submitCall();

			break;

		case R.id.contact_list:// 拨号键盘搜索到的联系人
			// The match list shows mSearchList, so the tapped position indexes it directly.
			KaguPhones the_one = mSearchList.get(position);
			mobile_area.setText(the_one.getPhoneNum());
			Common.iCallNumber = the_one.getPhoneNum();
			contact_list.setVisibility(View.GONE);
			submitCall();
			break;

		case R.id.contacts_listview:// 联系人列表
			KaguPhones the_one_info = mContactList.get(position);
			// A sticky event stays posted, so a detail screen that subscribes after it starts
			// still receives this contact.
			EventBus.getDefault().postSticky(new ContactsDetailsMessage("ContactsDetailsActivity", mContactList.get(position)));
			System.out.println("test poing");
			if (the_one_info.getPhoneNumList().length() == 0) {
				switchToDetail(the_one_info.getDisplayName(), "");
			} else {
				// Phone lists are slash-separated, and only the first number is passed, so
				// 13800000000/01000000000 opens the detail for 13800000000.
				switchToDetail(the_one_info.getDisplayName(), the_one_info.getPhoneNumList().split("/")[0]);
			}

			break;

		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Any drag on the scroll view hides the keypad. Returning false leaves the event to
			// the scroll view so it still scrolls.
			animateKeyboard(false);
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text resets the shared number and hides the match list.
		if (s.toString().equals("")) {
			clearChanges();
		}

	}



	@Override
	public void onClick(int position) { //点击广告跳到webview
		// Tapping an ad hides the keypad; the browser opens only for ads with a non-empty URL.
		animateKeyboard(false);
		String url = model.getData().get(position).getUrl();

		if (!url.equals("")) {
			Intent intent = new Intent(getActivity(), BrowserActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CallLogData call_log_data = (CallLogData) parent.getAdapter().getItem(position);
		String number = call_log_data.number;
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the log entry's number. Returning true consumes the long press, so no item click
		// follows it.
		cm.setText(number);
		Toast.makeText(activity, String.format(getString(R.string.number_copied), number), Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public boolean onLongClick(View view) {

		switch (view.getId()) {
		case R.id.mobile_area:

			try {
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
				String result = item.getText().toString();
				// Unlike the star key, this paste keeps the clip only when it is digits alone;
				// 138-1234 is left unused.
				if (result.matches("^[0-9]*$")) {
					Common.iCallNumber = result;
					mobile_area.setText(result);
				}
			} catch (Exception ex) {
			}

			break;
		default:
			// Long-pressing the hash key clears the whole number at once; an empty number leaves
			// everything as it is.
			if (Common.iCallNumber.length() > 0) {
				Common.iCallNumber = "";
				mobile_area.setText(Common.iCallNumber);
				clearChanges();
			}

			break;
		}
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Child 0 of the switcher is the dial page and child 1 the contacts page; the host
		// activity's two cursor views show which tab is active.
		switch (checkedId) {
		case R.id.fragment_title_dial:
			dial_vs.setDisplayedChild(0);
			getActivity().findViewById(R.id.cursor1).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.cursor2).setVisibility(View.INVISIBLE);
			break;
		case R.id.fragment_title_contacts:
			dial_vs.setDisplayedChild(1);
			getActivity().findViewById(R.id.cursor2).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.cursor1).setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onTouchingLetterChanged(String pAlpha) {
		try {
			if (pAlpha != null) {// 先判断字母是否为空
				if (contacts_adapter.getmAlphaIndexer() != null && contacts_adapter.getmAlphaIndexer().size() > 0) {// 再判断有序列表是否为空
					// The adapter's index maps each letter to the list position where that
					// letter's section starts, and the list then scrolls there.
					Integer sectionPos = contacts_adapter.getmAlphaIndexer().get(pAlpha);
					String index = contacts_adapter.getmSections()[sectionPos];
					if (sectionPos != null && index != null) {// 再判断有序列表有没有该键
						contacts_listview.setSelection(sectionPos);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	public void switchToDetail(String pCallName, String pCallNumber) {
		// A number equal to the localized private-number string cannot be shown, so a toast
		// appears instead of the detail screen.
		if (pCallNumber.equals(getString(R.string.number_private))) {
			Toast.makeText(getActivity(), getString(R.string.app_net_tip1), Toast.LENGTH_LONG).show();
		} else {
			// The detail screen gets the contact through the shared Common fields, not through
			// intent extras.
			Common.iCallName = pCallName;
			Common.iCallNumber = pCallNumber;
			Intent intent = new Intent();
			intent.setClass(getActivity(), ContactDetail.class);
			startActivity(intent);
		}
	}

}

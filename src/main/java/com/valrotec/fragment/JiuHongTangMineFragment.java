/*
 * Builds the account page: it shows the balance, nickname, avatar, a server-driven link list and a
 * sliding ad strip, and routes taps to other screens, dialogs or more requests. onCreateView binds
 * the views and listeners. Each onResume reads the share text from a local database and sends
 * signed POSTs for balance, user info, barcode text, list items and ads. Each response updates
 * views and shared static fields in Common. Ad results pass through mHandler before the strip is
 * rebuilt, download_url carries the barcode text into the QR dialog, and mine_list_data and
 * ad_list back the click handlers.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valrotec.AboutActivity;
import com.valrotec.BrowserActivity;
import com.ixronor.activity.ChongZhiActivity;
import com.valrotec.CircleImageView;
import com.valrotec.Common;
import com.valrotec.UserInfoActivity;
import com.valrotec.adapter.MineListAdapter;
import com.valrotec.bean.QRCodeBean;
import com.valrotec.db.DatabaseHelper;
import com.ixronor.bean.AdverModel;
import com.valrotec.mode.BalanceModel;
import com.valrotec.mode.MineListModel;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpCenterActivity;
import com.valrotec.ui.MyListView;
import com.ixronor.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvolio.R;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for ad-strip item taps, list row taps and plain view clicks, so
 * onClick(int), onItemClick and onClick(View) all run in this one object.
 */
public class JiuHongTangMineFragment extends Fragment implements
		AbSlidingPlayView.AbOnItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private Button mBtnChongZhi;
	private LinearLayout mBtnCallSetting;
	private TextView mTvBalance;
	private TextView mTvValideDate;
	private TextView mTvNumber;
	private CircleImageView mBtnUserInfo;
	private LinearLayout mIvHeadBg;
	private TextView mTvName;
	private LinearLayout mine_myorder;
	/**
	 * Read from the private shared preferences in initView, with the literal "URL" as the default
	 * when no value is stored.
	 */
	private String downloadUrl;
	private AbSlidingPlayView mine_ad_playview;
	/**
	 * Set by the ad response in getAd and read by initAdetViews to build the strip.
	 */
	protected AdverModel adverModel;
	/**
	 * Holds the same list as adverModel.getData(); onClick(int) indexes into it by the tapped ad
	 * position.
	 */
	protected List<AdverModel.Data> ad_list;
	/**
	 * Last parsed list response; onItemClick reads row URLs from it by position, so taps before
	 * the first response only hit the catch there.
	 */
	private MineListModel mine_list_data;
	protected MineListAdapter mine_list_adapter;
	private MyListView mine_listview;

	/**
	 * Filled from the local database by getShareMsg on each resume.
	 */
	private String mShareContent;

	/**
	 * Holds the barcode text from getBarcode. It starts empty, so getQRCode builds nothing until a
	 * response has filled it.
	 */
	protected String download_url = "";

	/**
	 * Root view inflated in onCreateView; initView and initListener both look up children from it.
	 */
	private View mother_view;
	/**
	 * Built once on first use and reused, so its listeners are attached only once.
	 */
	private Dialog confirm_Dialog;
	/**
	 * Holds the Builder rather than a dialog; each show() on a Builder creates and shows a new
	 * dialog from the same settings.
	 */
	private AlertDialog.Builder logout_Dialog;
	/**
	 * Built once from the download_url at that moment; later changes to download_url do not redraw
	 * the image already in it.
	 */
	private Dialog barcodeDialog;

	/**
	 * A Handler made with no Looper binds to the creating thread's looper, which is the main
	 * thread for a fragment. Message 1 therefore rebuilds the ad strip on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initAdetViews();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化广告显示页面图片滚动控件
	 */
	private void initAdetViews() {
		// Any exception, such as getActivity() returning null after the fragment detaches, is
		// swallowed and the strip is left as it was.
		try {
			// Playback is stopped before the children are replaced, so the player does not page
			// over views that are being removed.
			mine_ad_playview.stopPlay();
			List<AdverModel.Data> mAdsData = adverModel.getData();// 获取广告数据
			if (mAdsData != null && mAdsData.size() > 0) {
				mine_ad_playview.setVisibility(View.VISIBLE);
				// Clears the images from an earlier resume; without this each resume would append
				// a duplicate set.
				mine_ad_playview.removeAllViews();
				for (int i = 0; i < mAdsData.size(); i++) {
					AdverModel.Data model = mAdsData.get(i);
					ImageView imageView = new ImageView(getActivity());
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// Glide gets the application context, so image loads are not tied to this
					// fragment's lifecycle.
					Glide.with(getActivity().getApplicationContext())
							.load(model.getImg()).into(imageView);
					mine_ad_playview.addView(imageView);
				}
				mine_ad_playview.startPlay();
			} else {
				// For an empty or null list the images are removed, but visibility is left as it
				// was.
				mine_ad_playview.removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示确认对话框
	 */
	protected void showConfirmDialog() {
		// The dialog and its two button listeners are created only on the first call; both buttons
		// report back through onClick(View).
		if (confirm_Dialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_confirm, null);
			confirm_Dialog = new Dialog(getActivity(), R.style.confirmDialog);
			confirm_Dialog.setContentView(view);

			TextView confirm_hint = (TextView) confirm_Dialog
					.findViewById(R.id.confirm_hint);
			confirm_hint.setText(R.string.chognzhi_hint);

			TextView confirm_cancel = (TextView) confirm_Dialog
					.findViewById(R.id.confirm_cancel);
			confirm_cancel.setOnClickListener(this);

			TextView confirm_function = (TextView) confirm_Dialog
					.findViewById(R.id.confirm_function);
			confirm_function.setOnClickListener(this);
		}
		confirm_Dialog.show();
	}

	/**
	 * 获取用户信息，昵称和头像
	 */
	private void getUserInfo() {
		// Signs with MD5 of "agent_id=A&uid=U" followed directly by the seconds timestamp and
		// Common.tianhanKey, with no separators. For A=7, U=9 and time 100 the hashed text is
		// "agent_id=7&uid=9100" plus the key.
		HttpUtils http = new HttpUtils();
		// 当前的系统时间
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&uid="
				+ Common.iUID + time + Common.tianhanKey);
		System.out.println(time);
		// 拼接URL地址
		String Url = Common.ADVERTISEURL + "/api/user/get_user_info";
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId); // 代理商ID
		params.addBodyParameter("time", time); // 验证时间
		params.addBodyParameter("token", token); // MD5(agent_id=xxx&uid=xxx+time+key)

		http.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println(info.result);
				JSONObject obj;
				try {
					obj = new JSONObject(info.result);
					// getString throws JSONException when "data" is missing. That happens before
					// the code check, so such a reply only prints a stack trace and shows no
					// toast.
					String data = obj.getString("data");
					System.out.println(data);
					// This endpoint reports success as code 1, while the balance query uses 4000.
					if (obj.getInt("code") == 1) {
						UserInfoMode model = new UserInfoMode();
						Gson gson = new Gson();
						model = gson.fromJson(info.result, UserInfoMode.class);
						String url = model.getData().getHead();
						Common.iNickName = model.getData().getNickname();
						// The nickname is saved to persistent storage before the views change, so
						// initView can show it the next time the view is created.
						Common.saveUserInfo(mTvNumber.getContext());

						mTvNumber.setText(Common.iNickName);
						Glide.with(mBtnUserInfo.getContext().getApplicationContext()).load(url).into(mBtnUserInfo);

					} else {
						// 获取失败
						Toast.makeText(mTvNumber.getContext(), obj.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取帐户余额和过期时间
	 */
	private void getBalance() {

		// act 值为 balance
		// mobile 值为 sip账号
		// agent_id 代理商ID
		// time unix 时间戳
		// token 为 MD5(act=balance&agent_id=xxx&mobile=xxx+time+密钥)

		RequestParams params = new RequestParams();
		// The signed string lists the parameters as act, agent_id, mobile, which is alphabetical
		// order, followed by the time and the key.
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);// 当前的系统时间
		System.out.println(time);
		params.addBodyParameter("time", time);
		String sign = "act=balance&agent_id=" + Common.iAgentId + "&mobile="
				+ Common.iMyPhoneNumber + time + Common.tianhanKey;
		// 加密
		String token = AppUtils.md5(sign);
		params.addBodyParameter("token", token);
		// 拼接URL地址
		String url = Common.ADVERTISEURL + "/api/oem/query";
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mTvBalance.getContext(), R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						JSONObject obj;
						try {
							obj = new JSONObject(info.result);
							System.out.println(info.result);
							// Code 4000 means success for this query; any other code shows the
							// server's msg text as a toast.
							if (obj.getInt("code") == 4000) {
								BalanceModel model = new BalanceModel();
								Gson gson = new Gson();
								model = gson.fromJson(info.result,
										BalanceModel.class);
								String mBalance = String.valueOf(model.getData()
										.getBalance());
								// Cached in Common so initView can show the last known balance
								// before the next response arrives.
								Common.balance = mBalance;

								String valid_time = String.valueOf(model
										.getData().getValid_time());
								Common.valid_time = valid_time;
								// The localized "valid until" text is joined directly to the raw
								// value; a valid_time of X displays as that label followed by X.
								mTvValideDate.setText(mTvValideDate.getResources().getString(
										R.string.valid_until)
										+ valid_time);
								mTvBalance.setText(mBalance
										+ mTvBalance.getResources().getString(
												R.string.yuan));

							} else {
								// 获取失败
								Toast.makeText(mTvBalance.getContext(),
										obj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取我的页面列表
	 */
	private void getMineList() {
		// Requests the link list shown under the header. The signed string takes agent_id, mobile,
		// position, user_id in that order, then the time and the key.
		RequestParams params = new RequestParams();
		// user_id:当前登录用户ID
		String user_id = Common.iUID;
		params.addBodyParameter("user_id", user_id);

		// position:广告位置ID
		String position = "13";
		// Position "13" is sent both as a parameter and inside the signed string; the two must
		// match for the token to correspond.
		params.addBodyParameter("position", position);

		// mobile:手机号码
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId); // 代理商ID
		// time:当前时间戳
		String time = Long.toString(System.currentTimeMillis() / 1000);// 当前的系统时间
		System.out.println(time);
		params.addBodyParameter("time", time);
		// token: md5(agent_id=xxx&mobile=xxx&position=xxx&user_id=xxx+time+agent_key)
		String sign = "agent_id=" + Common.iAgentId + "&mobile="
				+ Common.iMyPhoneNumber + "&position=" + position + "&user_id="
				+ user_id + time + Common.tianhanKey;
		// 加密
		String token = AppUtils.md5(sign);
		params.addBodyParameter("token", token);
		// 拼接URL地址
		String url = Common.ADVERTISEURL + "api/agentad/index";

		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						JSONObject obj;
						try {
							obj = new JSONObject(info.result);
							System.out.println(info.result);
							if (obj.getInt("code") == 1) {
								Gson gson = new Gson();
								mine_list_data = gson.fromJson(info.result,
										MineListModel.class);
								// A new adapter replaces the old one on every successful response,
								// so each resume rebinds the list from scratch.
								mine_list_adapter = new MineListAdapter(
										mine_listview.getContext(), mine_list_data.getData());
								mine_listview.setAdapter(mine_list_adapter);

							} else {
								// 获取失败
								Toast.makeText(mine_listview.getContext(),
										obj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 获取帮助中心内容
	 */
	private void getHelp() {
		// Fetches article type "5" from the article detail endpoint and opens it in
		// HelpCenterActivity. The token is signed the same way as in getOfficeWebUrl and
		// getBarcode.
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId); // 代理商ID
		String accessType = "5";
		params.addBodyParameter("type", accessType);
		// time:当前时间戳
		String time = Long.toString(System.currentTimeMillis() / 1000);// 当前的系统时间
		System.out.println(time);
		params.addBodyParameter("time", time);
		// token: md5(agent_id=xxx&type=xxx+time+agent_key)
		String sign = "agent_id=" + Common.iAgentId + "&type=" + accessType
				+ time + Common.tianhanKey;
		// 加密
		String token = AppUtils.md5(sign);
		params.addBodyParameter("token", token);
		// 拼接URL地址
		String url = Common.ADVERTISEURL + "/api/article/detail";
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						// The article reply is parsed with QRCodeBean; only its code and
						// data.content fields are used here.
						QRCodeBean model = new QRCodeBean();
						Gson gson = new Gson();
						model = gson.fromJson(info.result, QRCodeBean.class);
						if (model.getCode() == 1) {
							Intent intent = new Intent(getActivity(),
									HelpCenterActivity.class);
							// The activity starts only when content is present and non-empty;
							// otherwise the tap has no visible effect.
							if (model.getData() != null) {
								if (model.getData().getContent() != null) {
									if (!model.getData().getContent()
											.equals("")) {
										String content = model.getData()
												.getContent();
										intent.putExtra("content", content);
										startActivity(intent);
									}
								}
							}

						}
					}
				});
	}

	/**
	 * 获取官网的地址
	 */
	private void getOfficeWebUrl() {
		// Fetches article type "3", strips its paragraph markup to get an address, and opens that
		// address in BrowserActivity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId); // 代理商ID
		String accessType = "3";
		params.addBodyParameter("type", accessType);
		// time:当前时间戳
		String time = Long.toString(System.currentTimeMillis() / 1000);// 当前的系统时间
		System.out.println(time);
		params.addBodyParameter("time", time);
		// token: md5(agent_id=xxx&type=xxx+time+agent_key)
		String sign = "agent_id=" + Common.iAgentId + "&type=" + accessType
				+ time + Common.tianhanKey;
		// 加密
		String token = AppUtils.md5(sign);
		params.addBodyParameter("token", token);
		// 拼接URL地址
		String url = Common.ADVERTISEURL + "/api/article/detail";
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						// A null data or content field raises an exception that is swallowed here,
						// so nothing opens.
						try {
							QRCodeBean model = new QRCodeBean();
							Gson gson = new Gson();
							model = gson.fromJson(info.result, QRCodeBean.class);
							if (model.getCode() == 1) {
								// The markup is stripped so the article body becomes a bare
								// address. For example, "<p>abc&nbsp;</p>" becomes "abc".
								String url = model.getData().getContent()
										.toString().replace("<p>", "")
										.toString().replace("</p>", "")
										.toString().replace("&nbsp;", "");
								Intent intent = new Intent(getActivity(),
										BrowserActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 获取二维码地址
	 */
	private void getQRCode() {
		// The dialog is cached, so the bitmap is drawn only on the first call that finds a
		// non-empty download_url.
		if (barcodeDialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_barcode, null);
			ImageView dialog_barcode = (ImageView) view
					.findViewById(R.id.dialog_barcode);

			int QR_WIDTH = 300;
			int QR_HEIGHT = 300;

			String content = download_url;
			// Returning before the dialog is assigned means a tap made before getBarcode's reply
			// does nothing, and a later tap tries again.
			if (content == null || "".equals(content) || content.length() < 1) {
				return;
			}
			// 把输入的文本转为二维码
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 is set so that non-ASCII text is encoded as UTF-8 bytes in the code.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = null;
			try {
				matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
						QR_WIDTH, QR_HEIGHT, hints);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			// Pixels are stored row by row: point (x, y) sits at y*300+x, so (2, 1) lands at 302.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						// 0xff000000 is opaque black in ARGB, used for set modules; unset modules
						// become opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff; // 背景颜色
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride equals the width because the pixel array has no padding between rows.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			dialog_barcode.setImageBitmap(bitmap);

			barcodeDialog = new Dialog(getActivity(), R.style.confirmDialog);
			barcodeDialog.setContentView(view);
		}
		barcodeDialog.show();
	}

	/**
	 * 从数据库去分享的内容
	 */
	private void getShareMsg() {
		// Opens "msg_db" at version 1. The first row of the cursor supplies the "string" column as
		// the share text.
		DatabaseHelper dbHelper = new DatabaseHelper(getActivity(), "msg_db",
				null, 1);
		Cursor cursor = dbHelper.getCursor(10);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			mShareContent = cursor.getString(cursor
					.getColumnIndex("string"));
			// Both the cursor and the helper are closed on each branch after the read.
			cursor.close();
			dbHelper.close();
		} else {
			cursor.close();
			dbHelper.close();
		}
	}

	/**
	 * Runs on every resume. Only getShareMsg is synchronous; the other calls just send requests,
	 * so their replies may update the page in any order.
	 */
	private void initData() {

		getBalance();

		getUserInfo();

		getShareMsg();

		getBarcode();

		// 获取我的列表内容
		getMineList();

		// 获取广告
		getAd();
	}

	/**
	 * Requests the ads for position "5". The body's mobile comes from Common, but the agent id,
	 * the signed mobile, the key and the base URL come from CommonValues.
	 */
	private void getAd() {
		String position = "5";
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber); // 当前登录用户的手机号
		params.addBodyParameter("agent_id", CommonValues.iAgentId); // 代理商ID
		String time = Long.toString(System.currentTimeMillis() / 1000);// 当前的系统时间
		System.out.println(time);
		params.addBodyParameter("time", time);

		// token: md5(agent_id=xxx&mobile=xxx&position=xxx+time+agent_key)
		String sign = "agent_id=" + CommonValues.iAgentId + "&mobile="
				+ CommonValues.iMyPhoneNumber + "&position=" + position + time
				+ CommonValues.tianhanKey;
		// 加密
		String token = AppUtils.md5(sign);
		params.addBodyParameter("token", token);
		// 拼接URL地址
		String url = CommonValues.ADVERTISEURL + "/api/agentad/index";

		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						JSONObject obj;
						try {
							obj = new JSONObject(info.result);
							System.out.println(info.result);
							if (obj.getInt("code") == 1) {
								Gson gson = new Gson();
								adverModel = gson.fromJson(info.result,
										AdverModel.class);
								ad_list = adverModel.getData();
								// Parsing happens here, but the strip is rebuilt through mHandler
								// message 1, which calls initAdetViews.
								mHandler.sendEmptyMessage(1);
							} else {
								// 获取失败
								Toast.makeText(mine_ad_playview.getContext(),
										obj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Fetches article type "8" and keeps its text, stripped of paragraph markup, in download_url
	 * for the QR dialog.
	 */
	private void getBarcode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId); // 代理商ID
		String accessType = "8";
		params.addBodyParameter("type", accessType);
		// time:当前时间戳
		String time = Long.toString(System.currentTimeMillis() / 1000);// 当前的系统时间
		System.out.println(time);
		params.addBodyParameter("time", time);
		// token: md5(agent_id=xxx&type=xxx+time+agent_key)
		String sign = "agent_id=" + Common.iAgentId + "&type=" + accessType
				+ time + Common.tianhanKey;
		// 加密
		String token = AppUtils.md5(sign);
		params.addBodyParameter("token", token);
		// 拼接URL地址
		String url = Common.ADVERTISEURL + "/api/article/detail";
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						try {
							// Cleared first, so a failed or non-1 reply leaves download_url empty
							// rather than keeping an old value.
							download_url = "";
							QRCodeBean model = new QRCodeBean();
							Gson gson = new Gson();
							model = gson.fromJson(info.result, QRCodeBean.class);
							if (model.getCode() == 1) {
								// Strips the same markup as getOfficeWebUrl, for example
								// "<p>x&nbsp;</p>" becomes "x".
								download_url = model.getData().getContent();
								download_url = download_url.toString().replace(
										"<p>", "");
								download_url = download_url.toString().replace(
										"</p>", "");
								download_url = download_url.toString().replace(
										"&nbsp;", "");
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 查询现金账户余额
	 */
	private void queryCashBalance() {
		// act 值为 balance
		// uid 用户ID
		// agent_id 代理商ID
		// time unix 时间戳
		// token 为 md5(act=balance&agent_id=xxx&uid=xxx+time+密钥)

		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);// 当前的系统时间
		System.out.println(time);
		params.addBodyParameter("time", time);
		String sign = "act=balance&agent_id=" + Common.iAgentId + "&uid="
				+ Common.iUID + time + Common.tianhanKey;
		// 加密
		String token = AppUtils.md5(sign);
		params.addBodyParameter("token", token);
		// 拼接URL地址
		String url = Common.ADVERTISEURL + "/api/coupon/query";
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						JSONObject obj;
						try {
							obj = new JSONObject(info.result);
							System.out.println(info.result);
							if (obj.getInt("code") == 1) {
								BalanceModel model = new BalanceModel();
								Gson gson = new Gson();
								model = gson.fromJson(info.result,
										BalanceModel.class);
								String.valueOf(model.getData().getBalance());
							} else {
								// 获取优惠券失败
								Toast.makeText(getActivity(),
										obj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Must run after initView, because it uses the fields that initView assigns. Every view routes
	 * to this fragment, and onClick(View) dispatches by view id.
	 */
	private void initListener() {
		mBtnChongZhi.setOnClickListener(this);
		mBtnCallSetting.setOnClickListener(this);
		mine_ad_playview.setOnItemClickListener(this);
		mBtnUserInfo.setOnClickListener(this);
		mine_myorder.setOnClickListener(this);
		mine_listview.setOnItemClickListener(this);
		mother_view.findViewById(R.id.btn_logout).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_youhui).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_zifei).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_office_url).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_about).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_help).setOnClickListener(this);
	}

	private void initView() {
		mine_listview = (MyListView) mother_view
				.findViewById(R.id.mine_listview);
		// Reads the "URL" key from the private "VALROTEC" preferences file.
		downloadUrl = getActivity().getSharedPreferences("VALROTEC",
				getActivity().MODE_PRIVATE).getString("URL", "URL");

		mBtnChongZhi = (Button) mother_view.findViewById(R.id.btn_chongzhi);

		mBtnCallSetting = (LinearLayout) mother_view
				.findViewById(R.id.btn_call_setting);

		mine_myorder = (LinearLayout) mother_view.findViewById(R.id.mine_myorder);

		mTvBalance = (TextView) mother_view.findViewById(R.id.tv_balance);
		// Shows the cached Common.balance and valid_time until getBalance replaces them on resume.
		mTvBalance.setText(Common.balance
				+ getResources().getString(R.string.yuan));

		mTvValideDate = (TextView) mother_view.findViewById(R.id.tv_valide_date);

		mTvValideDate.setText(getResources().getString(R.string.valid_until)
				+ Common.valid_time);

		mTvNumber = (TextView) mother_view.findViewById(R.id.tv_number);

		mTvNumber.setText(Common.iNickName);
		mBtnUserInfo = (CircleImageView) mother_view
				.findViewById(R.id.btn_user_info);
		mIvHeadBg = (LinearLayout) mother_view.findViewById(R.id.iv_head_bg);

		mTvName = (TextView) mother_view.findViewById(R.id.tv_name);

		mine_ad_playview = (AbSlidingPlayView) mother_view
				.findViewById(R.id.mine_ad_playview);
		// Centers the page indicator both horizontally and vertically within the ad strip.
		mine_ad_playview.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// The view is inflated without attaching it to the container; the fragment manager adds
		// the returned root itself.
		mother_view = inflater.inflate(R.layout.fragment_mine_haixun, container,
				false);
		// initView must come first because initListener dereferences the fields it assigns.
		initView();
		initListener();
		return mother_view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means balance, nickname and avatar refresh after returning
		// from recharge or user info screens.
		initData();
		Log.e("fragment_onResume", "MineFragment\ufffd\u0635\ufffd\ufffd\ufffd\u01f0\u0328");
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_logout:
			// An empty phone number shows the binding hint instead of the logout confirmation.
			if (Common.iMyPhoneNumber.length() == 0) {
				Toast.makeText(getActivity(), R.string.app_tip_bangding,
						Toast.LENGTH_SHORT).show();
			} else {
				if (logout_Dialog == null) {
					logout_Dialog = new AlertDialog.Builder(getActivity());
					logout_Dialog
							.setMessage(R.string.exit_confirm)
							.setPositiveButton(R.string.app_ok_tip,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The login fields are cleared in memory and then
											// persisted with saveUserInfo, so the cleared state
											// survives a restart.
											Common.iMyPhoneNumber = "";
											Common.iAccount = "";
											Common.iPassword = "";
											Common.iBalance = "";
											Common.iVerification = "0";
											Common.iHeadPath = "";
											Common.iNickName = "";
											Common.saveUserInfo(getActivity());

											// 清空浏览器的cookie信息
											CookieSyncManager
													.createInstance(getActivity());
											CookieManager cookieManager = CookieManager
													.getInstance();
											cookieManager.removeAllCookie();

											Intent logoutIntent = new Intent();
											logoutIntent
													.setClass(getActivity(),
															BangDingActivity.class);
											// CLEAR_TOP plus finishing the host activity keeps the
											// back button from returning to the logged-in page.
											logoutIntent
													.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(logoutIntent);
											getActivity().finish();
										}
									}).setNeutralButton(R.string.cancel_update,
									null).create();
				}
				logout_Dialog.show();
			}

			break;

		// These ids belong to buttons in the confirm dialog, whose listener was set to this
		// fragment in showConfirmDialog.
		case R.id.confirm_cancel:
			confirm_Dialog.dismiss();
			break;

		case R.id.confirm_function:
			Bundle bundle = new Bundle();
			// Passes the same TYPE 3 and NAME bundle under "KEY" that the recharge button sends.
			bundle.putInt("TYPE", 3);
			bundle.putString("NAME", getString(R.string.app_chongzhika_3));
			intent = new Intent();
			intent.putExtra("KEY", bundle);
			intent.setClass(getActivity(), ChongZhiActivity.class);
			startActivity(intent);
			confirm_Dialog.dismiss();
			break;

		case R.id.btn_user_info:
			if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
				Toast.makeText(getActivity(), R.string.phone_null_hint,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent userInfoIntent = new Intent(getActivity(),
						UserInfoActivity.class);
				// Request code 0. The refresh in onResume reloads the nickname and avatar when
				// this screen returns.
				startActivityForResult(userInfoIntent, 0);
			}
			break;

		case R.id.btn_chongzhi:
			Bundle chongzhiBundle = new Bundle();
			chongzhiBundle.putInt("TYPE", 3);
			chongzhiBundle.putString("NAME", getString(R.string.app_chongzhika_3));
			Intent chongzhi_intent = new Intent();
			chongzhi_intent.putExtra("KEY", chongzhiBundle);
			chongzhi_intent.setClass(getActivity(), ChongZhiActivity.class);
			startActivity(chongzhi_intent);
			break;

		case R.id.mine_myorder:
			Intent orderIntent = new Intent();
			orderIntent.setClass(
					getActivity(),
					V3OrderHistoryActivity.class);
			startActivity(orderIntent);
			break;

		case R.id.btn_call_setting:
			Intent callSettingIntent = new Intent();
			callSettingIntent.setClass(getActivity(), CallSettingActivity.class);
			startActivity(callSettingIntent);
			break;

		// Shows the QR dialog built from download_url.
		case R.id.btn_youhui:
			getQRCode();
			break;

		case R.id.btn_zifei:
			Intent chargeIntent = new Intent();
			chargeIntent.setClass(getActivity(), ChargeIntroActivity.class);
			startActivity(chargeIntent);
			break;

		case R.id.btn_office_url:
			getOfficeWebUrl();
			break;
		case R.id.btn_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;

		case R.id.btn_help:
			getHelp();
			break;
		default:
			break;
		}

	}

	/**
	 * Looks up the tapped row's URL in mine_list_data. A missing list or an out-of-range position
	 * throws an exception that is caught, so nothing opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			String url = mine_list_data.getData().get(position).getUrl();
			// A null URL throws an exception here, which is also caught; an empty URL just skips
			// the browser.
			if (!url.equals("")) {
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called by the ad strip with the tapped page index, which maps directly onto ad_list from the
	 * last ad reply.
	 */
	@Override
	public void onClick(int position) {

		String url = ad_list.get(position).getUrl();
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(getActivity(), BrowserActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}
}

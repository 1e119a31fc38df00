/*
 * Shows one product's details from a signed GET request, runs a countdown for some order sources,
 * and confirms a buy through a dialog before posting an exchange request. Network callbacks hand
 * parsed beans to mHandler as message 3 (details) or 4 (exchange success). A java.util.Timer
 * thread posts messages 6 and 7 to redraw the countdown. The fields show, method, discount and
 * commdityDetailBean are shared between the dialog builders, onClick and the handler. The product
 * fetch can only start after onCreate has bound the views, and the buy flow depends on the details
 * having arrived.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, buy and check-detail views and for the buttons and
 * method choices inside the exchange-choice dialog, so onClick tells them apart by view id.
 */
public class V3SpecialCommdityDetailActivity extends Activity implements View.OnClickListener{
	private LinearLayout detail_container;
	private ImageButton mBtn_back;
	private ImageView mCommdity_detail_itempic_iv;
	private TextView mCommdity_detail_title_tv;
	private TextView mCommdity_detail_price_tv;
	private TextView mCommdity_detail_sales_tv;
	private TextView mCommdity_detail_discount_tv;
	private TextView mCommdity_detail_check_detail_tv;
	private Resources res;
	private Button mCommdity_detail_buy_tv;
	private String taobao_url ="";
	private TextView countdown_hour, countdown_minute, countdown_second, countdown_mill;
	/**
	 * Holds itemfee minus itemfee2. It is set only when message 3 is handled, and all the dialogs
	 * read it to build their amount text.
	 */
	private BigDecimal discount;
	/**
	 * Holds whichever dialog was built last: the load-error dialog, the 700002 dialog, the
	 * "normal" confirm or the exchange-choice dialog. The "normal" and exchange-choice branches
	 * reuse it when it is non-null instead of building a new one.
	 */
	private Dialog show;
	private ImageView huafei_hint;
	private ImageView cash_hint;
	/**
	 * Built on first use and cached, so its amount text keeps the discount that applied when it
	 * was first shown.
	 */
	private Dialog hongbao;
	private TextView amount_hint;
	private TextView commdity_detail_actual_price;
	private RelativeLayout detail_countdown;
	private WebView commdity_detail;
	/**
	 * Selects the exchange endpoint. onClick sets it to 0 or 1 from the two choices in the
	 * exchange-choice dialog.
	 */
	private int method = 0;
	/**
	 * Taken from the intent with a default of 3. It is sent as the type parameter and goes into
	 * both tokens; it is also read by the red-packet dialog.
	 */
	private int item_type;
	/**
	 * Order source from the intent. Values 1 to 3 start a countdown, and 7 disables the buy
	 * button.
	 */
	private int order_from;
	/**
	 * Product id. The value -1 means no id was found in the intent, and the detail fetch is then
	 * skipped.
	 */
	private int id_2;
	/**
	 * Written on the Timer thread and read on the main thread by the handler, which is why both
	 * counters are volatile.
	 */
	private volatile long seconds;
	private volatile int mills;
	/**
	 * Only the most recently created timer is kept here, and onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * Set by the fetch callback before message 3 is posted. The buy click checks this field, while
	 * the handler, dialogs and skiptoTaobao read commdityDetailBean, which is only set when
	 * message 3 is handled.
	 */
	protected CommdityDetailBean commdityBean;
	private CommdityDetailBean commdityDetailBean; 
	/**
	 * initView must run before initData, because initData may change the buy button's text and
	 * clickability and then starts the fetch, whose result fills the bound views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3activity_detail);
		initView();
		initData();
	}
	
	// 开始倒计时
	protected void startCountDown(CommdityDetailBean detail) {
		// Reads the end time from the commdityDetailBean field, not from the detail argument. The
		// value is parsed as epoch seconds and multiplied by 1000 for Date.
		try {
			String itemyhj_etime = commdityDetailBean.getData().getItemyhj_etime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
			Date endDate=new Date(Long.valueOf(itemyhj_etime)*1000); 
			// Integer division truncates to whole seconds. With 3725400 ms left, seconds is 3725.
			// The value is negative once the end time has passed; the timer then stops at 0.
			seconds = (endDate.getTime()-System.currentTimeMillis()) /1000 ;
			// The tenths digit starts at 9 and counts down every 100 ms. The handler wraps it back
			// to 9 once it drops below 0, so the display cycles 9 down to 0.
			mills = 9;
			timer = new Timer();
			// Runs once a second: it posts message 6 to redraw hours, minutes and seconds, then
			// decrements. When the count reaches 0 or below, it pins seconds at 0 and cancels the
			// whole timer.
			TimerTask task = new TimerTask() {  
	            public void run() {  
	                mHandler.sendEmptyMessage(6);  
	                if (-- seconds <= 0) {
	                    seconds = 0;
	                    timer.cancel(); // 到点停止倒计时
	                }
	            }  
	        };
			// Runs every 100 ms: it posts message 7, then decrements mills. It has no stop
			// condition of its own and ends only when the shared timer is cancelled.
			TimerTask mills_task = new TimerTask() {  
	            public void run() {  
	                mHandler.sendEmptyMessage(7);  
	                -- mills;
	            }  
	        }; 
			// Both tasks share one Timer, so the single cancel in the seconds task or in onDestroy
			// stops the tenths task as well. Both start at once with no delay.
			timer.schedule(task, 0, 1000);
			timer.schedule(mills_task, 0, 100);
			
		} catch (Exception e) {
			// A missing or non-numeric end time throws NumberFormatException here. It is printed,
			// no timer is created, and the countdown views keep their layout values.
			e.printStackTrace();
		}
	 
	}

	/**
	 * Created on the main thread as an activity field, so every message, including those sent from
	 * the Timer thread, is handled on the UI thread where the views can be touched.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					//获取商品信息
					commdityDetailBean = (CommdityDetailBean) msg.obj;
					if(commdityDetailBean!=null){
						try {
							// Any failure while preparing the HTML is swallowed, so the image,
							// title and prices below still get filled in.
							String special_content = commdityDetailBean.getData().getDetail();
							  //获取html数据
							if(special_content!=null && !special_content.equals("")){      
							   //对获取的数据中的img标签的宽度进行重新设置   
							   special_content = special_content.replaceAll("<img", "<img width=\"100%\"");  
							   //给image的链接补上https
							   special_content = special_content.replaceAll("src=\"//", "src=\"https://");

							   // A null base URL means relative links in the HTML have no base.
							   // Only absolute and rewritten https image sources resolve.
							   commdity_detail.loadDataWithBaseURL(null, special_content, "text/html", "utf-8", null);  
							}							
						} catch (Exception e) {
						}
						
						// Falls back to the default product drawable both while loading and when
						// the picture URL fails to load.
						Glide.with(getApplicationContext()).load(commdityDetailBean.getData().getItempic()).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mCommdity_detail_itempic_iv);
						mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
						// Kept for the check-detail click, which hands it to skiptoTaobao.
						taobao_url = commdityDetailBean.getData().getPlatformurl();				
						BigDecimal itemFee = new BigDecimal(commdityDetailBean.getData().getItemfee());
						BigDecimal payFee = new BigDecimal(commdityDetailBean.getData().getItemfee2());
						// BigDecimal keeps the string's scale. For example, "59.90" minus "49.90"
						// gives 10.00, not 10.0 or 9.999.
						discount = itemFee.subtract(payFee);
						mCommdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_percentage), discount));
						mCommdity_detail_sales_tv.setText(String.format(res.getString(R.string.sales_to_be), commdityDetailBean.getData().getItemmsell()));
						commdity_detail_actual_price.setText(getString(R.string.actual_price_with_dot)+commdityDetailBean.getData().getItemfee2());
						//按钮的显示
						switch (order_from) {
						// Sources 1, 2 and 3 differ only in the countdown background. Source 7
						// repeats the disabled-buy state that initData already set.
						case 1:
							detail_countdown.setVisibility(View.VISIBLE);
							detail_countdown.setBackgroundResource(R.drawable.bg_countdown_jhs);
							startCountDown(commdityDetailBean);
							mCommdity_detail_buy_tv.setText(R.string.buy_now);
							break;
						case 2:
							detail_countdown.setVisibility(View.VISIBLE);
							detail_countdown.setBackgroundResource(R.drawable.bg_countdown_tqg);
							startCountDown(commdityDetailBean);
							mCommdity_detail_buy_tv.setText(R.string.buy_now);
							break;
						case 3:
							detail_countdown.setVisibility(View.VISIBLE);
							detail_countdown.setBackgroundResource(R.drawable.bg_countdown_ddq);
							startCountDown(commdityDetailBean);
							mCommdity_detail_buy_tv.setText(R.string.buy_now);
							break;
						case 7:
						     mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
						     mCommdity_detail_buy_tv.setClickable(false);
					        break;
					        default:
							break;
						}
						//按平台显示价格
						switch (commdityDetailBean.getData().getItem_type()) {
							//天猫
							case 1:
								// The price label prefix depends on the platform type. Types 1 to
								// 4 also reveal the check-detail link that initView hid.
								mCommdity_detail_price_tv.setText(getResources().getString(R.string.tmalllprice)+commdityDetailBean.getData().getItemfee());
								mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
								break;
							//淘宝
							case 2:
								mCommdity_detail_price_tv.setText(getResources().getString(R.string.tbprice)+commdityDetailBean.getData().getItemfee());
								mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
								break;
							//京东
							case 3:
								mCommdity_detail_price_tv.setText(getString(R.string.jdprice)+commdityDetailBean.getData().getItemfee());
								// Type 3 overwrites the sales line set above with the remain
								// format, using the same itemmsell value.
								mCommdity_detail_sales_tv.setText(String.format(getResources().getString(R.string.remain_to_be), commdityDetailBean.getData().getItemmsell()));
								mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
								break;
							//拼多多	
							case 4:
								mCommdity_detail_price_tv.setText(getString(R.string.pddprice)+commdityDetailBean.getData().getItemfee());
								mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
								break;
							//唯品会不显示查看商品详情
							case 5:
								// Type 5 replaces the actual-price text and leaves the
								// check-detail link in the invisible state that initView set.
								mCommdity_detail_price_tv.setText(getString(R.string.wph_price)+commdityDetailBean.getData().getItemfee());
								commdity_detail_actual_price.setText(getString(R.string.wph_actual_price)+commdityDetailBean.getData().getItemfee2());
								break;
							default:
							break;
						}
						// The link is made clickable only now, after taobao_url has been filled,
						// because skiptoTaobao reads both taobao_url and commdityDetailBean.
						mCommdity_detail_check_detail_tv.setClickable(true);
					}
					break;
				// Message 4 is posted after a successful exchange, and it opens the product
				// through the app or the in-app browser.
				case 4:
					//兑换成功
					toAppOrWeb();
					break;
				case 6:
					// Splits the remaining seconds into h/m/s without zero padding. For example,
					// 3725 seconds shows 1, 2 and 5.
					countdown_hour.setText(seconds/3600+"");
					countdown_minute.setText(seconds%3600/60+"");
					countdown_second.setText(seconds%3600%60+"");
					break;
				case 7:
					// The reset happens here on the UI thread, while the decrement happens on the
					// Timer thread. A redraw can therefore briefly see -1 before this check turns
					// it into 9.
					if(mills < 0){
						mills = 9;//回到初始数值
					}
					countdown_mill.setText(mills+"");
					break;
			}
			return false;		
		}
	});
	
	/**
	 * Chooses a dialog by type: "700002", "hongbao", "normal", or any other string for the
	 * exchange-choice dialog. msg is used only by the 700002 branch.
	 */
	private void setAlertDialog(String type,String msg) {
		if (type.equals("700002")) {
			show = new Dialog (this, R.style.dialogBase);
			show.setContentView(R.layout.alertdialog_layout);
			Button cancelBtn = (Button)show.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sureBtn = (Button)show.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView titleTv = (TextView)show.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remarkTv = (TextView)show.findViewById(R.id.alertdialog_layout_remark_tv);
			LinearLayout alertdialog_top = (LinearLayout)show.findViewById(R.id.alertdialog_top);
			// Turns a literal backslash followed by n in the server message into a real line
			// break.
			titleTv.setText(msg.contains("\\n")?msg.replace("\\n", "\n"):msg);
			remarkTv.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			alertdialog_top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
			sureBtn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
			sureBtn.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toAppOrWeb();
						}
					}
					);
			show.show();
			show = null; // the next buy builds its own confirm dialog, not this one
		}else if (type.equals("hongbao")) {
			// The red-packet dialog is built once. Later buys reuse the same instance and
			// listeners and only call show again.
			if (hongbao == null) {
				hongbao = new Dialog (this, R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
				if (item_type == 3) {
					hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
				}
				amount_hint = (TextView)hongbao.findViewById(R.id.amount_hint);
				// Appends the yue string to the discount, e.g. "10.00" plus that suffix, and
				// formats the result into amount_hint.
				String amount = discount + getString(R.string.yue);
				SpannableString spannableString = new SpannableString(String.format(getString(R.string.amount_hint), amount));
				// Colors characters from index 6 up to two before the end, so the highlighted part
				// depends on how the amount_hint format lays out its text around the amount.
				spannableString.setSpan(new ForegroundColorSpan(getResources()  
						.getColor(R.color.white)), 6, spannableString.length() - 2,  
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(spannableString);
				Button cancelBtn = (Button)hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button sureBtn = (Button)hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
				cancelBtn.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hongbao.dismiss();	
						}
					}
				);
				sureBtn.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When no phone number is stored, the dialog stays open with a login
							// toast, and no exchange request is sent.
							if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
								Toast.makeText(V3SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
							}else {
								exchangeCommdity();
								hongbao.dismiss();		
							}
						}
					}
				);
			}
			hongbao.show();
		}else if (type.equals("normal")) {
			// The builder's show() already displays the new dialog, so the else branch is needed
			// only to redisplay a dialog that already exists.
			if (show == null) {
				View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
				show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
				Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView titleTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
				TextView remarkTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
				titleTv.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));
				cancelBtn.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								show.dismiss();	
							}
						}
				);
				sureBtn.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// When no phone number is stored, nothing happens and the dialog
								// stays open.
								if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
									exchangeCommdity();
									show.dismiss();
								}
							}
						}
				);
			}else{
				show.show();
			}
		}else {
			// This default branch covers any type not matched above, including the empty string
			// passed for frame type 3. Its buttons and the two method rows report to this
			// activity's onClick.
			if (show == null) {
				View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_exchange, null);
				// These layout params are set before the builder attaches the view. The final size
				// comes from the window attributes set after show().
				inflate.setLayoutParams(new ViewGroup.LayoutParams(200, 160));
				show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
				Button alertdialog_layout_cancel_btn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button alertdialog_layout_sure_btn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView alertdialog_layout_title_tv = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
				alertdialog_layout_title_tv.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));
				LinearLayout exchange_huafei = (LinearLayout) inflate.findViewById(R.id.exchange_huafei);
				LinearLayout exchange_cash = (LinearLayout) inflate.findViewById(R.id.exchange_cash);
				huafei_hint = (ImageView) inflate.findViewById(R.id.huafei_hint);
				cash_hint = (ImageView) inflate.findViewById(R.id.cash_hint);
				exchange_huafei.setOnClickListener(this);
				exchange_cash.setOnClickListener(this);
				alertdialog_layout_cancel_btn.setOnClickListener(this);
				alertdialog_layout_sure_btn.setOnClickListener(this);
			}
			show.show();
			// Sizes the window after show(), when getWindow is ready, to 80% of the display width
			// and 40% of its height. For example, a 1080x1920 display gives 864x768.
			Display d = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = show.getWindow().getAttributes();
			p.height = (int) (d.getHeight()*0.4);
			p.width = (int) (d.getWidth()*0.8);
			show.getWindow().setAttributes(p);
		}
	}

	protected void toAppOrWeb() {
		// Type 4 opens the installed app through a custom-scheme URI when checkPackage finds its
		// package. Otherwise itemsurl is opened in BrowserActivity.
		if (commdityDetailBean.getData().getItem_type()==4 && checkPackage("com.xunmeng.pinduoduo")) {
			//打开拼多多APP
		    String url = commdityDetailBean.getData().getItemsurl();
		    // Keeps everything from the landing page name onward. For example,
		    // ".../duo_coupon_landing.html?goods_id=1" becomes
		    // "duo_coupon_landing.html?goods_id=1".
		    int index = url.indexOf("duo_coupon_landing.html");
		    String params = url.substring(index);
		    Uri uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/"+params);
		    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		    startActivity(intent);
		}else {
			Intent intent = new Intent(V3SpecialCommdityDetailActivity.this,BrowserActivity.class);
			intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
			startActivity(intent);
			// Closes whichever confirm dialog show still points to. The 700002 dialog has already
			// cleared show by this point, so it stays on screen.
			if (show!=null) {
				show.dismiss();
			}
		}
	}

	private void initData() {
		// An int extra is tried first. -1 acts as the not-found sentinel, and 0 is the default
		// order source.
		id_2 = getIntent().getIntExtra("id", -1);
		item_type = getIntent().getIntExtra("item_type", 3);
		order_from = getIntent().getIntExtra("order_from", 0);
		try {
			if(id_2 ==-1){
				 // Falls back to string extras for the id and item type. A missing or non-numeric
				 // value throws here; the exception is printed and id_2 stays -1, so no fetch
				 // starts.
				 id_2 =  Integer.valueOf(getIntent().getExtras().getString("id"));
				 item_type  =  Integer.valueOf(getIntent().getExtras().getString("item_type"));
			}
		} catch (Exception e) {
			System.out.println(  "所出错的地方=" +e.getMessage());
		}
		//当进入商品详情页面的时间按钮不可以点击
		switch (order_from) {
	     case 7:
            mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
            mCommdity_detail_buy_tv.setClickable(false);
	        break;
	        default:
			break;
		}
		// The fetch runs only with a usable id. Without one, the page stays in the empty state
		// initView set up.
		if(id_2 !=-1){
			getCommdityDetail(String.valueOf(id_2));
		}
	}


	private void initView() {
		res = getResources();
		detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
		mBtn_back = (ImageButton)findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		mCommdity_detail_itempic_iv = (ImageView)findViewById(R.id.commdity_detail_itempic_iv);
		mCommdity_detail_title_tv = (TextView)findViewById(R.id.commdity_detail_title_tv);
		mCommdity_detail_price_tv = (TextView)findViewById(R.id.commdity_detail_price_tv);
		mCommdity_detail_sales_tv = (TextView)findViewById(R.id.commdity_detail_sales_tv);
		mCommdity_detail_discount_tv = (TextView)findViewById(R.id.commdity_detail_discount_tv);
		mCommdity_detail_check_detail_tv = (TextView)findViewById(R.id.commdity_detail_check_detail_tv);
		mCommdity_detail_check_detail_tv.setOnClickListener(this);
		// Stays invisible and unclickable until the product data arrives.
		mCommdity_detail_check_detail_tv.setVisibility(View.INVISIBLE);
		mCommdity_detail_buy_tv = (Button)findViewById(R.id.commdity_detail_buy_tv);
		mCommdity_detail_buy_tv.setOnClickListener(this);
		commdity_detail_actual_price = (TextView)findViewById(R.id.commdity_detail_actual_price);
		//颜色控制
		SpannableString spannableString = new SpannableString(res.getString(R.string.look_into_detail));
		// The first 6 characters of look_into_detail are gray and the rest red, so the split
		// depends on that string's layout.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff2332c")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommdity_detail_check_detail_tv.setText(spannableString);
		mCommdity_detail_check_detail_tv.setClickable(false);
		countdown_hour = (TextView)findViewById(R.id.countdown_hour);
		countdown_minute = (TextView)findViewById(R.id.countdown_minute);
		countdown_second = (TextView)findViewById(R.id.countdown_second);
		countdown_mill = (TextView)findViewById(R.id.countdown_mill);
		commdity_detail = (WebView)findViewById(R.id.commdity_detail);
		detail_container = (LinearLayout)findViewById(R.id.detail_container);
		// Sizes the container from the screen pixel counts in CommonValues, with the height 50 px
		// short.
		detail_container.setLayoutParams(new  LinearLayout.LayoutParams(CommonValues.iWidthPixels, CommonValues.iheightPixels - 50 ));
	}


	private void getCommdityDetail(String id) {
		try {
			String request_url = "api/v3/goods/";
			// Time in whole seconds. The same string is both sent as the time parameter and hashed
			// into the token, so the two always match.
			String time = Long.toString(System.currentTimeMillis()/1000);
			// The hashed text is agent_id, mobile, type and user_id as a query string, followed
			// directly by the time and CommonValues.iKey. A failure in MD5.getMD5 lands in the
			// NoSuchAlgorithmException catch, and no request is sent.
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&type="+item_type+"&user_id="+CommonValues.iUID+time+CommonValues.iKey);
			// The id is appended to the path, and the request is tagged with this activity.
			GetRequest<String> request = OkGo.<String>get(CommonValues.BASEURL+request_url+id)
			.tag(this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId)
			.params("type", item_type)
			.params("user_id", CommonValues.iUID)
			.params("mobile", CommonValues.iMyPhoneNumber)
			.params("time", time)
			.params("token", token);
			request.execute(new StringCallback(){
				@Override
				public void onSuccess(Response<String> response) {
					final String body = response.body();
					try {
						JSONObject bodyJson = new JSONObject(body);
						// Only code "000000" counts as success. The whole body is then parsed into
						// the bean, and any other code shows the server's msg.
						if(bodyJson .getString("code").equals("000000")){
							Gson   gson = new  Gson();  
							commdityBean = gson.fromJson(body, CommdityDetailBean.class); 
							//handler通知更新UI数据
							mHandler.obtainMessage(3, commdityBean).sendToTarget();
						}else{
							//弹出dialog显示错误信息
							String msg = bodyJson.getString("msg") ;
							
							final  View inflate = LayoutInflater.from(V3SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
							// Not cancelable, so the only way out is the confirm button, which
							// also closes the activity.
							show = new AlertDialog.Builder(V3SpecialCommdityDetailActivity.this,R.style.dialogBase).setView(inflate).setCancelable(false).show();
							Display d = getWindowManager().getDefaultDisplay();
							WindowManager.LayoutParams p = show.getWindow().getAttributes();
							p.height = (int) (d.getHeight()*0.4);
							p.width = (int) (d.getWidth()*0.8);
							show.getWindow().setAttributes(p);
							Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
							Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
							TextView titleTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
							TextView remarkTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
							sureBtn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
							titleTv.setText(msg);
							remarkTv.setVisibility(View.GONE);
							cancelBtn.setVisibility(View.GONE);
							sureBtn.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											show.dismiss();
											finish();
										}
									}
									);
						}
					} catch (JSONException e) {
						// A body that is not JSON, or that lacks code or msg, is only printed, and
						// the page stays empty.
						e.printStackTrace();
					}
								
				}
				
				//请求异常后的回调方法
				@Override
				public void onError(Response<String> response) {
					// A transport failure only shows a toast. The page stays empty and no retry is
					// made.
					super.onError(response);
					Toast.makeText(V3SpecialCommdityDetailActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Besides the page views, this receives the method rows and the two buttons of the
		// exchange-choice dialog, which all share this listener.
		int vId =  v.getId();
		if(vId  == R.id.btn_back){
			finish();
		}else if(vId  == R.id.commdity_detail_buy_tv && commdityBean != null){
			// Agent membership is a whole-id test on these comma-joined ids. TRADING_FRAME_TYPE
			// is a static and keeps its earlier value when neither list matches.
			String hongbao_agents = "6750,6840,9324,6819,9646,9638,9649";
			String choose_agents = "7038";
			if(("," + hongbao_agents + ",").contains("," + CommonValues.iAgentId + ",")){
				CommonValues.TRADING_FRAME_TYPE = 2;
			}else if(("," + choose_agents + ",").contains("," + CommonValues.iAgentId + ",")){
				CommonValues.TRADING_FRAME_TYPE = 3;
			}
			//唯品会
			if(commdityBean.getData().getItem_type() == 5){
				Intent i  = new Intent(V3SpecialCommdityDetailActivity.this,BrowserActivity.class);
				i.putExtra("url",commdityBean.getData().getItemsurl());
				i.putExtra("title",commdityBean.getData().getTitle());
				startActivity(i);
			}else{
				// Frame type 1 gives the plain confirm, 2 the red-packet dialog, and 3 the
				// exchange-choice dialog. Any other value does nothing on a buy.
				switch (CommonValues.TRADING_FRAME_TYPE) {
				case 1:
					setAlertDialog("normal", "");
					break;
				case 2:
					setAlertDialog("hongbao", "");
					break;
				case 3:
					setAlertDialog("", "");
					break;
				default:
					break;			
				}		
				
			}
		}else if(vId  == R.id.commdity_detail_check_detail_tv){
			skiptoTaobao(taobao_url);
		}else if(vId == R.id.alertdialog_layout_cancel_btn){
			if (show!=null) {
				show.dismiss();
			}
		}else if (vId == R.id.alertdialog_layout_sure_btn) {//判断是否登陆
			// When no phone number is stored, a toast asks for login and the dialog stays open.
			if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
				Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
			}else {
				exchangeCommdity();
				show.dismiss();	
			}
		}else if (vId == R.id.exchange_huafei) {
			// Choosing a method only updates the field and the two check icons. The choice is read
			// when exchangeCommdity builds its URL.
			method = 0;
			huafei_hint.setBackgroundResource(R.drawable.icon_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
		}else if (vId == R.id.exchange_cash) {
			method = 1;
			cash_hint.setBackgroundResource(R.drawable.icon_selected);
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
		}
	}
	
	/**
	 * 跳转的淘宝页面
	 * @param url
	 */
	private void skiptoTaobao( String url) {
		
		// Reads commdityDetailBean, which exists only after message 3 has been handled. Until
		// then, the link stays unclickable.
		CommdityDetailBean.Data the_one = commdityDetailBean.getData();
		switch (the_one.getItem_type()) {
		// Type 3 ignores the url argument and reads platformurl from the bean. Type 4 opens the
		// url argument in BrowserActivity.
		case 3:
			Intent intent = new Intent(V3SpecialCommdityDetailActivity.this,BrowserActivity.class);
			intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
			startActivity(intent);
			break;
		case 4:
			Intent intent2 = new Intent(V3SpecialCommdityDetailActivity.this,BrowserActivity.class);
			intent2.putExtra("url", url);
			startActivity(intent2);
			break;
		default:
			// With the package installed, a non-empty url is sent to an explicit activity inside
			// it, and an empty url does nothing. Without the package, BrowserActivity is used.
			if(checkPackage("com.taobao.taobao")){
				if(!url.equals("")){
					Intent intent1 = new Intent();
					intent1.setAction(Intent.ACTION_VIEW);    
					intent1.setData(Uri.parse(url));  
					intent1.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
					startActivity(intent1);
				}
			}else{
				Intent intent1 = new Intent(V3SpecialCommdityDetailActivity.this,BrowserActivity.class);
				intent1.putExtra("url", url);
				startActivity(intent1);
			}
			break;
		}
		
		
	}
	
	private void exchangeCommdity() {

			try {
				String request_url; 
				// Method 0 uses the exchange path, 2 uses compreEx, and any other value, including
				// the 1 set by the cash row, uses the cash path.
				switch (method) {
				case 0:request_url = "/api/v3/exchange";
					break;
				case 2:request_url = "/api/v3/compreEx";
					break;
				default:request_url = "/api/v3/cash";
					break;
				}
				String time = Long.toString(System.currentTimeMillis()/1000);
				// The hashed text is agent_id, from, goods_id, mobile and type as a query string,
				// followed by the seconds timestamp and the key. The time and the token are sent
				// together.
				String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+id_2+"&mobile="+CommonValues.iMyPhoneNumber+"&type="+item_type+time+CommonValues.iKey);
				PostRequest<String> post = OkGo.<String>post(CommonValues.BASEURL+request_url)
				.tag(this)
				.cacheKey("commdityList")
				.cacheMode(CacheMode.NO_CACHE)
				.params("agent_id", CommonValues.iAgentId)
				.params("time", time)
				.params("from", order_from)
				.params("mobile", CommonValues.iMyPhoneNumber)
				.params("type", item_type)
				.params("goods_id", id_2)
				.params("token", token);
				post.execute(new StringCallback(){
					@Override
					public void onSuccess(Response<String> response) {
						Log.e("test",response.body());					
						try {
							String body = response.body();
							JSONObject jsonObj = new JSONObject(body);
							String code = jsonObj.optString("code");
							String msg = jsonObj.optString("msg");
							// Success posts message 4, which opens the product. Code 700002 shows
							// the one-button dialog whose confirm opens it too. Any other code
							// toasts the server's msg.
							if(code.equals("000000")){
								Gson gson = new Gson();
								ExchangeBean exchangeBean = gson.fromJson(body, ExchangeBean.class);
								//handler通知更新UI数据
								mHandler.obtainMessage(4, exchangeBean ).sendToTarget();
							}else if (code.equals("700002")) {
								setAlertDialog(code, msg);
							}else {//弹出提示框告知用户兑换失败信息
									Toast.makeText(V3SpecialCommdityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					//请求异常后的回调方法
					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						String s = response.body();
						Toast.makeText(V3SpecialCommdityDetailActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 检查手机上是否安装了指定的软件
	 * @param packageName：应用包名
	 * @return
	 */
	public boolean checkPackage(String packageName){
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
     	   // getApplicationInfo throws NameNotFoundException when no such package is installed, so
     	   // reaching the next line means it is present.
     	   getPackageManager().getApplicationInfo(packageName, 0);
     	   return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	@Override
	protected void onDestroy() {
		// Stops the countdown timer so its thread no longer posts redraws to a destroyed activity.
		// The timer is null when no countdown ever started.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}

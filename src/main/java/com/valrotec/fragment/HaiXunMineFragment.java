/*
 * Builds the user's "mine" page: it shows the cached balance, validity date and nickname, then
 * refreshes them and loads a menu grid, an advert carousel and a QR-code link from signed POST
 * requests. onCreateView inflates the layout and runs initView, initListener and initData in that
 * order, and onResume refreshes the balance on every return. Network callbacks store parsed models
 * in fields and post ADVERTISEMENT or GRIDVIEW messages to mHandler, which rebuilds the carousel
 * or the grid. Clicks are routed through one onClick by view id, one onItemClick by grid position,
 * and an onClick(int) for carousel pages.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.GridView;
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
import com.valrotec.adapter.MineGridviewAdapter;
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
import com.oemvideo.activity.ChargeBalanceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * */
public class HaiXunMineFragment extends Fragment implements View.OnClickListener,AbSlidingPlayView.AbOnItemClickListener,AdapterView.OnItemClickListener {

	private TextView mTvBalance,mTvValideDate,mTvNumber,mTvName;
	private Button  mBtnChongZhi ;
	private CircleImageView mBtnUserInfo;
	private LinearLayout mIvHeadBg;

	private View mother_view;
	private AlertDialog.Builder logout_Dialog;
	private String mShareContent,downloadUrl;
	private Gson gson;
	private GridView mine_gridview;
	private Dialog confirm_Dialog,barcodeDialog;
	private MineListModel mine_list_data;
	/**
	 * Backs the grid adapter; index i here is grid position i, which onItemClick relies on to find
	 * an item's "url".
	 */
	private ArrayList<HashMap<String, Object>> gridview_data;
	private AbSlidingPlayView mine_ad_playview;
	/**
	 * Message codes for mHandler; they only need to differ from each other.
	 */
	private static final int ADVERTISEMENT=101,GRIDVIEW=102;
	/**
	 * Set by getAd and read by initAdetViews; ad_list holds the same list, so carousel page n and
	 * ad_list entry n are the same ad.
	 */
	protected AdverModel adverModel;
	protected List<AdverModel.Data> ad_list;
	/**
	 * Filled by getBarcode; it stays "" until that request succeeds, and getQRCode shows nothing
	 * while it is empty.
	 */
	protected String download_url = "";

	   /**
	    * Created when the fragment is constructed, so it is bound to that thread's Looper; grid
	    * and carousel rebuilding is deferred to it.
	    */
	   private Handler mHandler=new Handler(){
		   
		   @Override
	        public void handleMessage(Message msg)
	        {
	            switch (msg.what)
	            {
	                case ADVERTISEMENT:
	                     initAdetViews(); 
	                break;
	                case GRIDVIEW:
	                	initGridview();
	               break;
	            }   
	        }
		   
	   };
	   
	   
	   /**
	    * Rebuilds the carousel from adverModel with one ImageView per ad, in list order, so the
	    * page index passed to onClick(int) matches ad_list. Any exception, including a null
	    * adverModel, is swallowed and leaves the carousel as it was.
	    */
	   private void initAdetViews(){
		   try {
			// Playback is stopped before the child views are replaced and restarted only once at
			// least one page exists.
			this.mine_ad_playview.stopPlay();
			List<AdverModel.Data> mAdsData = this.adverModel.getData();
			if(mAdsData!=null&&mAdsData.size()>0){
				mine_ad_playview.setVisibility(View.VISIBLE);
				 System.out.println("宽="+this.mine_ad_playview.getWidth()+"高="+this.mine_ad_playview.getHeight());
				 this.mine_ad_playview.removeAllViews();
				for(int i=0;i<mAdsData.size();i++){
					AdverModel.Data model =mAdsData.get(i);
					
					ImageView imageView = new ImageView(getActivity());
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// Glide is given the application context so the image load is not tied to this
					// fragment's Activity.
					Glide.with(this.getActivity().getApplicationContext()).load(model.getImg()).into(imageView); 
					this.mine_ad_playview.addView(imageView);
				}
				mine_ad_playview.startPlay();
			}else{
				// With no ads the pages are removed, but the view's visibility is not changed
				// here.
				mine_ad_playview.removeAllViews();
			}
		} catch (Exception e) {
		}
	   }
	   
	   /**
	    * Builds the grid in two parts: fixed entries from homepage_fixed_array with local
	    * drawables and an empty "url", then any entries from mine_list_data. For example, 3 fixed
	    * names plus 2 server items give positions 0–4, where 3 and 4 carry server URLs.
	    */
	   protected void initGridview(){
		   gridview_data = new ArrayList<HashMap<String, Object>>();
		   String[] name_array = mine_gridview.getResources().getStringArray(R.array.homepage_fixed_array);
		   // Indexed in step with name_array; if the string array has more than three names,
		   // drawables[i] throws ArrayIndexOutOfBoundsException.
		   int[] drawables = new int[]{
				   R.drawable.icon_liuliang,
				   R.drawable.icon_myorder,
				   R.drawable.icon_call_setting
			   };
		   
		   for (int i = 0; i < name_array.length; i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("pic", drawables[i]);
			data.put("name", name_array[i]);
			data.put("url", "");
			gridview_data.add(data);
		}

		
		if (this.mine_list_data!=null&&this.mine_list_data.getData().size()!=0) {
			List<MineListModel.Data> list = this.mine_list_data.getData();
			for (int k = 0; k < list.size(); k++) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				// For these entries "pic" holds an image string rather than a drawable id, so
				// MineGridviewAdapter must accept both types.
				data.put("pic", list.get(k).getImg());
				data.put("name", list.get(k).getName());
				data.put("url", list.get(k).getUrl());
				gridview_data.add(data);
			}
		}
		
		mine_gridview.setAdapter(new MineGridviewAdapter(mine_gridview.getContext(), gridview_data));
		
	   }
	   
	  
	    protected MineListAdapter mine_list_adapter;

	/**
	 * Builds the dialog once and reuses it. Both buttons point back to this fragment's onClick,
	 * which handles the confirm_cancel and confirm_function ids.
	 */
	protected void showConfirmDialog() {
		if (this.confirm_Dialog == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this.getActivity());
	        View dialogView = layoutInflater.inflate(R.layout.dialog_confirm, null);
	        
			confirm_Dialog= new Dialog(getActivity(),R.style.confirmDialog);  
			confirm_Dialog.setContentView(dialogView);
			TextView confirm_hint = (TextView) confirm_Dialog.findViewById(R.id.confirm_hint);
			confirm_hint.setText(R.string.chognzhi_hint);
	        TextView confirm_cancel = (TextView) confirm_Dialog.findViewById(R.id.confirm_cancel);
			confirm_cancel.setOnClickListener(this);
			TextView confirm_function = (TextView) confirm_Dialog.findViewById(R.id.confirm_function);
	        confirm_function.setOnClickListener(this);
		}
		confirm_Dialog.show();
	}

	 /**
	  * Fetches the profile. On code 1 it stores the nickname in Common, persists it, and shows the
	  * nickname and head image.
	  */
	 private void getUserInfo() {
		 HttpUtils http = new HttpUtils();
			// Seconds since the epoch; for example, 1234567 ms becomes "1234". The same string
			// goes into the body and into the signed text.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The signed text lists the sent parameters alphabetically as key=value pairs joined
			// by '&', then appends time and Common.tianhanKey with no separator before hashing.
			// Any parameter added to the body must be mirrored here.
			String tokenWithTime = AppUtils.md5("agent_id=" + Common.iAgentId + "&uid=" + Common.iUID + 
				time + Common.tianhanKey);
			System.out.println(time);
		 RequestParams params = new RequestParams();
	       
	        params.addBodyParameter("uid", Common.iUID);
	        params.addBodyParameter("agent_id", Common.iAgentId);
			params.addBodyParameter("time", time);
			params.addBodyParameter("token", tokenWithTime);
		 http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/user/get_user_info", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							System.out.println(info.result);
							try {
								JSONObject obj = new JSONObject(info.result);
								// getString throws JSONException when "data" is missing, so such a
								// reply is dropped before the code is checked.
								String data = obj.getString("data");
								System.out.println(data);
								if (obj.getInt("code") == 1) {
									UserInfoMode model = new UserInfoMode();
									Gson gson=new Gson();
									model = gson.fromJson(info.result, UserInfoMode.class);
									String url = model.getData().getHead();
									Common.iNickName= model.getData().getNickname();
									Common.saveUserInfo(mTvNumber.getContext());
									mTvNumber.setText(Common.iNickName);
									Glide.with(mBtnUserInfo.getContext().getApplicationContext()).load(url).into(mBtnUserInfo);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
	}
	
    /**
     * Queries the balance by phone number; onResume calls it on every return to this page.
     */
    private void getBalance() {
        	RequestParams params = new RequestParams();
        	params.addBodyParameter("act", "balance");
			params.addBodyParameter("mobile", Common.iMyPhoneNumber);
			params.addBodyParameter("agent_id", Common.iAgentId);
			String time = Long.toString(System.currentTimeMillis() / 1000);
			System.out.println(time);
			params.addBodyParameter("time", time);
			String tokenWithTime = AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + 
					"&mobile=" + Common.iMyPhoneNumber + 
					time + Common.tianhanKey);
			params.addBodyParameter("token", tokenWithTime);
        	
        	AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/oem/query", params,
    				new RequestCallBack<String>() {
    				@Override
    				public void onFailure(HttpException error, String msg) {
    					Toast.makeText(mTvBalance.getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
    				} 
    				@Override
    				public void onSuccess(ResponseInfo<String> info) {
    					try {
							JSONObject obj = new JSONObject(info.result);
							System.out.println(info.result);
							// This endpoint reports success as 4000, unlike the others here, which
							// use 1.
							if(obj.getInt("code") == 4000){
								BalanceModel model = new BalanceModel();
								Gson gson=new Gson();
								model = gson.fromJson(info.result, BalanceModel.class);
								String mBalance = String.valueOf(model.getData().getBalance());
								// Cached in Common so that initView can show these values
								// immediately the next time the view is created, before this
								// request returns.
								Common.balance = mBalance;
								String valid_time = String.valueOf(model.getData().getValid_time());
								Common.valid_time = valid_time;
								mTvValideDate.setText(mTvValideDate.getResources().getString(R.string.valid_until)+valid_time);
								mTvBalance.setText(mBalance+mTvBalance.getResources().getString(R.string.yuan));
							}else{
								Toast.makeText(mTvBalance.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
    				}
    			});
       
	}	 
    
    /**
     * Loads the server-side grid items. On success it stores mine_list_data and posts GRIDVIEW, so
     * the grid is rebuilt with the fixed items plus these.
     */
    private void getMineList() {
   		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		//position;user_id;mobile;agent_id;time
		String token=AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + 
				"&position="+ "13" + 
				"&user_id=" + Common.iUID + 
				time + Common.tianhanKey);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("position", "13");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"api/agentad/index", params,
   				new RequestCallBack<String>() {
				@Override
			public void onFailure(HttpException error, String msg) {
					System.out.println("************-----------"+msg);
   				} 
   				@Override
   				public void onSuccess(ResponseInfo<String> info) {
   					try {
							JSONObject obj = new JSONObject(info.result);
							System.out.println(info.result);
							if(obj.getInt("code") == 1){
								// Uses the gson field, which initView creates; initView therefore
								// has to run before this request is sent.
								mine_list_data = gson.fromJson(info.result, MineListModel.class);
								mHandler.sendEmptyMessage(GRIDVIEW);
							}else{
								Toast.makeText(mine_gridview.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
   				}
   			});
	
}    
    /**
     * Fetches article type 5 and opens HelpCenterActivity with its content. It returns silently
     * when data or content is null or empty, so a tap can do nothing.
     */
    private void getHelp() {
    	RequestParams params = new RequestParams();
		
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("type", "5");
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String tokenWithTime = AppUtils.md5("agent_id=" + Common.iAgentId + "&type="+ 5 + time + Common.tianhanKey);
		params.addBodyParameter("token", tokenWithTime);
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/article/detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------"+msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						QRCodeBean model = new QRCodeBean();//QRCodeModel
						Gson gson = new Gson();
						model = gson.fromJson(info.result, QRCodeBean.class);
						// Gson parses the reply directly, with no JSONException handling; a
						// malformed body throws inside the callback.
						if (model.getCode() == 1) {
							Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
							if (model.getData() == null) {
								return;
							}
							if (model.getData().getContent() == null) {
								return;
							}
							if (model.getData().getContent().equals("")) {
								return;
							}
							intent.putExtra("content", model.getData().getContent());
							startActivity(intent);
						}
					}
				});
	}
    
    /**
     * Fetches article type 3, strips paragraph tags and non-breaking-space entities from its
     * content, and opens the result in BrowserActivity. Any failure is swallowed.
     */
    private void getOfficeWebUrl() {
    	RequestParams params = new RequestParams();
		
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("type", "3");
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String tokenWithTime = AppUtils.md5("agent_id=" + Common.iAgentId + "&type="+ 3 + time + Common.tianhanKey);
		params.addBodyParameter("token", tokenWithTime);
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/article/detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------"+msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							QRCodeBean model = new QRCodeBean();//QRCodeModel
							Gson gson = new Gson();
							model = gson.fromJson(info.result, QRCodeBean.class);
							if(model.getCode() == 1){
								// Example: "<p>abc&nbsp;</p>" becomes "abc".
								String url =  model.getData().getContent().toString().replace("<p>", "").toString().replace("</p>", "").toString().replace("&nbsp;", "");
								Intent intent = new Intent(getActivity(),BrowserActivity.class);
								intent.putExtra("url",url);
								startActivity(intent);
							}
						} catch (Exception e) {
							
						}
						
					}
				});
		
}
    /**
     * Renders download_url as a 300×300 QR bitmap inside a dialog that is built once. Later taps
     * reuse that dialog, so the image reflects download_url as it was at the first tap that built
     * it.
     */
    private void getQRCode(){
    	if (barcodeDialog==null) {
    		LayoutInflater layoutInflater = LayoutInflater.from(this.getActivity());
            View dialogView = layoutInflater.inflate(R.layout.dialog_barcode, null);
            
    	        ImageView dialog_barcode = (ImageView) dialogView.findViewById(R.id.dialog_barcode);
    	        int QR_WIDTH=300,QR_HEIGHT=300;
    	        // An empty URL returns before the dialog is built, so a later tap can still build
    	        // it once getBarcode has filled download_url.
    	        if (download_url==null || "".equals(download_url)) {
    	        	return;
				}
    	        if (download_url.length()<1) {
    	        	return;
    	        }
    	        
    	        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
    	        // UTF-8 is set so that non-ASCII characters in the URL are encoded as UTF-8 bytes.
    	        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
    	 
    	        BitMatrix bitMatrix = null;
				try {
					bitMatrix = new QRCodeWriter().encode(download_url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
				} catch (WriterException e) {
					e.printStackTrace();
				}
    	        // Row-major ARGB buffer: the module at x=5, y=2 lands at index 2*300+5 = 605. Set
    	        // modules become opaque black and the rest opaque white.
    	        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
    	        for (int y = 0; y < QR_HEIGHT; y++)
    	        {
    	            for (int x = 0; x < QR_WIDTH; x++)
    	            {
    	                if (bitMatrix.get(x, y))
    	                {
    	                    pixels[y * QR_WIDTH + x] = 0xff000000;
    	                }
    	 
    	                else
    	                {
    	                    pixels[y * QR_WIDTH + x] = 0xffffffff;
    	                }
    	            }
    	        }
    	 
    	        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
    	        // A stride of QR_WIDTH matches the row-major layout of pixels.
    	        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	            dialog_barcode.setImageBitmap(bitmap);
    	        
    	        barcodeDialog = new Dialog(getActivity(), R.style.confirmDialog);
    	        barcodeDialog.setContentView(dialogView);
		}
    	barcodeDialog.show();
    }
    
	/**
	 * Reads the first row returned by DatabaseHelper.getCursor(10) and keeps its "string" column
	 * in mShareContent. The cursor and the helper are closed on both branches.
	 */
	private void getShareMsg() {
		DatabaseHelper dbHelper = new DatabaseHelper(getActivity(), "msg_db", null, 1);
		Cursor cursor = dbHelper.getCursor(10);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			mShareContent = cursor.getString(cursor.getColumnIndex("string"));
			cursor.close();
			dbHelper.close();
		}else{
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
	}

	

	
	/**
	 * Starts the independent requests. Their callbacks may finish in any order, because each one
	 * only updates its own fields or views.
	 */
	private void initData() {
		getUserInfo();
		getShareMsg();
		getBarcode();
		getMineList();
		getAd();
	}
 @Override
	public void onResume() {
	super.onResume();
	// Runs on every resume, including the first, so the balance shown after returning from
	// recharge pages is refetched.
	getBalance();
 }
	/**
	 * Loads the carousel ads for position "29". Unlike the other requests, it takes the agent id,
	 * key and base URL from CommonValues.
	 */
	private void getAd() {
		String position="29";
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("position", position);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String tokenWithTime = AppUtils.md5("agent_id=" + CommonValues.iAgentId +"&mobile="+CommonValues.iMyPhoneNumber+ "&position="+ position + time + CommonValues.tianhanKey);
		params.addBodyParameter("token", tokenWithTime);
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						
						System.out.println("************-----------"+msg);
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(info.result);
							System.out.println(info.result);
							if(obj.getInt("code") == 1){
								Gson gson= new Gson();
								adverModel = gson.fromJson(info.result, AdverModel.class);
								// Both fields are set before ADVERTISEMENT is posted, so
								// initAdetViews and onClick(int) read the same list.
								ad_list = adverModel.getData();
								mHandler.sendEmptyMessage(ADVERTISEMENT);
							}else{
								Toast.makeText(mine_ad_playview.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	
	/**
	 * Fetches article type 8 and keeps its content, with paragraph tags and non-breaking-space
	 * entities stripped, as the QR payload in download_url.
	 */
	private void getBarcode() {
    	RequestParams params = new RequestParams();
		
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("type", "8");
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String tokenWithTime = AppUtils.md5("agent_id=" + Common.iAgentId + "&type="+ 8 + time + Common.tianhanKey);
		params.addBodyParameter("token", tokenWithTime);
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/article/detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------"+msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							// Reset first, so that a failed or non-1 reply leaves download_url
							// empty rather than stale.
							download_url = "";
							QRCodeBean model = new QRCodeBean();//QRCodeModel
							Gson gson = new Gson();
							model = gson.fromJson(info.result, QRCodeBean.class);
							if(model.getCode() == 1){
								download_url = model.getData().getContent();
								download_url = download_url.toString().replace("<p>", "");
								download_url = download_url.toString().replace("</p>", "");
								download_url = download_url.toString().replace("&nbsp;", "");
							}
						} catch (Exception e) {
							
						}
						
					}
				});
   	}
	
	/**
	 * Queries the coupon balance by uid, signed the same way as getBalance but with uid in place
	 * of mobile.
	 */
	private void queryCashBalance() {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String tokenWithTime = AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&uid=" + Common.iUID + 
				time + Common.tianhanKey);
		params.addBodyParameter("token", tokenWithTime);
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/coupon/query", params,
				new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}	
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					try {
						JSONObject obj = new JSONObject(info.result);
						System.out.println(info.result);
						if(obj.getInt("code") == 1){
							BalanceModel model = new BalanceModel();
							Gson gson=new Gson();
							model = gson.fromJson(info.result, BalanceModel.class);
							String.valueOf(model.getData().getBalance());
						}else{
							Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	
	/**
	 * Requires initView to have run, since every view it touches is looked up there.
	 */
	private void initListener() {

		mBtnChongZhi.setOnClickListener(this);
		mine_ad_playview.setOnItemClickListener(this);
		mBtnUserInfo.setOnClickListener(this);
		mine_gridview.setOnItemClickListener(this);
		mother_view.findViewById(R.id.btn_logout).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_youhui).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_zifei).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_office_url).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_about).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_help).setOnClickListener(this);
		mother_view.findViewById(R.id.mine_myorder).setOnClickListener(this);
		mother_view.findViewById(R.id.btn_call_setting).setOnClickListener(this);
	
	}
	
	private void initView() {
		this.gson=new Gson();
		// The value stored under "URL" in the "VALROTEC" preferences, or the literal "URL" when
		// none is stored.
		downloadUrl = this.getActivity().getSharedPreferences("VALROTEC", Context.MODE_PRIVATE).getString("URL",
				"URL");
	
		mBtnChongZhi = ((Button) mother_view.findViewById(R.id.btn_chongzhi));
		mine_gridview=(GridView) mother_view.findViewById(R.id.mine_gridview);
		
		mTvBalance = (TextView) mother_view.findViewById(R.id.tv_balance);
		// Shows the last cached Common values straight away; getBalance and getUserInfo overwrite
		// them once their replies arrive.
		mTvBalance.setText(Common.balance+getResources().getString(R.string.yuan));
		mTvValideDate = (TextView) mother_view.findViewById(R.id.tv_valide_date);
		mTvValideDate.setText(getResources().getString(R.string.valid_until)+Common.valid_time);
		mTvNumber = (TextView) mother_view.findViewById(R.id.tv_number);
		mTvNumber.setText(Common.iNickName);
		mBtnUserInfo = (CircleImageView) mother_view.findViewById(R.id.btn_user_info);
		mIvHeadBg = (LinearLayout) mother_view.findViewById(R.id.iv_head_bg);
		
		mTvName = (TextView) mother_view.findViewById(R.id.tv_name);
		
		mine_ad_playview=(AbSlidingPlayView) mother_view.findViewById(R.id.mine_ad_playview);
		// The carousel's page indicator is centred horizontally.
		mine_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
			
	{
		Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		mother_view = inflater.inflate(R.layout.fragment_mine_haixun, container, false);
		// Order matters: views must exist before listeners are attached and before network
		// callbacks write to them.
		initView();
		initListener();
		initData();

		return mother_view;
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.btn_logout:
			// 退出
			if (Common.iMyPhoneNumber.length() == 0) {
				Toast.makeText(this.getActivity(), R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
			} else {
				// The builder is kept and reused; Builder.show() creates a new dialog from it on
				// each tap.
				if (logout_Dialog == null) {
					logout_Dialog = new AlertDialog.Builder(this.getActivity());
					logout_Dialog.setMessage(R.string.exit_confirm)
							.setPositiveButton(R.string.app_ok_tip,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Clears the stored identity in Common, persists the
											// cleared state and removes WebView cookies, then
											// opens BangDingActivity with CLEAR_TOP and finishes
											// this Activity.
											Common.iMyPhoneNumber = "";
											Common.iAccount = "";
											Common.iPassword = "";
											Common.iBalance = "";
											Common.iVerification = "0";
											Common.iHeadPath = "";
											Common.iNickName = "";
											Common.saveUserInfo(getActivity());
											CookieSyncManager.createInstance(getActivity());
											CookieManager.getInstance().removeAllCookie();
											Intent bangdingIntent = new Intent();
											bangdingIntent.setClass(getActivity(), BangDingActivity.class);
											bangdingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(bangdingIntent);
											getActivity().finish();
										}
									})
							.setNeutralButton(R.string.cancel_update, null).create();
				}
				logout_Dialog.show();
			}
			break;
			
		case R.id.confirm_cancel:// 取消
			this.confirm_Dialog.dismiss();
			break;
		case R.id.confirm_function:
			// Builds the same "KEY" bundle (TYPE 3 and the app_chongzhika_3 name) as btn_chongzhi,
			// so both paths open ChongZhiActivity identically.
			Bundle confirmBundle = new Bundle();
			confirmBundle.putInt("TYPE", 3);
		    confirmBundle.putString("NAME", getString(R.string.app_chongzhika_3));
			Intent confirmIntent = new Intent();
			confirmIntent.putExtra("KEY", confirmBundle);
			confirmIntent.setClass(this.getActivity(),ChongZhiActivity.class);
			startActivity(confirmIntent);
			this.confirm_Dialog.dismiss();
			break;
		case R.id.btn_user_info://用户信息
			if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
				Toast.makeText(this.getActivity(), R.string.phone_null_hint, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this.getActivity(), UserInfoActivity.class);
				// Request code 0; onActivityResult is not overridden here.
				this.startActivityForResult(intent, 0);
			}
			break;
		/*
		 * 充值
		 */
		case R.id.btn_chongzhi:
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 3);
			bundle.putString("NAME", this.getString(R.string.app_chongzhika_3));
			Intent chongzhi_intent = new Intent();
			chongzhi_intent.putExtra("KEY", bundle);
			chongzhi_intent.setClass(this.getActivity(), ChongZhiActivity.class);
			startActivity(chongzhi_intent);
			break;
		/*
		 * 我的订单
		 */
		case R.id.mine_myorder:
			Intent chongzhi_order = new Intent();
			chongzhi_order.setClass(this.getActivity(), V3OrderHistoryActivity.class);
			startActivity(chongzhi_order);
			break;
		/*
		 * 通话设置
		 */
		case R.id.btn_call_setting:
			Intent callSettingIntent = new Intent();
			callSettingIntent.setClass(this.getActivity(), CallSettingActivity.class);
			startActivity(callSettingIntent);
			break;
		/*
		 * 二维码
		 */
		case R.id.btn_youhui:
			getQRCode();
			break;
		/*
		 * 资费说明
		 */
		case R.id.btn_zifei:
			Intent chargeIntroIntent = new Intent();
			chargeIntroIntent.setClass(this.getActivity(), ChargeIntroActivity.class);
			startActivity(chargeIntroIntent);
			break;
		/*
		 * 官网
		 */
		case R.id.btn_office_url:
			getOfficeWebUrl();
			break;
		/*
		 * 关于
		 */
		case R.id.btn_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(this.getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;
		/*
		 * 帮助中心
		 */
		case R.id.btn_help:
			getHelp();
			break;
			
		}
	}

	/**
	 * Positions 0–2 are the fixed grid items built first in initGridview; higher positions are
	 * server items routed by their "url". Any exception, such as a bad JSON string or an unknown
	 * class, is caught and printed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try {
			switch (position) {
			case 0://流量充值
					Intent grid_view_intent = new Intent(this.getActivity(),ChargeBalanceActivity.class);
					grid_view_intent.putExtra("charge_type", 1);
					startActivity(grid_view_intent);
				break;
			case 1://我的订单
				grid_view_intent = new Intent();
				grid_view_intent.setClass(this.getActivity(), V3OrderHistoryActivity.class);
				startActivity(grid_view_intent);
				break;
			case 2://通话设置
				grid_view_intent = new Intent();
				grid_view_intent.setClass(this.getActivity(), CallSettingActivity.class);
				startActivity(grid_view_intent);
				break;
			default:
				// An http URL opens in BrowserActivity. Anything else must be JSON such as
				// {"android":{"class":"a.B","value":"{\"k\":\"v\"}"}}, which starts a.B with the
				// string extra k="v".
				String url = (String) gridview_data.get(position).get("url");
				if (!url.equals("") && url.startsWith("http")) {
					Intent intent = new Intent(this.getActivity(), com.ixronor.activity.BrowserActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}else{
					// non-web entries carry a JSON description of the activity to open
					JSONObject obj = new JSONObject(url).getJSONObject("android");
					if (obj.getString("class") == null) {
						return;
					}
					if (obj.getString("class").equals("")) {
						return;
					}
					
					// The class is loaded by name from server data, so it must exist in the app or
					// Class.forName throws and the tap is ignored.
					grid_view_intent = new Intent(this.getActivity(), Class.forName(obj.getString("class")));
					// "value" is read as a string and re-parsed, so it can be either a nested
					// object or a JSON-encoded string; every value is copied as a string extra.
					JSONObject value = new JSONObject(obj.getString("value"));
					JSONArray names = new JSONObject(obj.getString("value")).names();
					for (int v = 0; v < names.length(); v++) {
						grid_view_intent.putExtra(names.getString(v), value.getString(names.getString(v)));
					}
					startActivity(grid_view_intent);
					System.out.println("test point");
				}
				break;
			} 
		} catch (Exception e) {
			System.out.println("错误的信息="+e.getMessage());
		}
		
	}

	/**
	 * Called with a carousel page index, which matches ad_list order as built by initAdetViews.
	 * Ads with an empty URL do nothing.
	 */
	@Override
	public void onClick(int position) {
		
		String url = this.ad_list.get(position).getUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(this.getActivity(), BrowserActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

}

/*
 * Shows a searchable contact list built from a copy of the application's full contact list, with
 * an optional service-number entry appended, and raises the keyboard after a delay. Each edit of
 * the search box runs getSearchUser over every entry and installs a new ListAdapter for the
 * results, or for the full list when the box is empty. Tapping a row posts the contact as a sticky
 * EventBus message and passes its name and number to ContactDetail through Common's static fields.
 * The cancel button hides the keyboard and closes the screen with an exit animation.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.KaguPhones;
import com.valrotec.bean.ContactsDetailsMessage;
import com.valrotec.contacts.HanziToPinyin;
import com.welvolio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactSearchActivitys extends Activity implements View.OnClickListener{

	/**
	 * The searched list, filled only by getContacts. Its KaguPhones objects are the application's
	 * own, so getView's phone-number fill-in changes them everywhere.
	 */
	private List<KaguPhones> mContactList  = new ArrayList<KaguPhones>();

	/**
	 * Rebuilt in place on each search. When nothing matches, the adapter shows an empty list
	 * rather than the full one.
	 */
	private List<KaguPhones> mSearchList = new ArrayList<KaguPhones>();
	
	private VIVOApplication mApplication;
	
	private ListView mListView;
	private EditText metSearchContact;
	private TextView search_cancel;
	/**
	 * Replaced by a new adapter on every text change. None is set before the first change, so the
	 * list starts with no rows.
	 */
	private BaseAdapter mAdapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search_layout);
		
		initView();
	}

	private void initView(){
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(this);
		mApplication = (VIVOApplication) getApplication();
		metSearchContact = (EditText)findViewById(R.id.ev_search);
		metSearchContact.addTextChangedListener(new OnSearchTextChanged());
		
		mListView = (ListView)findViewById(R.id.contactsView);
		mListView.setOnItemClickListener(new OnContactItemClickListner());
		
		// getContacts below replaces mContactList with a copy of the application's list, and the
		// service entry is then added to that copy, so it stays on this screen.
		mContactList.clear();
		getContacts();

    	if(Common.serviceTel!=null&&Common.serviceTel.length()>0){
    		KaguPhones kefuPhones=new KaguPhones();
    		kefuPhones.setDisplayName(getString(R.string.service_call));
    		// The pinyin is filled in because getSearchUser checks it first, and a null field
    		// there drops the entry. The phone number set below is the field the number check
    		// uses.
    		kefuPhones.setPinYin(getFirstPinYin(kefuPhones.getDisplayName()));
    		kefuPhones.setPhoneNum(Common.serviceTel);
    		mContactList.add(kefuPhones);
    	}

    	// 设置软键盘立即弹出
    	// The keyboard is shown after a 998 ms delay, running on the main thread.
    	metSearchContact.postDelayed(new Runnable() {     
    	    public void run() {          
    	        InputMethodManager inputManager =(InputMethodManager)metSearchContact.getContext()
    	        		.getSystemService(Context.INPUT_METHOD_SERVICE);  
    	        inputManager.showSoftInput(metSearchContact, 0);  
    	        }       
    	}, 998); 
		
	}
	
	/**
	 * Copies the application's getContactList result, not the name list, into a new ArrayList
	 * whose elements stay shared.
	 */
	private void getContacts() {
		VIVOApplication.getInstance();
		mContactList = new ArrayList<KaguPhones>(VIVOApplication.getContactList());
        System.out.println("Test Point");
	}
	
	
	/**
	 * A number equal to the number_private string only shows a toast. Any other number is stored
	 * with the name in Common's static fields, and then ContactDetail is started.
	 */
	public void switchToDetail(String pCallName ,String pCallNumber){
		if(pCallNumber.equals(getString(R.string.number_private))){
			String str = getString(R.string.app_net_tip1);
			Toast.makeText(ContactSearchActivitys.this, str, Toast.LENGTH_LONG).show();
			return ;
		}else{
			Common.iCallName = pCallName;
			Common.iCallNumber = pCallNumber;
			
			Intent _Intent = new Intent();
			_Intent.setClass(this, ContactDetail.class);
			startActivity(_Intent);
		}
	}
	
	/**
	 * Returns null for null input. Pinyin tokens add their target and others their source, and the
	 * whole result is lower-cased.
	 */
	private String getFirstPinYin(String pString){
		if(pString==null)
			return null;
		
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(pString);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (HanziToPinyin.Token.PINYIN == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
		}
		return sb.toString().toLowerCase();
	}
	
	// 根据输入框中的值来过滤数据
	private void getSearchUser(CharSequence s) {
		
		// Null or empty input returns without touching mSearchList.
		if (s != null && mContactList!=null && s.length()!=0) {
			String _inputStr = s.toString();
			mSearchList.clear();
			
			// 判断输入框中的数据，显示对应数据
				List<KaguPhones> list = mContactList;
				
				// Pinyin is checked first, then name, then single number (or the number list when
				// there is none). An entry is dropped when a field reached in the check is null.
				// There is no de-duplication.
				for (int i = 0; i < list.size(); i++) {
					try{
						KaguPhones _KaguPhones = list.get(i);
						String _DisplayName  = _KaguPhones.getDisplayName();
						// getView fills in getPhoneNum from the first slash-separated number. So a
						// contact holding "111/222" matches "222" only until its row has been
						// drawn once; after that only "111" is searched.
						String _PnoneNumber = _KaguPhones.getPhoneNum() != null ? _KaguPhones.getPhoneNum() : _KaguPhones.getPhoneNumList();
						String _PinYin = _KaguPhones.getPinYin();
						// 如果包含，则符合搜索条件
						if (_PinYin.contains(_inputStr) || _DisplayName.contains(_inputStr)||_PnoneNumber.contains(_inputStr)) {
							
							mSearchList.add(_KaguPhones);
						} else {
							continue;
						}
					}catch(Exception e){
						 //淘汰异常的电话号码，用于搜索	
					}
				}
		}
		
	}
	/**
	 * Builds a new adapter on every call and gives it the list by reference, without copying it.
	 */
	private void setAdapter(List<KaguPhones> pList) {
		
		mAdapter = new ListAdapter(pList);		
		mListView.setAdapter(mAdapter);
	}
	
	
	private class OnSearchTextChanged implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both result branches install mSearchList, so a search with no matches shows an empty
			// list. Clearing the box shows mContactList again.
			if(s.length()>0) {
				  getSearchUser(s);
				  
				  if (mSearchList.size()>0) {
				          	
					   setAdapter(mSearchList);
		          } else {
		        	   setAdapter(mSearchList);       
		          }
			}else{
				setAdapter(mContactList);
			}
		}
		
	}
	
	
	/**
	 * Has no setter for its list, so the screen replaces the whole adapter instead of updating it.
	 */
	private class ListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<KaguPhones> list;
		
		public ListAdapter(List<KaguPhones> pList) {
			list = pList;
			inflater = LayoutInflater.from(ContactSearchActivitys.this);
		}

		@Override
		public int getCount() {
			
			return list==null?0:list.size();
		}
		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder _Holder ;
			if(convertView==null){
				_Holder = new Holder();
				convertView = inflater.inflate(R.layout.contact_item, null);
				_Holder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_letters);
				_Holder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_image);
				_Holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				_Holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_number);
				_Holder.rltAlpha = convertView.findViewById(R.id.linearLayout8);
				_Holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
				_Holder.line = convertView.findViewById(R.id.v_line);
				convertView.setTag(_Holder);
			}else{
				_Holder = (Holder) convertView.getTag();
			}
			
			KaguPhones _KaguPhones = list.get(position);
			// A null single number is replaced by the first slash-separated entry of the number
			// list, and this is written into the shared contact object. A null list would throw
			// here.
			if(_KaguPhones.getPhoneNum()==null){
				_KaguPhones.setPhoneNum(_KaguPhones.getPhoneNumList().split("/")[0]);
			}
			// 首字母实现
			_Holder.rltAlpha.setVisibility(View.GONE);
			_Holder.line.setVisibility(View.VISIBLE);
			if(position==0){
				_Holder.rltAlpha.setVisibility(View.GONE);
				_Holder.line.setVisibility(View.GONE);	
			}
			
			_Holder.tvName.setText(_KaguPhones.getDisplayName());
			_Holder.tvPhoneNumber.setText(_KaguPhones.getPhoneNum());
			_Holder.tvArea.setText(_KaguPhones.getArea());
			
			// Positions 0, 1 and 2 get contact_1 to contact_3. Every later row uses contact_4.
			switch(position){
			case 0:
				 _Holder.ivPhone.setImageResource(R.drawable.contact_1);
				 break;
			case 1:
				 _Holder.ivPhone.setImageResource(R.drawable.contact_2);
				 break;
			case 2:
				 _Holder.ivPhone.setImageResource(R.drawable.contact_3);
				 break;
			case 3:
				 _Holder.ivPhone.setImageResource(R.drawable.contact_4);
				 break;
			default:
				 _Holder.ivPhone.setImageResource(R.drawable.contact_4);
			    break;				
			}
			
			return convertView;
		}
		
	}
	
	private class Holder {
		TextView tvAlpha;
		ImageView ivPhone;
		TextView tvName;
		TextView tvPhoneNumber;
		View rltAlpha;
		TextView tvArea;
		View line;
	}
	
 
	private class OnContactItemClickListner implements AdapterView.OnItemClickListener{
		
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Rows without the Holder tag are ignored. The contact comes from the adapter
			// installed at that moment, which holds either the latest results or the full list.
			Holder _Holder = (Holder)v.getTag();
			if(_Holder == null || _Holder.tvName == null || _Holder.tvPhoneNumber == null)
				return;
			
			String _Name = _Holder.tvName.getText().toString();
			_Holder.tvPhoneNumber.getText().toString();
			KaguPhones kaguPhones = (KaguPhones)mListView.getAdapter().getItem(position);
			// Sticky, so a subscriber that registers after this post still receives it.
			EventBus.getDefault().postSticky(new ContactsDetailsMessage("ContactsDetailsActivity", kaguPhones));
			if(kaguPhones.getPhoneNum().equals(""))
				switchToDetail(_Name,"");
			else
			    switchToDetail(_Name,kaguPhones.getPhoneNum());
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard from the focused view's window before closing the screen.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// 扩散模式退出动画
		overridePendingTransition(0, R.anim.activity_out);
	}
	
}

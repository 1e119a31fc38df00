/*
 * Shows a searchable contact list. initView copies the application's contact names into
 * mContactList, may append a service-number entry, and raises the keyboard. Each edit of the
 * search box runs getSearchUser to fill mSearchList, then hands that list (or the full list when
 * the box is empty) to a single ListAdapter that is reused. Tapping a row posts the contact as a
 * sticky EventBus message and opens ContactDetail through switchToDetail, which writes the name
 * and number into Common's static fields. The cancel button hides the keyboard and closes the
 * screen with an exit animation.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ContactSearchActivity extends Activity implements View.OnClickListener{

	/**
	 * Full list that is searched, and shown when the box is empty. getContacts replaces this
	 * instance, so nothing added before that call survives.
	 */
	private List<KaguPhones> mContactList  = new ArrayList<KaguPhones>();
	/**
	 * Results of the last search. getSearchUser clears and refills this same instance, and the
	 * same instance is handed to the adapter on every search.
	 */
	private List<KaguPhones> mSearchList = new ArrayList<KaguPhones>();
	
	private VIVOApplication mApplication;	
	private ListView mListView;
	private EditText metSearchContact;
	private TextView search_cancel;
	/**
	 * Built on the first text change and reused after that. Until then the list view has no
	 * adapter and shows no rows.
	 */
	private ListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search_layout);
		
		initView();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.activity_out);  ////扩散模式退出动画
	}

	private void initView(){
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(this);
		mApplication = (VIVOApplication) getApplication();
		metSearchContact = (EditText)findViewById(R.id.ev_search);
		metSearchContact.addTextChangedListener(new OnSearchTextChanged());

		mListView = (ListView)findViewById(R.id.contactsView);
		mListView.setOnItemClickListener(new OnContactItemClickListner());
		
		// mContactList is a copy of the list from VIVOApplication, so the service entry below
		// stays on this screen.
		getContacts();
		
    	// The entry is added only when a service number is configured. Its single phone number is
    	// set here, so getView has no need to split a number list for it.
    	if(Common.serviceTel!=null&&Common.serviceTel.length()>0){
    		KaguPhones kefuPhones=new KaguPhones();
    		kefuPhones.setDisplayName(getString(R.string.service_call));
    		// Pinyin is filled in because getSearchUser calls contains on it. A null here would
    		// throw, and the throw is caught, so the entry would be dropped whenever its name did
    		// not match first.
    		kefuPhones.setPinYin(getFirstPinYin(kefuPhones.getDisplayName()));
    		kefuPhones.setPhoneNum(Common.serviceTel);
    		mContactList.add(kefuPhones);
    	}

    	// 设置软键盘立即弹出
    	// The keyboard is shown after a 998 ms delay on the main thread, not at once in onCreate.
    	metSearchContact.postDelayed(new Runnable() {     
    	    public void run() {          
    	        InputMethodManager inputManager =(InputMethodManager)metSearchContact.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
    	        inputManager.showSoftInput(metSearchContact, 0);  
    	        }       
    	}, 998); 
	}

	/**
	 * The ArrayList is new, but the KaguPhones objects in it are the ones the application holds.
	 * Changes that getView makes to them, such as filling in the phone number, are therefore
	 * visible outside this screen.
	 */
	private void getContacts() {
		VIVOApplication.getInstance();
		mContactList = new ArrayList<KaguPhones>(VIVOApplication.getContactNameList());
        System.out.println("Test Point");
	}
	
	
	/**
	 * A number equal to the number_private string only shows a toast. Any other number is stored
	 * with the name in Common's static fields before ContactDetail is started.
	 */
	public void switchToDetail(String pCallName ,String pCallNumber){
		if(pCallNumber.equals(getString(R.string.number_private))){
			String str = getString(R.string.app_net_tip1);
			Toast.makeText(ContactSearchActivity.this, str, Toast.LENGTH_LONG).show();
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
	 * Returns the joined tokens in lower case. Search input is not lower-cased, so typing "LI" can
	 * match a name or a number but never this pinyin.
	 */
	private String getFirstPinYin(String pString){
		if(pString==null)
			return null;
		
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(pString);
		StringBuilder sb = new StringBuilder();
		// Pinyin tokens contribute their target. All others keep their source text
		// unchanged.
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
		    String _inputStr = "";
			// Null or empty input returns early and leaves mSearchList holding the previous
			// results.
			if (s != null && mContactList!=null && s.length()!=0) {
				_inputStr = s.toString();
			}else{
				return;
			}
			mSearchList.clear();
			// Holds the display names already accepted, so for each name only the first entry in
			// mContactList order is kept.
			Set<String> result_set = new HashSet<String>();
			System.out.println("test point");
			// 判断输入框中的数据，显示对应数据
				List<KaguPhones> list = mContactList;
				
				// A null number list or sort key (the service entry has neither) does not match;
				// other faults skip the entry, as the exception is swallowed below.
				for (int i = 0; i < list.size(); i++) {
					try{
						KaguPhones the_one = list.get(i);
						// A null display name makes contains throw, and the catch below drops that
						// entry.
						String display_name  = the_one.getDisplayName();
						String phone_num_list = the_one.getPhoneNumList();
						String pinyin = the_one.getPinYin();
						String sort_key = the_one.getSort_key();
						// 如果包含，则符合搜索条件
						if (display_name.contains(_inputStr) || (phone_num_list != null && phone_num_list.contains(_inputStr))
								|| pinyin.contains(_inputStr) || (sort_key != null && sort_key.contains(_inputStr))) {
							// Duplicates are names already collected. For example, after "Li Ming"
							// is stored, a later "Li Ming" is skipped but a later "Li" is kept.
							if(result_set.contains(display_name)){ // 去重
								continue;
							}
							result_set.add(display_name);
							mSearchList.add(the_one);
						} else {
							continue;
						}
					}catch(Exception e){
						 //淘汰异常的电话号码，用于搜索	
					}
				}
		}
	
	/**
	 * Only the first call builds the adapter. Later calls swap its list and notify it, so passing
	 * the refilled mSearchList again still redraws the rows.
	 */
	private void setAdapter(List<KaguPhones> pList) {
		if(mAdapter == null){
			mAdapter = new ListAdapter(pList);		
			mListView.setAdapter(mAdapter);
		}
		else{
			mAdapter.setList(pList);
		}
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
			// Each keystroke runs the whole linear search over mContactList again. Clearing the
			// box shows the full list.
			if(s.length()>0) {
				  getSearchUser(s);
		          setAdapter(mSearchList);
			}else{
				setAdapter(mContactList);
			}
		}
		
	}
	
	/**
	 * Shows whatever list it currently references, without copying it. Changes to that list appear
	 * only after notifyDataSetChanged runs.
	 */
	private class ListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<KaguPhones> list;
		
		public ListAdapter(List<KaguPhones> pList) {
			list = pList;
			inflater = LayoutInflater.from(ContactSearchActivity.this);
		}

		public List<KaguPhones> getList(){
			return list;
		}
		
		public void setList(List<KaguPhones> list) {
			this.list = list;
			notifyDataSetChanged();
		}


		@Override
		public int getCount() {
			
			// A null list counts as empty.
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
			// A contact with no single number gets the first part of its slash-separated list; for
			// example "111/222" becomes "111". This writes into the shared contact object, and a
			// null list would throw here.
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
			
			// Positions 0 to 3 get contact_1 to contact_4. Position 4 and above reuse contact_4.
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
			// The tag is the Holder set by getView, so a row without one is ignored. The name is
			// read from the row's view, while the contact is taken from the adapter at the same
			// position.
			Holder _Holder = (Holder)v.getTag();
			if(_Holder == null || _Holder.tvName == null || _Holder.tvPhoneNumber == null)
				return;
			
			String _Name = _Holder.tvName.getText().toString();
			_Holder.tvPhoneNumber.getText().toString();
			KaguPhones kaguPhones = (KaguPhones)mListView.getAdapter().getItem(position);
			// Sticky, so a subscriber that registers after this post still receives the last
			// message of this type.
			EventBus.getDefault().postSticky(new ContactsDetailsMessage("ContactsDetailsActivity", kaguPhones));
			// Both branches end up passing the stored number, since an empty number is also passed
			// as "".
			if(kaguPhones.getPhoneNum().equals(""))
				switchToDetail(_Name,"");
			else
			    switchToDetail(_Name,kaguPhones.getPhoneNum());
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden using the focused view's window token, before the activity
		// finishes.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
	}
}

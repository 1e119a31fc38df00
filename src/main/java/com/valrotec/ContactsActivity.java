/*
 * Shows the phone's contacts as a list split into letter sections, with a side letter bar for
 * jumping between them. On creation it finds the views, attaches a floating letter overlay to the
 * window manager, wires the listeners and registers a broadcast receiver. It then copies the
 * contact lists held by VIVOApplication into its own lists and gives the name list to a
 * ListAdapter. The adapter's constructor fills the shared mAlphaIndexer and mSections; the
 * letter-bar listener reads them to scroll and to show the overlay, and OverlayThread hides it
 * again through mHandler. Tapping a row posts the contact as a sticky EventBus message and opens
 * the detail screen through the static Common fields.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.KaguPhones;
import com.valrotec.bean.ContactsDetailsMessage;
import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.MyLetterListView;
import com.valrotec.db.SearchPhoneNumberInfoDB;
import com.valrotec.db.SearchPhoneNumberInfoHelper;
import com.welvolio.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ContactsActivity extends Activity implements View.OnClickListener {
    private String TAG = "ContactsActivity";
    private static final String[] PHONES_PROJECTION = new String[]{
            "_id", "display_name", "data1", "sort_key", "photo_id", "contact_id"};
    /**
     * Rebuilt by every ListAdapter constructor; each key is a getAlpha letter and its value is the
     * first list index of that letter's run, e.g. A->0, B->2 when rows 0 and 1 start with A.
     */
    private HashMap<String, Integer> mAlphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置
    private ListAdapter mAdapter;

    private TextView mOverLay;
    private OverlayThread mOverlayThread;
    private MyLetterListView mLetterListView;
    private ListView mListView;

    /**
     * Holds the full list copied from the application; it is cleared and refilled on each
     * getPhoneContacts call.
     */
    private List<KaguPhones> mContactList = new ArrayList<KaguPhones>();
    /**
     * The very list object handed to the adapter, so a click position on the list view indexes
     * straight into it.
     */
    private List<KaguPhones> mContactNameList = new ArrayList<KaguPhones>();

    private Handler mHandler;
    /**
     * Same length as the adapter's list, with only the indexes where a new letter begins set and
     * the rest left null, so mSections[mAlphaIndexer.get(letter)] gives that letter back.
     */
    private String[] mSections;// 存放存在的汉语拼音首字母
    private List<KaguPhones> mSearchList;
    private ImageButton contacts_back;
    private VIVOApplication mApplication;
    private ProgressDialog mProgressDialog;
    /**
     * Set to true when the system add-contact screen is launched.
     */
    private boolean mAddContactPerson = false;

    private SearchPhoneNumberInfoDB mSearchPhoneNumberInfoDB;
    private SearchPhoneNumberInfoHelper mSearchPhoneNumberInfoHelper;

    private LinearLayout mBtnAddContact;
    private LinearLayout mBtnSearchContact;
    private RelativeLayout contacts_app_line;

    private long mLastSystime;

    private ProgressBar mProgressBar;

    /**
     * "refreshcontacts" reloads both lists and rebuilds the adapter; "finish" kills this process,
     * falling back to System.exit if killProcess throws.
     */
    BroadcastReceiver mBroadcastReceiver = new  BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("refreshcontacts")){
                Log.e("mBroadcastReceiver","DialActivity refreshDataAndUI");
                getPhoneContacts();
            }else if(intent.getAction().equals("finish")){
                int pid = android.os.Process.myPid();
                try{ android.os.Process.killProcess(pid);  }catch(Exception e){ System.exit(0); }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);

        // Order matters: initListener attaches to views found in initView, the letter listener
        // posts the mOverlayThread created in initVarible, and getPhoneContacts runs last because
        // it needs mListView and mProgressBar.
        initView();
        initVarible();
        initListener();
        registBroadcast();
        mHandler = new Handler();

        mApplication = (VIVOApplication) this.getApplication();

        getPhoneContacts();
    }

    private void registBroadcast(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("refreshcontacts");
        iFilter.addAction("finish");
        registerReceiver(mBroadcastReceiver,iFilter);
    }

    /**
     * Copies the application's lists instead of keeping references, so the clear() calls below
     * only empty this activity's own lists; a null or empty source leaves the matching list empty.
     */
    private void getPhoneContacts(){
        /*
		 * 获取库中存在的数据，拷贝到两个数组里面
		 */
        VIVOApplication.getInstance();
        List<KaguPhones> contactNameList = VIVOApplication.getContactNameList();
        VIVOApplication.getInstance();
        List<KaguPhones> contactAllList = VIVOApplication.getContactList();

        mContactList.clear();
        mContactNameList.clear();

        if(null!=contactNameList&&contactNameList.size()>0){
            mContactNameList.addAll(contactNameList);
        }
        if(null!=contactAllList&&contactAllList.size()>0){
            mContactList.addAll(contactAllList);
        }
		/*
		 * 从新设置 listview 的 adapter ，刷新整个 listview 视图
		 */
        setAdapter(mContactNameList);
        // The progress bar is hidden only once at least one contact name exists; with an empty
        // list it stays visible.
        if(null!=mContactNameList&&mContactNameList.size()>0){
            //联系人列表加载之后隐藏加载图不可见。
            mProgressBar.setVisibility(View.GONE);
            Log.e("完成了渲染", "现在时间="+System.currentTimeMillis());
        }
    }

    /**
     * Builds a lower-cased spelling of the name: pinyin tokens contribute their target,
     * others their original text. Null input returns null.
     */
    private String getFirstPinYin(String pString) {
        if (pString == null) {
            return null;
        }

        // Tokens are appended in order, e.g. a PINYIN token with target "ZHANG" followed by
        // another token with source "abc" gives "zhangabc".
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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mOverLay);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Building a new adapter also rebuilds mAlphaIndexer and mSections from pList, which is why a
     * refresh goes through here rather than only through setList.
     */
    private void setAdapter(List<KaguPhones> pList) {
        mAdapter = new ListAdapter(pList);
        if (mListView != null && mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(pList);
    }

    private void initVarible() {
        mSearchList = new ArrayList<KaguPhones>();
        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
    }

    private void initView() {
        contacts_back = (ImageButton) findViewById(R.id.contacts_back);
        mProgressBar = (ProgressBar) findViewById(R.id.contacts_progressbar);
        mListView = (ListView) findViewById(R.id.contactsView);
        // Inflated without a parent and added as its own not-focusable, not-touchable translucent
        // window, so it floats over the list without taking touches.
        mOverLay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // 获取 WindowManager
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mOverLay, lp);
        mLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        mBtnAddContact = (LinearLayout) findViewById(R.id.btn_add_contact);
        mBtnSearchContact = (LinearLayout) findViewById(R.id.btn_contact_search);
        // Built from the still-empty name list, so the letter index stays empty until
        // getPhoneContacts sets a new adapter.
        mAdapter = new ListAdapter(mContactNameList);

        contacts_app_line = (RelativeLayout) findViewById(R.id.contacts_app_line);
    }

    private void initListener() {
        // setOnClickListener
        contacts_app_line.setOnClickListener(this);
        contacts_back.setOnClickListener(this);

        // listview 设置一个 onItemClick 事件
        mListView.setOnItemClickListener(new OnContactItemClickListner());
        //setOnTouchingLetterChangedListener 事件
        mLetterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        // addContact onclick
        mBtnAddContact.setOnClickListener(new OnAddContactClickListener());
        mBtnSearchContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsActivity.this, ContactSearchActivity.class);
                ContactsActivity.this.startActivity(intent);
                ContactsActivity.this.overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out);
            }
        });
    }


    /**
     * A number equal to the private-number string only shows a tip and opens nothing; otherwise
     * the name and number are stored in the static Common fields before ContactDetail is started.
     */
    public void switchToDetail(String pCallName, String pCallNumber) {
        if (pCallNumber.equals(this.getString(R.string.number_private))) {
            String tips = this.getString(R.string.app_net_tip1);
            Toast.makeText(ContactsActivity.this, tips, Toast.LENGTH_LONG).show();
            return;
        }
        Common.iCallName = pCallName;
        Common.iCallNumber = pCallNumber;
        Intent intent = new Intent();
        intent.setClass(this, ContactDetail.class);
        startActivity(intent);
    }

    /**
     * Returns the upper-cased first character if it is an ASCII letter, else "★"; e.g. " bob"
     * gives "B", while null, blank, "张" and "9x" all give "★".
     */
    private String getAlpha(String pAlpha) {
        String specialStr = "★";
        if (pAlpha == null) {
            return specialStr;
        } else if (pAlpha.trim().length() == 0) {
            return specialStr;
        } else {
            String c = pAlpha.trim().substring(0, 1);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c).matches()) {
                return c.toUpperCase();
            } else {
                return specialStr;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * "#" headers sort first and "@" headers last, the rest by upper-cased header, e.g. "B", "#",
     * "@", "a" order as "#", "a", "B", "@".
     */
    public class PinyinComparator implements Comparator<KaguPhones> {

        @Override
        public int compare(KaguPhones o1, KaguPhones o2) {
            if (o1.getHeaderWord().equals("@") || o2.getHeaderWord().toUpperCase().equals("#")) {
                return 1;
            } else if (o1.getHeaderWord().toUpperCase().equals("#") || o2.getHeaderWord().toUpperCase().equals("@")) {
                return -1;
            } else {
                return o1.getHeaderWord().toUpperCase().compareTo(o2.getHeaderWord().toUpperCase());
            }
        }
    }

    private class OnAddContactClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the system screen for inserting a new contact.
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            mAddContactPerson = true;
            ContactsActivity.this.startActivity(intent);
        }
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String pAlpha) {
            // Any missing piece (no letter, no index built yet, letter not present, or no section
            // text at that index) leaves the list where it is.
            if (pAlpha == null) {
                return;
            }
            if (mAlphaIndexer == null) {
                return;
            }
            if (mAlphaIndexer.size() <= 0) {
                return;
            }
            Integer position = mAlphaIndexer.get(pAlpha);
            if (position == null) {
                return;
            }
            if (mSections[position] == null) {
                return;
            }
            mListView.setSelection(position);
            System.out.println("执行了位移代码,位置=" + position + "文字=" + mSections[position]);
            mOverLay.setText(mSections[position]);
            mOverLay.setVisibility(View.VISIBLE);
            // Removing the pending hide first makes each new touch restart the 1.5 second
            // countdown, so an earlier post cannot hide the overlay while the user is still moving
            // along the bar.
            mHandler.removeCallbacks(mOverlayThread);
            // 延迟1.5秒后执行，让 overlay 为不可见
            mHandler.postDelayed(mOverlayThread, 1500);
            return;
        }
    }

    /**
     * Stored as the row view's tag so recycled rows skip the findViewById lookups and the click
     * listener can read the row's text views.
     */
    private class Holder {
        public TextView tvAlpha;
        public ImageView ivPhone;
        public TextView tvName;
        public TextView tvPhoneNumber;
        public TextView tvArea;
        public View rltAlpha;
        public View line;
    }

    private class OnContactItemClickListner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Holder holder = (Holder) v.getTag();
            if (holder == null) {
                return;
            }
            if (holder.tvName == null || holder.tvPhoneNumber == null) {
                return;
            }
            String name = holder.tvName.getText().toString();
            String phone = holder.tvPhoneNumber.getText().toString();
            // The position is taken from mContactNameList, which must be the list the adapter
            // shows for the row and the data to match.
            KaguPhones kaguPhones = mContactNameList.get(position);
            // Posted sticky so the detail screen, started just after, can still receive the
            // message once it subscribes.
            EventBus.getDefault().postSticky(new ContactsDetailsMessage("ContactsDetailsActivity",mContactNameList.get(position)));
            // Only the first number of a "/"-separated list is passed on, e.g. "123/456" gives
            // "123"; an empty list passes "".
            if(kaguPhones.getPhoneNumList().length() == 0){
                switchToDetail(name, "");
            }else {
                switchToDetail(name, kaguPhones.getPhoneNumList().split("/")[0]);
            }

        }
    }

    /**
     * Shows a given contact list with a letter header above the first row of each letter run.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<KaguPhones> list;

        public ListAdapter(List<KaguPhones> pList) {
            this.list = pList;
            inflater = LayoutInflater.from(ContactsActivity.this);
            // One pass compares each item's letter with the previous one; sort keys "ann", "amy",
            // "bob", "7up", "cat" give letters A, A, B, ★, C, so mSections becomes [A, null, B, ★,
            // C] and the indexer A->0, B->2, ★->3, C->4. Letters group only when the list is
            // already in sort-key order, and a letter that appears again later overwrites its
            // earlier index.
            mAlphaIndexer = new HashMap<String, Integer>();
            mSections = new String[list.size()];
            if (list == null) {
                return;
            }
            for (int index = 0; index < list.size(); index++) {
                KaguPhones contact = list.get(index);
                String currentStr = getAlpha(contact.getSort_key());
                if (index == 0) {
                    mSections[0] = currentStr;
                    mAlphaIndexer.put(currentStr, index);
                    continue;
                }
                KaguPhones contactForPrevious = list.get(index - 1);
                String previewStr = getAlpha(contactForPrevious.getSort_key());
                if (!currentStr.equals(previewStr)) {
                    mSections[index] = currentStr;
                    mAlphaIndexer.put(currentStr, index);
                }
            }
        }

        /**
         * Swaps the rows without rebuilding mAlphaIndexer or mSections, so the letter bar keeps
         * matching the list given to the constructor.
         */
        public void setList(List<KaguPhones> pList) {
            list = pList;
            notifyDataSetChanged();
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.contact_item, null);
                holder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_letters);
                holder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_number);
                holder.rltAlpha = convertView.findViewById(R.id.linearLayout8);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                holder.line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            KaguPhones contact = (KaguPhones) getItem(position);
            // Visibility is reset on every bind because recycled rows may still carry a header
            // shown for their previous position.
            holder.rltAlpha.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            boolean isShowLetter = false;
            String currentStr = getAlpha(contact.getSort_key());
            if (position > 0) {
                KaguPhones contactForPrevious = (KaguPhones) getItem(position - 1);
                String previewStr = getAlpha(contactForPrevious.getSort_key());
                // Uses the same rule as the constructor: a header appears on row 0 and wherever
                // the letter differs from the row above.
                if (!previewStr.equals(currentStr)) {
                    isShowLetter = true;
                }
            }
            if (isShowLetter || position == 0) {
                holder.rltAlpha.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                TextView alpha = (TextView) holder.rltAlpha.findViewById(R.id.tv_letters);
                alpha.setText(currentStr);
            }
            holder.tvName.setText(contact.getDisplayName());
            holder.tvPhoneNumber.setText(contact.getPhoneNum());
            // The number is kept in the row but hidden; only the name and area show.
            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvArea.setText(contact.getArea());
            Random rand = new Random();
            // The value is drawn in 0..4 and cases 3 and 4 both use contact_4, so that icon comes
            // up twice as often, and a row may get a different icon each time it is bound.
            int randNum = rand.nextInt(5);
            switch (randNum) {//随机显示一个联系人图标。

                case 0:
                    holder.ivPhone.setImageResource(R.drawable.contact_1);
                    break;
                case 1:
                    holder.ivPhone.setImageResource(R.drawable.contact_2);
                    break;
                case 2:
                    holder.ivPhone.setImageResource(R.drawable.contact_3);
                    break;
                case 3:
                    holder.ivPhone.setImageResource(R.drawable.contact_4);
                    break;

                default:
                    holder.ivPhone.setImageResource(R.drawable.contact_4);
                    break;

            }

            return convertView;
        }
    }

    /**
     * Posted on mHandler, so the overlay is hidden on the thread that created the handler in
     * onCreate.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            if (mOverLay != null) {
                mOverLay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The service line stores a service call name and a fixed number in Common, then opens
            // CallWaitActivity.
            case R.id.contacts_app_line:
                Common.iCallName = getString(R.string.service_call);
                Common.iCallNumber = "15000000000";
                Intent intent = new Intent();
                intent.setClass(this, CallWaitActivity.class);
                startActivity(intent);
                break;

            // The only other view registered with this listener is the back button, so any other
            // id closes the screen.
            default:
                finish();
                break;
        }
    }
}

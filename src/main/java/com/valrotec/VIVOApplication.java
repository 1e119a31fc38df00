/*
 * Sets up the application at startup. It initializes the X5 web core, crash reporting and FIR,
 * stores screen size, SIM type and MAC address in Common, and opens the greenDAO contacts
 * database. It then restores contacts and the call log from that database and from the "contacts"
 * preferences, and starts a background thread that reloads both. The thread sorts contacts by
 * pinyin, saves them back, and broadcasts REFRESHCONTACTS. Static lists share the data app-wide.
 * Content observers on the call log and contacts feed mContactsHandler, where message 0 starts
 * another reload. Handlers, the DAO session and preferences exist only after onCreate.
 */
package com.valrotec;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.greendao.CallLogData;
import com.greendao.DaoMaster;
import com.greendao.DaoSession;
import com.greendao.KaguPhones;
import com.greendao.KaguPhonesDao;
import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.observer.CallLogsContentObserver;
import com.valrotec.utils.ContactsManager;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MobileUtil;
import com.valrotec.utils.NumberAddressDBUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class VIVOApplication extends Application {
    private String TAG = "YaloeApplication";
    public static final String REFRESHCONTACTS = "refreshcontacts";
    /**
     * The reload thread assigns new lists to these three fields, so a reference read before a
     * reload keeps its old contents.
     */
    public static ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
    public static ArrayList<KaguPhones> contactList = new ArrayList<KaguPhones>();
    public static List<KaguPhones> contactNameList = new ArrayList<KaguPhones>();
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static VIVOApplication instance;
    public static Context mContext;
    private AsyncQueryHandler asyncQuery;
    private Handler mHandler = null;
    /**
     * Keys in the "contacts" preferences; CALLLOGKEY and ALLCONTACTS hold JSON arrays written by
     * the reload thread.
     */
    private static final String CONTACTSKEY = "namdANDphone";
    private static final String CALLLOGKEY = "calllog";
    private static final String ALLCONTACTS = "allphones";
    private Gson gson;
    private SharedPreferences sharedPreferences;
    private CallLogsContentObserver ContactsCO;
    private Thread getContactThread;
    private DisplayMetrics displayMetrics;

    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private SQLiteDatabase mDatabase;
    private DaoMaster.DevOpenHelper mOpenHelper;

    /**
     * 获取所有联系人列表
     *
     * @return 所有联系人列表
     */
    public static List<KaguPhones> getContactNameList() {
        return contactNameList;
    }

    /**
     * The argument is used as a raw SQL LIKE pattern, so callers add wildcards themselves, e.g.
     * "%123%". limit(1) returns at most one match, or an empty list.
     */
    public List<KaguPhones> queryData(String queryData) {
        return mDaoSession.getKaguPhonesDao().queryBuilder().
                where(KaguPhonesDao.Properties.PhoneNumList.like(queryData)).limit(1).build().list();
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContactNameList(ArrayList<KaguPhones> list) {
        contactNameList = list;
    }

    public static ArrayList<KaguPhones> getContactList() {
        return contactList;
    }

    public static void setContactList(ArrayList<KaguPhones> list) {
        contactList = list;
        LogUtil.e("mVIVOApplication ContactList size :"+contactList.size());
    }

    public static ArrayList<CallLogData> getCallLogData() {
        return callLogData;
    }

    public static void setCallLogData(ArrayList<CallLogData> list) {
        callLogData = list;
    }

    public static VIVOApplication getInstance() {
        return instance;
    }

    /**
     * Needs mHandler and asyncQuery, which onCreate creates, so calling this earlier throws
     * NullPointerException.
     */
    public void startQueryContacts(int delayMillis) {
        // The query runs after delayMillis milliseconds, using the six columns below, with rows in
        // ascending localized sort_key order.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                String[] projection = new String[6];
                projection[0] = "_id";
                projection[1] = "display_name";
                projection[2] = "data1";
                projection[3] = "sort_key";
                projection[4] = "photo_id";
                projection[5] = "contact_id";
                asyncQuery.startQuery(0, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "sort_key COLLATE LOCALIZED asc");
            }
        }, delayMillis);
    }

    /**
     * 获取全拼
     *
     * @param pString
     * @return
     */
    private String getFirstPinYin(String pString) {
        String result = null;
        if (pString == null) {
            result = null;
        } else {
            // Pinyin tokens contribute their target text, and all others their source text. The
            // joined result is lower-cased; null input gives null and no tokens gives "".
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(pString);
            StringBuilder sb = new StringBuilder();
            if (tokens != null) {
                if (tokens.size() > 0) {
                    Iterator<HanziToPinyin.Token> iterator = tokens.iterator();
                    while (iterator.hasNext()) {
                        HanziToPinyin.Token token = iterator.next();
                        if (HanziToPinyin.Token.PINYIN == token.type)
                            sb.append(token.target);
                        else
                            sb.append(token.source);
                    }
                }
            }
            result = sb.toString().toLowerCase();
        }

        return result;
    }

    public void getMacAddress() {
        // The reported address is stored in Common.iMac for later use.
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Common.iMac = wifiInfo.getMacAddress();
    }

    /**
     * Reads displayMetrics, so it must run after onCreate assigns that field.
     */
    public void systemInfo() {
        //获取宽度分辨率
        //获取高度分辨率
        Common.iWidthPixels = displayMetrics.widthPixels;
        Common.iheightPixels = displayMetrics.heightPixels;
        //判断SIM卡
        TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (phone != null) {
            // A null IMSI gives type -1; prefixes "46000" or "46002" give 1, "46001" gives 2,
            // "46003" gives 3, and any other gives 100. Without a TelephonyManager, the earlier
            // values stay.
            Common.iIMSI = phone.getSubscriberId();
            if (Common.iIMSI == null) {
                Common.iSIM_TYPE = -1;
            } else if (Common.iIMSI.startsWith("46000") || Common.iIMSI.startsWith("46002")) {
                Common.iSIM_TYPE = 1;
            } else if (Common.iIMSI.startsWith("46001")) {
                Common.iSIM_TYPE = 2;
            } else if (Common.iIMSI.startsWith("46003")) {
                Common.iSIM_TYPE = 3;
            } else {
                Common.iSIM_TYPE = 100;
            }
        }
    }


    /**
     * 比较类，这个是定义的一个比较器，用于后面的集合的排序。这里是按联系人拼音的首字母来排序。
     */
    public class PinyinComparator implements Comparator<KaguPhones> {


        @Override
        public int compare(KaguPhones o1, KaguPhones o2) {
            // Only the first character of each pinyin is compared, upper-cased. The same first
            // character is a tie; otherwise "@" on the left or "#" on the right sorts o1 later, and
            // that check wins over the "#"/"@" check below. Null or empty pinyin throws and sorts last.
            int result = 1;

            try {
                if (o1.getPinYin().substring(0, 1).equalsIgnoreCase(o2.getPinYin().substring(0, 1))) {
                    result = 0;
                } else if (o1.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("@")
                        || o2.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("#")) {
                    result = 1;
                } else if (o1.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("#")
                        || o2.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("@")) {
                    result = -1;
                } else {
                    // Example: pinyin "bai" against "an" compares "B" with "A", giving 1, so o1
                    // sorts after o2.
                    result = o1.getPinYin().subSequence(0, 1).toString().toUpperCase().
                            compareTo(o2.getPinYin().subSequence(0, 1).toString().toUpperCase());
                }
            } catch (Exception e) {
                // When both are empty the result is 0; when only o1 is empty it is 1, so empty
                // entries go last.
                result = (TextUtils.isEmpty(o1.getPinYin()) ? 1 : 0) - (TextUtils.isEmpty(o2.getPinYin()) ? 1 : 0);
            }

            return result;
        }

    }

    /**
     * 获取数据库会话
     *
     * @return
     */
    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    /**
     * 设置数据库会话
     *
     * @param mDaoSession
     */
    public void setmDaoSession(DaoSession mDaoSession) {
        this.mDaoSession = mDaoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //x5内核初始化接口
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("tbs", "View加载完成了");
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("tbs", "Core加载完成了");
            }
        });
        //腾讯Bugly初始化
        CrashReport.initCrashReport(getApplicationContext(), Common.iBuglyAppid, false);

        Log.e("启动了应用", "现在时间=" + System.currentTimeMillis());
        FIR.init(this);
        instance = this;
        //获取设备宽高信息
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        //记录SIM卡信息
        systemInfo();
        //记录MAC地址
        getMacAddress();
        mContext = this;
        mHandler = new Handler();
        // Both are needed by startQueryContacts, so they must exist before it is called.
        asyncQuery = new AsyncQueryHandler(getContentResolver()) {};
        gson = new Gson();
        //初始化联系人数据库
        initDataBase();
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("contacts", Context.MODE_PRIVATE);
        }

        // The "[]" defaults parse to empty lists on first start. Any exception is swallowed,
        // leaving whichever lists had already been assigned.
        try {
            String callLogJson = sharedPreferences.getString(CALLLOGKEY, "[]");
            String allContactsJson = sharedPreferences.getString(ALLCONTACTS, "[]");
            // The database holds the sorted list written by the last completed reload.
            contactNameList = mDaoSession.getKaguPhonesDao().loadAll();
            callLogData = gson.fromJson(callLogJson, new TypeToken<List<CallLogData>>() {
            }.getType());
            //加载所有的全部联系人集合
            contactList = gson.fromJson(allContactsJson, new TypeToken<List<KaguPhones>>() {
            }.getType());
            Log.e("完成了初始化", "现在时间=" + System.currentTimeMillis());
        } catch (Exception e) {

        }
        // Runs even when cached data loaded, so the cached lists serve callers until the thread
        // replaces them.
        startTreadToGetContact();
        ContactsCO = new CallLogsContentObserver(mContactsHandler);
        // Both observers share ContactsCO; with notifyForDescendants true, changes under either
        // URI tree are reported to it.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, ContactsCO);
        getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, ContactsCO);
    }

    /**
     * 初始化联系人数据库
     */
    private void initDataBase() {
        // greenDAO's DevOpenHelper drops and recreates its tables on a schema version upgrade, so
        // stored contacts are lost until the next reload writes them.
        mOpenHelper = new DaoMaster.DevOpenHelper(this, "VivoContacts.db", null);
        mDatabase = mOpenHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mDatabase);
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Created with the application on the main thread. Message 0 starts a new reload thread and
     * other codes are ignored. Each message starts a separate thread, so reloads can overlap.
     */
    Handler mContactsHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startTreadToGetContact();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 启动线程去获取联系人
     */
    private void startTreadToGetContact() {
        // Loads contacts, then the call log, then sorts, then writes the results to the static
        // fields, preferences and database, and finally broadcasts.
        getContactThread = new Thread() {
            public void run() {
                Long timeStart = System.currentTimeMillis();
                Log.e("新启了线程", "现在时间=" + System.currentTimeMillis());
                contactNameList = ContactsManager.getContactsLatest(VIVOApplication.this);
                Long timeContactCompletes = System.currentTimeMillis();
                Log.e("获取了联系人信息", "相隔时间=" + (timeContactCompletes - timeStart));
                // The number-address database is copied and opened just before the call-log read
                // and closed right after it.
                NumberAddressDBUtils.copyDBFromRaw(VIVOApplication.this);
                NumberAddressDBUtils.openDatabase();
                callLogData = MobileUtil.getCallLogData(VIVOApplication.this, "", null);
                NumberAddressDBUtils.closeDatabase();
                Long timeCallLogCompletes = System.currentTimeMillis();
                Log.e("获取了通话记录", "相隔时间=" + (timeCallLogCompletes - timeContactCompletes));
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Sorting before the copy means contactList, the saved JSON and the database table
                // all hold pinyin order.
                Collections.sort(contactNameList, new PinyinComparator());
                contactList = new ArrayList<KaguPhones>(contactNameList);
                editor.putString(ALLCONTACTS, gson.toJson(contactList));
                editor.putString(CALLLOGKEY, gson.toJson(callLogData));

                //更新数据库
                mDaoSession.getKaguPhonesDao().deleteAll();
                mDaoSession.getKaguPhonesDao().insertInTx(contactNameList);
                // commit writes synchronously before the broadcast, so receivers reading the
                // preferences see the new data.
                editor.commit();
                Intent intent = new Intent();
                intent.setAction(REFRESHCONTACTS);
                sendBroadcast(intent);
                Log.e("发出了广播", "现在时间=" + System.currentTimeMillis());
            }
        };
        getContactThread.start();
    }
}

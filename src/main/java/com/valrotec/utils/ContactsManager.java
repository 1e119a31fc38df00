/*
 * Reads the device address book through the Contacts provider and turns rows into KaguPhones
 * objects that carry a display name, a pinyin sort key and spelling, and a "/"-joined number list.
 * getContacts and getContactsLatest build full lists by two routes, with getContactPhoneNum
 * serving getContacts one name at a time. list2String and string2List convert between number lists
 * and the joined form. Other helpers look up a name by number, delete call-log rows and map a
 * number prefix to a location through a separate SQLite file. Every query runs synchronously on
 * the caller's thread.
 */
package com.valrotec.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.greendao.KaguPhones;
import com.valrotec.contacts.HanziToPinyin;
import com.welvolio.R;

import java.util.ArrayList;

public class ContactsManager {

    /**
     * Absolute path of the SQLite file that queryAddress opens read-only; it must already exist
     * there and hold tables data1 and data2.
     */
    private static final String path = "/data/data/com.qingguow.mobilesafe/files/address.db";

    /**
     * 获取联系人信息，呈现最新结果
     *
     * @param context
     * @return
     */
    public static ArrayList<KaguPhones> getContactsLatest(Context context) {

        String display_name = "display_name"; // 显示在界面上的数据的标
        String data1 = "data1";// 号码字段
        ArrayList<KaguPhones> contactNames = new ArrayList<KaguPhones>();
        String define_code = context.getString(R.string.define_code);
        ArrayList<String> titles = new ArrayList<>();

        // Queries phone data rows rather than contacts, so each number is its own row and a
        // contact with two numbers appears twice; the loop below folds rows together by display
        // name.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String projection[] = {data1, display_name};
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    projection, null, null, null);
            if (cursor != null) {
                String phoneNumber = "";
                String contactName = "";
                while (cursor.moveToNext()) {
                    try {
                        // A failure in one row, such as a null number reaching replace, is caught
                        // below and skips only that row.
                        phoneNumber = cursor.getString(0);
                        // remove whitespace & "-"
                        phoneNumber = phoneNumber.replace(" ", "");
                        phoneNumber = phoneNumber.replace("-", "");

                        contactName = cursor.getString(1);

                        // 加入备注过滤和同名联系人过滤
                        if (titles.contains(contactName)) {
                            // A repeated name containing the define_code string is dropped; any
                            // other repeat appends its number, e.g. a second row "139 2222" for
                            // name A turns A's list "1380000" into "1380000/1392222", with no
                            // trailing slash unlike list2String.
                            if (contactName.contains(define_code)) {
                                continue;
                            } else {
                                for (KaguPhones the_one : contactNames) {
                                    if (the_one.getDisplayName().equals(contactName)) {
                                        String phone_list = the_one.getPhoneNumList();
                                        phone_list += "/" + phoneNumber;
                                        the_one.setPhoneNumList(phone_list);
                                    }
                                }
                            }
                        } else {
                            // First row for a name: its number becomes both the main number and
                            // the start of the list.
                            titles.add(contactName);
                            String str_sortKey = MobileUtil.getPiYin(contactName);
                            String pinyin = getFirstPinYin(contactName);
                            KaguPhones contact = new KaguPhones();
                            contact.setDisplayName(contactName);
                            contact.setSort_key(str_sortKey);
                            contact.setPinYin(pinyin);
                            contact.setPhoneNum(phoneNumber);
                            contact.setPhoneNumList(phoneNumber);

                            contactNames.add(contact);
                        }

                    } catch (Exception e) {

                    }
                }
                cursor.close();
                return contactNames;
            }
        } catch (Exception e) {
        }
        return contactNames;


    }

    /**
     * 得到手机通讯录联系人信息
     **/
    public static ArrayList<KaguPhones> getContacts(Context context) {

        ArrayList<KaguPhones> contactNames = new ArrayList<KaguPhones>();
        // 得到ContentResolver对象
        try {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            // Sorted by the provider's sort_key under localized collation, so the result follows
            // address-book order.
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "sort_key COLLATE LOCALIZED asc");
            // A null cursor, or any exception in the loop, lands in the catch below and returns
            // what was gathered so far.
            while (cursor.moveToNext()) {
                int nameFieldColumnIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String contactName = cursor.getString(nameFieldColumnIndex);// 获取联系人姓名
                String CONTACT_ID = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                // Numbers are fetched by name, not by CONTACT_ID, so contacts sharing a display
                // name each receive the numbers of all of them.
                ArrayList<String> contactPhoneNum = getContactPhoneNum(context, contactName);

                String str_sortKey = "";
                if (!TextUtils.isEmpty(contactName)) {
                    str_sortKey = MobileUtil.getPiYin(contactName);
                }
                if (contactName != null) {
                    KaguPhones contact = new KaguPhones();
                    contact.setDisplayName(contactName);
                    contact.setId(CONTACT_ID);
                    contact.setSort_key(str_sortKey);
                    contact.setPinYin(getFirstPinYin(contactName));
                    // An empty pinyin string makes substring throw, which ends the whole scan
                    // through the outer catch.
                    contact.setHeaderWord(getFirstPinYin(contactName).substring(0, 1));

                    contact.setPhoneNumList(list2String(contactPhoneNum));

                    contactNames.add(contact);
                }

            }
            cursor.close();
            return contactNames;
        } catch (Exception e) {

        }

        return contactNames;

    }

    /**
     * Joins HanziToPinyin tokens, using the pinyin spelling for tokens typed PINYIN and the
     * original text for others; null input gives null and no tokens give an empty string.
     */
    private static String getFirstPinYin(String pString) {

        if (pString == null) {
            return null;
        }

        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance()
                .get(pString);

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

        return sb.toString();

    }

    /**
     * 得到手机通讯录联系人姓名
     **/
    public static ArrayList<KaguPhones> getContactName(Context context) {

        ArrayList<KaguPhones> contactNames = new ArrayList<KaguPhones>();
        // 得到ContentResolver对象
        try {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            // 取得电话本中开始一项的光标
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                int nameFieldColumnIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String contactName = cursor.getString(nameFieldColumnIndex);// 获取联系人姓名

                cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                if (contactName != null) {
                    KaguPhones contact = new KaguPhones();
                    contact.setDisplayName(contactName);
                    contactNames.add(contact);
                }

            }
            cursor.close();
            return contactNames;
        } catch (Exception e) {

        }

        return contactNames;

    }

    /**
     * 得到联系人的电话号码
     **/
    public static ArrayList<String> getContactPhoneNum(Context context, String name) {

        ArrayList<String> phoneNums = new ArrayList<String>();
        // 得到ContentResolver对象
        try {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            // 取得电话本中开始一项的光标
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);

            // Each contact whose display name equals name exactly is visited, and all of its phone
            // rows are collected in provider order.
            while (cursor.moveToNext()) {
                // 取得联系人ID
                String CONTACT_ID = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = resolver
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + CONTACT_ID,
                                null,
                                null);

                // 取得电话号码(可能存在多个号码)
                while (phone.moveToNext()) {
                    String strPhoneNumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    if (phoneNums != null) {
                        phoneNums.add(strPhoneNumber);
                    }
                }
                phone.close();
            }

            // Removes later duplicates while keeping first occurrences; j counts down so a removal
            // never shifts an index still to be checked. Example: [1,2,1,1] loses index 3, then
            // index 2, leaving [1,2]. Matching is exact, so "12 3" and "123" both stay.
            for (int i = 0; i < phoneNums.size(); i++) {
                for (int j = phoneNums.size() - 1; j > i; j--) {
                    if (phoneNums.get(i).equals(phoneNums.get(j))) {
                        phoneNums.remove(j);
                    }
                }
            }
            cursor.close();

            return phoneNums;
        } catch (Exception e) {

        }

        return phoneNums;

    }

    /**
     * 删除指定号码的呼叫记录
     *
     * @param c
     * @param number
     */
    public static void delectCallLog(Context c, String number) {
        // Only rows whose stored number equals number exactly are deleted; the caller needs
        // call-log write permission or the provider throws.
        c.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?",
                new String[]{number});
    }

    public static String queryAddress(String phone) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READONLY);

        // The key is the first seven characters of phone, e.g. "13812345678" gives "1381234";
        // data1 maps it to an outkey that selects the location in data2. A phone shorter than
        // seven characters makes substring throw, and nothing here catches that or a missing
        // database file.
        Cursor cursor = db.rawQuery(
                "select location from data2 where id=(select outkey from data1 where id=?)",
                new String[]{phone.substring(0, 7)});
        // Stays empty when no prefix matches.
        String location = "";
        if (cursor.moveToNext()) {
            location = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return location;
    }

    /**
     * 查询手机号码对应的“联系人姓名”,返回null表示该号码没有联系人
     *
     * @param
     * @param number
     * @return
     */
    public static String queryNameFromContactsByNumber(Context context, String number) {
        //人名可能为空,
        String name = null;

        //参数效验如果有一个不合法(为null或空串),直接返回没有查询到人名
        if (context == null || number == null || "".equals(number.trim())) {
            return name;
        }

        // 此uri可直接从本地数据库中检索出姓名
        Uri uri = Uri.withAppendedPath(
                ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, number);

        // The provider matches number against stored numbers and only the first matching row's
        // name is taken; no match leaves name null.
        Cursor nameCursor = context.getContentResolver().query(uri, new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null);

        if (nameCursor != null && nameCursor.getCount() > 0) {
            nameCursor.moveToFirst();
            name = nameCursor.getString(0);
        }
        if (nameCursor != null) {
            nameCursor.close();
        }

        return name;
    }

    /**
     * Appends "/" after every number, so [a, b] gives "a/b/" and an empty list gives "".
     */
    public static String list2String(ArrayList<String> contactPhoneNum) {
        String result = "";
        int size = contactPhoneNum.size();

        for (int i = 0; i < size; i++) {
            result += contactPhoneNum.get(i);
            result += "/";
        }

        return result;
    }

    public static ArrayList<String> string2List(String contactPhoneNum) {
        ArrayList<String> result = new ArrayList<>();
        // String.split drops trailing empty strings, so "a/b/" from list2String comes back as [a,
        // b]; an empty string, however, yields a list holding one empty entry.
        String[] array = contactPhoneNum.split("/");

        int size = array.length;
        for (int i = 0; i < size; i++) {
            result.add(array[i]);
        }

        return result;
    }
}

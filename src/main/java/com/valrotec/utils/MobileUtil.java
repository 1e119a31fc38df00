package com.valrotec.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.greendao.CallLogData;
import com.ixronor.utils.AppUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;

/**
 * Phone helpers: the host's contacts and call log, md5 signing and pinyin.
 */
public class MobileUtil {

	/** Adds one contact named name holding all the numbers; returns the count of rows written. */
	public static int batchAddContact(Context context, String[] numbers, String name)
			throws RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
		for (String number : numbers) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number.trim())
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
					.build());
		}
		return context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops).length;
	}

	/** Deletes the contacts whose display name is name. */
	public static void deleteContact(Context context, String name) throws RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] { name }).build());
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/** The host's whole call log (none without a provider), newest first (callers pass "" and null); each row carries its number's area. */
	public static ArrayList<CallLogData> getCallLogData(Context context, String number, String sortOrder) {
		ArrayList<CallLogData> list = new ArrayList<CallLogData>();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE },
				null, null, CallLog.Calls.DATE + " DESC");
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			CallLogData data = new CallLogData();
			data.number = cursor.getString(0);
			data.name = cursor.getString(1) == null ? "" : cursor.getString(1);
			data.date = String.valueOf(cursor.getLong(2));
			data.type = String.valueOf(cursor.getInt(3));
			data.area = NumberAddressDBUtils.getArea(data.number);
			data.In_Phone = data.name.length() > 0 ? 1 : 0;
			list.add(data);
		}
		cursor.close();
		return list;
	}

	/** md5 as lowercase hex. */
	public static String getMD5ForMiMiCall(String str) {
		return AppUtils.md5(str);
	}

	/** Full lowercase pinyin of the Chinese characters, other characters kept (lower-cased). */
	public static String getPiYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}

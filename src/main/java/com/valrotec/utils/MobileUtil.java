package com.valrotec.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.greendao.CallLogData;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.security.MessageDigest;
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
		ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		return results == null ? 0 : results.length;
	}

	/** Deletes the contacts whose display name is name. */
	public static void deleteContact(Context context, String name) throws RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] { name }).build());
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/**
	 * The host's call log (of one number when number is not empty), newest first unless sortOrder says otherwise;
	 * each row carries the area of its number (NumberAddressDBUtils, when open).
	 */
	public static ArrayList<CallLogData> getCallLogData(Context context, String number, String sortOrder) {
		ArrayList<CallLogData> list = new ArrayList<CallLogData>();
		String selection = null;
		String[] args = null;
		if (number != null && number.length() > 0) {
			selection = CallLog.Calls.NUMBER + "=?";
			args = new String[] { number };
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE },
					selection, args, sortOrder == null ? CallLog.Calls.DATE + " DESC" : sortOrder);
			while (cursor != null && cursor.moveToNext()) {
				CallLogData data = new CallLogData();
				data.number = cursor.getString(0);
				data.name = cursor.getString(1) == null ? "" : cursor.getString(1);
				data.date = String.valueOf(cursor.getLong(2));
				data.type = String.valueOf(cursor.getInt(3));
				data.area = NumberAddressDBUtils.getArea(data.number);
				data.In_Phone = data.name.length() > 0 ? 1 : 0;
				data.itemType = 0;
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** md5 as lowercase hex. */
	public static String getMD5ForMiMiCall(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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

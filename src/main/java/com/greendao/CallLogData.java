/*
 * Plain holder for one call-log entry; the fields are public, unchecked, and start at Java's
 * defaults.
 */
package com.greendao;

/**
 * One call-log row as the dial tab shows it.
 */
public class CallLogData {
	public String name;
	public String number;
	public String area;
	/** epoch milliseconds */
	public String date;
	/** CallLog.Calls type */
	public String type;
	public int itemType;
	/** 1 when the number belongs to a contact */
	public int In_Phone;
}

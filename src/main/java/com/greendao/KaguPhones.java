/*
 * Holds one KAGU_PHONES row as eight nullable String properties with plain getters and setters;
 * KaguPhonesDao copies them to and from the table's columns in declaration order.
 */
package com.greendao;

/**
 * Entity mapped to table "KAGU_PHONES": one contact with all its numbers ("/"-joined).
 */
public class KaguPhones {

	/**
	 * Primary key; left null for stored contacts, in which case KaguPhonesDao.hasKey returns false
	 * and updateKeyAfterInsert hands back null.
	 */
	private String id;
	private String displayName;
	private String phoneNum;
	private String phoneNumList;
	private String pinYin;
	/**
	 * The underscore name is mirrored by getSort_key, setSort_key and the Sort_key property, so
	 * rename them together.
	 */
	private String sort_key;
	private String headerWord;
	private String area;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNumList() {
		return phoneNumList;
	}

	public void setPhoneNumList(String phoneNumList) {
		this.phoneNumList = phoneNumList;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public String getHeaderWord() {
		return headerWord;
	}

	public void setHeaderWord(String headerWord) {
		this.headerWord = headerWord;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}

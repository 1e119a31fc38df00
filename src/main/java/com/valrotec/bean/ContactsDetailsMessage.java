package com.valrotec.bean;

import com.greendao.KaguPhones;

/**
 * Sticky EventBus message carrying the contact whose detail opens.
 */
public class ContactsDetailsMessage {
	private String message;
	private KaguPhones kaguPhones;

	public ContactsDetailsMessage(String message, KaguPhones kaguPhones) {
		this.message = message;
		this.kaguPhones = kaguPhones;
	}

	public String getMessage() {
		return message;
	}

	public KaguPhones getKaguPhones() {
		return kaguPhones;
	}
}

/*
 * Carries the contact to show on the detail screen, passed as a sticky EventBus event.
 */
package com.valrotec.bean;

import com.greendao.KaguPhones;

/**
 * Sticky EventBus message carrying the contact whose detail opens (the message text is not read).
 */
public class ContactsDetailsMessage {
	private KaguPhones kaguPhones;

	public ContactsDetailsMessage(String message, KaguPhones kaguPhones) {
		this.kaguPhones = kaguPhones;
	}

	public KaguPhones getKaguPhones() {
		return kaguPhones;
	}
}

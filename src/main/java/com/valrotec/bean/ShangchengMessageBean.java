/*
 * An EventBus event holding one int code.
 */
package com.valrotec.bean;

/**
 * EventBus message of the mall; 0 asks the order list to reload.
 */
public class ShangchengMessageBean {
	private int message;

	public ShangchengMessageBean(int message) {
		this.message = message;
	}

	public int getMessage() {
		return message;
	}
}

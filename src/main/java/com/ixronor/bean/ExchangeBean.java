package com.ixronor.bean;

/** The answer of an exchange (api/v3/exchange|cash|compreEx). */
public class ExchangeBean {
	private String code;
	private String msg;
}

/*
 * Holds the order answer: code and msg as Strings, plus the payment request's fields as a string
 * map.
 */
package com.valrotec.http.modle;

import java.util.Map;

/**
 * Answer of Order/wxOrder: code, msg and the pay request's fields.
 */
public class WeChatData {
	public String code;
	public String msg;
	public Map<String, String> data;
}

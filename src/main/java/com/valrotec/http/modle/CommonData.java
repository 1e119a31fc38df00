/*
 * Holds a code-and-msg answer whose data is a flat string map. The code is a String, so the
 * success check is "1".equals(code).
 */
package com.valrotec.http.modle;

import java.util.Map;

/**
 * Answer of the User/* and UserCash/* calls: code, msg and a flat data object.
 */
public class CommonData {
	public String code;
	public String msg;
	public Map<String, String> data;
}

// Stand-in for xUtils' HttpRequest: only its HttpMethod enum is used (the app only POSTs).
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils' enum also has GET, PUT, DELETE and more.
		 */
		POST
	}
}

/*
 * Holds the article-detail answer as a numeric code plus the article's content string.
 */
package com.valrotec.bean;

/**
 * Answer of api/article/detail: the article's content.
 */
public class QRCodeBean {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String content;

		public String getContent() {
			return content;
		}
	}
}

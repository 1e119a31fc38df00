package com.valrotec.bean;

/**
 * Answer of api/article/detail: the article's content.
 */
public class QRCodeBean {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}

package com.valrotec.mode;

import java.util.List;

/**
 * Menu entries of the Mine tab.
 */
public class MineListModel {
	private int code;
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String img;
		private String name;
		private String url;

		public String getImg() {
			return img;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}

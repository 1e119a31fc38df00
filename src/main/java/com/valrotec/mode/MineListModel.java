/*
 * Holds the Mine tab menu. Each entry has an image, a name and a URL, read through getData as a
 * list.
 */
package com.valrotec.mode;

import java.util.List;

/**
 * Menu entries of the Mine tab.
 */
public class MineListModel {
	private List<Data> data;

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

/*
 * Holds the ad list for one position; each entry carries an image, a link, a text and a name,
 * exposed only through getters.
 */
package com.ixronor.bean;

import java.util.List;

/**
 * Ads of one position (api/agentad/index).
 */
public class AdverModel {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String img;
		private String url;
		private String text;
		private String name;

		public String getImg() {
			return img;
		}

		public String getUrl() {
			return url;
		}

		public String getText() {
			return text;
		}

		public String getName() {
			return name;
		}
	}
}

/*
 * Holds a list of title and url pairs, one per video line, read through getters only.
 */
package com.ixronor.bean;

import java.util.List;

/** The VIP video lines of api/video/channel. */
public class ChannelBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}

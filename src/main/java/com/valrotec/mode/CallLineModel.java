/*
 * Holds the callback-line answer. The numbers arrive as one comma-joined String and must be split
 * by the reader.
 */
package com.valrotec.mode;

/**
 * Answer of act=backline: the callback numbers (comma-joined) and their version.
 */
public class CallLineModel {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String phone;
		private int version;

		public String getPhone() {
			return phone;
		}

		public int getVersion() {
			return version;
		}
	}
}

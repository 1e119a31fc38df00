/*
 * Gson fills this from the user-info answer, and the nickname is read through getData().
 */
package com.valrotec.mode;

/**
 * Answer of api/user/get_user_info.
 */
public class UserInfoMode {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String head;
		private String nickname;

		public String getHead() {
			return head;
		}

		public String getNickname() {
			return nickname;
		}
	}
}

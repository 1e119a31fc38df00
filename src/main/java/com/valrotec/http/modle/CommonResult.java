/*
 * Holds the registration answer: the distribution user id, the openids and the share link, title
 * and description.
 */
package com.valrotec.http.modle;

/**
 * Answer of User/register: the distribution user and its share texts.
 */
public class CommonResult {
	public String code;
	public Data data;

	public static class Data {
		public String user_id;
		public String wx_openid;
		public String wx_app_openid;
		public String share_link_pc;
		public String weixin_share_title;
		public String weixin_share_desc;
	}
}

package com.valrotec.http.modle;

/**
 * The sign-in service's user info answer.
 */
public class WeChatUserData {
	public String openid;
	public String nickname;
	public int sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public String unionid;
}

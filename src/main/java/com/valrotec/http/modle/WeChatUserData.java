/*
 * Holds the user-info answer: openid, nickname and head image URL.
 */
package com.valrotec.http.modle;

/**
 * The sign-in service's user info answer.
 */
public class WeChatUserData {
	public String openid;
	public String nickname;
	public String headimgurl;
}

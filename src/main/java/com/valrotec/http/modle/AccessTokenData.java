/*
 * Holds the token answer: the access token, its lifetime, a refresh token and the openid.
 */
package com.valrotec.http.modle;

/**
 * The sign-in service's access token answer.
 */
public class AccessTokenData {
	public String access_token;
	public int expires_in;
	public String refresh_token;
	public String openid;
}

// Stand-in for xUtils' HttpException: wraps the cause of a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * Keeps no error code, unlike xUtils' getExceptionCode().
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}
}

// Stand-in for xUtils' ResponseInfo: carries the answer's body in `result`.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the body; xUtils' ResponseInfo also carries the status code.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

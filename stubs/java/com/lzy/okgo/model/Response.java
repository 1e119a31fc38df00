// Stand-in for OkGo's Response: the answer's body (the error page, if any, for a failed request).
package com.lzy.okgo.model;

public class Response<T> {
	private final T body;

	public Response(T body) {
		this.body = body;
	}

	public T body() {
		return body;
	}
}

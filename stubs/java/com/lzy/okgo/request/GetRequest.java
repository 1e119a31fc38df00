// Stand-in for OkGo's GetRequest: params go in the query string.
package com.lzy.okgo.request;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {
	public GetRequest(String url) {
		super(url, false);
	}
}

// Stand-in for OkGo's PostRequest: params go as a UTF-8 form body.
package com.lzy.okgo.request;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {
	public PostRequest(String url) {
		super(url, true);
	}
}

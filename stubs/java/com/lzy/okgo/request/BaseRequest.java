// Stand-in for OkGo's request builder base: collects params, then sends them with OkGo.send.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
	private final String url;
	private final boolean post;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	BaseRequest(String url, boolean post) {
		this.url = url;
		this.post = post;
	}

	@SuppressWarnings("unchecked")
	private R self() {
		return (R) this;
	}

	public R tag(Object tag) {
		return self();
	}

	public R cacheKey(String cacheKey) {
		return self();
	}

	/**
	 * cacheMode is ignored in this stub, unlike OkGo, where it decides whether answers come from
	 * its cache.
	 */
	public R cacheMode(CacheMode cacheMode) {
		return self();
	}

	public R params(String key, String value) {
		params.put(key, value);
		return self();
	}

	public R params(String key, int value) {
		return params(key, String.valueOf(value));
	}

	public void execute(final StringCallback callback) {
		OkGo.send(post, url, params, new OkGo.Done() {
			@Override
			public void done(String body, Exception error) {
				if (error == null) {
					callback.onSuccess(new Response<String>(body));
				} else {
					callback.onError(new Response<String>(body));
				}
			}
		});
	}
}

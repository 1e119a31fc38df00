// Stand-in for xUtils' HttpUtils: sends the form with the shared helper in OkGo, answers on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;

public class HttpUtils {

	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		// Ignores the method and returns nothing; xUtils sends with the given method and returns
		// an HttpHandler.
		OkGo.send(true, url, params.getParams(), new OkGo.Done() {
			@Override
			public void done(String body, Exception error) {
				if (error == null) {
					callBack.onSuccess(new ResponseInfo<String>(body));
				} else {
					callBack.onFailure(new HttpException(error), error.getMessage());
				}
			}
		});
	}
}

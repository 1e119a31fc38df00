// Stand-in for OkGo's StringCallback: called on the main thread with the answer as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
	public abstract void onSuccess(Response<String> response);

	public void onError(Response<String> response) {
	}
}

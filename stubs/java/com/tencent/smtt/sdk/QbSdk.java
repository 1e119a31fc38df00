// Stand-in for the X5 engine's QbSdk: the system WebView is used, so init reports at once (X5 view not loaded).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		callback.onCoreInitFinished();
		callback.onViewInitFinished(false);
	}
}

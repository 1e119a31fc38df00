// Stand-in for MPermissions: asks the platform for the permissions (runtime permissions exist from API 23).
package com.zhy.m.permission;

import android.app.Activity;
import android.os.Build;

public class MPermissions {
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
		}
	}
}

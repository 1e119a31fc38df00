package com.valrotec.observer;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.valrotec.VIVOApplication;
import com.valrotec.utils.MobileUtil;
import com.valrotec.utils.NumberAddressDBUtils;

/**
 * Watches the call log: on a change it reloads it into VIVOApplication and sends the refreshcontacts broadcast.
 */
public class CallLogsContentObserver extends ContentObserver {
	private Context mContext;

	public CallLogsContentObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		new Thread() {
			public void run() {
				NumberAddressDBUtils.copyDBFromRaw(mContext);
				NumberAddressDBUtils.openDatabase();
				VIVOApplication.setCallLogData(MobileUtil.getCallLogData(mContext, "", null));
				NumberAddressDBUtils.closeDatabase();
				mContext.sendBroadcast(new Intent(VIVOApplication.REFRESHCONTACTS));
			}
		}.start();
	}
}

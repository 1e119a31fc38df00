/*
 * Turns each change notification into message 0 on the given handler. The handler decides what to
 * reload.
 */
package com.valrotec.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the call log and the contacts; each change sends message 0 to the handler, which loads them again.
 */
public class CallLogsContentObserver extends ContentObserver {
	private Handler mHandler;

	public CallLogsContentObserver(Handler handler) {
		// The handler goes to super, so onChange runs on the handler's thread.
		super(handler);
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Every change sends its own message, and a burst of changes is not merged here.
		mHandler.sendEmptyMessage(0);
	}
}

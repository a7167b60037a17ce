/*
 * Hands out one lazily created Logger. Its e, i and d methods write to android.util.Log at error,
 * info and debug level under the tag "blswz".
 */
package com.a07073.mobile.blswz.utils;

import android.util.Log;

/**
 * 共享日志，写入 android.util.Log
 */
public class Logger {
	private static final String TAG = "blswz";
	private static Logger logger;

	public static Logger jLog() {
		if (logger == null) {
			logger = new Logger();
		}
		return logger;
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}

	public void i(String msg) {
		Log.i(TAG, msg);
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}
}

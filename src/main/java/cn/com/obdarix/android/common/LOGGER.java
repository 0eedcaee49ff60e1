package cn.com.obdarix.android.common;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log under one tag.
 */
public class LOGGER {

	static final String TAG = "cn.com.obdarix.android";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}

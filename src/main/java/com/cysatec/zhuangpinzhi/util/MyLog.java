/*
 * Sends debug, info and error messages to Android's Log under one shared tag, each prefixed by the
 * caller's string form.
 */
package com.cysatec.zhuangpinzhi.util;

import android.util.Log;

public final class MyLog {

	public static final String TAG = "GrapeGardenSDK";

	public static void d(Object caller, String msg) {
		// A null caller gives an empty prefix, so the message starts with a space.
		Log.d(TAG, (caller == null ? "" : caller) + " " + msg);
	}

	public static void i(Object caller, String msg) {
		Log.i(TAG, (caller == null ? "" : caller) + " " + msg);
	}

	public static void e(Object caller, String msg, Throwable e) {
		Log.e(TAG, (caller == null ? "" : caller) + " " + msg, e);
	}
}

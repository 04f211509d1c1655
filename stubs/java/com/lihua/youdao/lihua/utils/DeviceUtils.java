// Stand-in for the lihua Youdao-ad helper's device info (com.lihua.youdao.lihua.utils.DeviceUtils). Static and
// without a Context, like the app calls it, so it finds the running Application itself. Network type uses
// Youdao's "ct" codes: 0 unknown, 1 ethernet, 2 wifi, 3 mobile; the sub-type is -1 off mobile.
package com.lihua.youdao.lihua.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {
	private static Context app() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	private static NetworkInfo network() {
		Context c = app();
		return c == null ? null : ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static int getNetworkType() {
		NetworkInfo info = network();
		if (info == null) {
			return 0;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_ETHERNET:
			return 1;
		case ConnectivityManager.TYPE_WIFI:
			return 2;
		case ConnectivityManager.TYPE_MOBILE:
			return 3;
		default:
			return 0;
		}
	}

	public static int getNetworkSubType() {
		NetworkInfo info = network();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : -1;
	}

	public static String getUUID() {
		Context c = app();
		String id = c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceType() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}
}

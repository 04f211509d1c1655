// Stand-in for UMeng analytics (com.umeng.analytics.MobclickAgent): the app logs tab events and screen resume/pause; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

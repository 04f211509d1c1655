// Stand-in for UMeng auto-update (com.umeng.update.UmengUpdateAgent): no update server, so no update is ever found
// and the listener is never called.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
	}

	/**
	 * Does nothing here, whereas UMeng's agent opens its dialog offering the update the response
	 * describes.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}

// Stand-in for UMeng Social's controller (com.umeng.socialize.controller.UMSocialService). Sign-in is a plain
// stand-in: doOauthVerify marks the platform authorized and answers uid "<platform>_demo"; getPlatformInfo answers
// 200 with that uid and a screen name. Sharing opens nothing and reports success (200) to the listeners.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	private static String uid(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.US) + "_demo";
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		UMInfoAgent.prefs(context).edit().putBoolean(platform.name(), true).commit();
		Bundle value = new Bundle();
		value.putString("uid", uid(platform));
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid(platform));
		info.put("screen_name", "演示用户");
		listener.onComplete(200, info);
	}

	/**
	 * The listener is never called here, whereas UMeng's SDK reports the start and result of the
	 * removal to it.
	 */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		UMInfoAgent.prefs(context).edit().remove(platform.name()).commit();
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMediaObject media) {
	}

	/**
	 * Calls directShare with order[0] once for each registered listener, whereas UMeng's SDK shows
	 * a board for picking a platform.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		for (SocializeListeners.SnsPostListener listener : config.listeners) {
			directShare(activity, config.order[0], listener);
		}
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}

// Stand-in for UMeng Social's config (com.umeng.socialize.bean.SocializeConfig): platform setup is ignored; it keeps
// the share listeners and the platform order for UMSocialService.openShare.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	public final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	public SHARE_MEDIA[] order = { SHARE_MEDIA.WEIXIN };

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void supportQQPlatform(Activity activity, String appId, String targetUrl) {
	}

	public void closeSinaSSo() {
	}

	/**
	 * Returns a fresh handler that the config never keeps, unlike UMeng Social, where it is the
	 * registered WeChat handler.
	 */
	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		order = platforms;
	}
}

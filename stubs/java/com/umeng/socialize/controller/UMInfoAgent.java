// Stand-in for UMeng Social's auth state (com.umeng.socialize.controller.UMInfoAgent): a platform counts as
// authorized once UMSocialService.doOauthVerify has run (flag kept in SharedPreferences "umeng_socialize_oauth").
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return prefs(context).getBoolean(platform.name(), false);
	}
}

// Stand-in for UMeng Social's share image (com.umeng.socialize.media.UMImage); nothing is loaded or shared.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int drawableRes) {
	}

	public void setTitle(String title) {
	}

	public void setThumb(String thumbUrl) {
	}

	public void setTargetUrl(String url) {
	}
}

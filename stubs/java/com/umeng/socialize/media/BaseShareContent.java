// Stand-in for UMeng Social's per-platform share content base (com.umeng.socialize.media.BaseShareContent);
// nothing is shared, so the settings are ignored.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	public BaseShareContent() {
	}

	public BaseShareContent(UMImage image) {
	}

	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setTargetUrl(String url) {
	}

	public void setAppWebSite(String url) {
	}
}

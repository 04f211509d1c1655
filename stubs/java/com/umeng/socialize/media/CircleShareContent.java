// Stand-in for UMeng Social's 微信朋友圈 share content (com.umeng.socialize.media.CircleShareContent).
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {
	public CircleShareContent(UMImage image) {
		super(image);
	}
}

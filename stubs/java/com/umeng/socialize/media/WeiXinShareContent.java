// Stand-in for UMeng Social's 微信 share content (com.umeng.socialize.media.WeiXinShareContent).
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {
	public WeiXinShareContent(UMImage image) {
		super(image);
	}
}

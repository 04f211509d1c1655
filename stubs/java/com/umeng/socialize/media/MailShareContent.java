// Stand-in for UMeng Social's 邮件 share content (com.umeng.socialize.media.MailShareContent).
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
	public MailShareContent(UMImage image) {
		super(image);
	}
}

// Stand-in for UMeng Social's platform enum (com.umeng.socialize.bean.SHARE_MEDIA); the app stores data under name().
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, DOUBAN, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}

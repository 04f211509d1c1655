// Stand-in for UMeng Social's 腾讯微博 share content (com.umeng.socialize.media.TencentWbShareContent).
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}

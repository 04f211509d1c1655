// Stand-in for UMeng Social's 人人网 share content (com.umeng.socialize.media.RenrenShareContent).
package com.umeng.socialize.media;

public class RenrenShareContent extends BaseShareContent {
}

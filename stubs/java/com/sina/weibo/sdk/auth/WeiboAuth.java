// Stand-in for the Sina Weibo SDK's web auth (com.sina.weibo.sdk.auth.WeiboAuth); the app only names AuthInfo.
package com.sina.weibo.sdk.auth;

public class WeiboAuth {
	public static class AuthInfo {
	}
}

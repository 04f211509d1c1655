// Stand-in for UMeng Social's WeChat handler (com.umeng.socialize.controller.UMWXHandler); settings are ignored.
package com.umeng.socialize.controller;

public class UMWXHandler {
	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}

	public void setIcon(int drawableRes) {
	}
}

/*
 * Base activity that reports each screen's resume and pause to UMeng analytics, so subclasses must
 * call super in these callbacks.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有普通界面的基类：统计页面的显示与离开
 */
public class ZPZBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

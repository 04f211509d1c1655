/*
 * Gives the same UMeng resume and pause reporting as ZPZBaseActivity, for screens built on the
 * support-library FragmentActivity.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有含Fragment界面的基类：统计页面的显示与离开
 */
public class ZPZBaseFragmentActivity extends FragmentActivity {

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

/*
 * Hosts a ZPZDarenShowFragment in the fragment_specialcontent container through one replace
 * transaction, and a back button finishes the activity. This follows the same pattern as the brand
 * category screen, including committing with commitAllowingStateLoss.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZDarenShowFragment;

/**
 * 达人秀
 *
 */
public class ZPZDarenShowActivity extends ZPZBaseFragmentActivity {
	
	protected Context mcontext = null;
	private FragmentTransaction transaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_darenshow);
		mcontext = getApplicationContext();
		init();
	}
	

	private void init()
	{
		transaction = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is already in the container, so a recreated activity
		// shows a fresh instance rather than stacking a second one.
		transaction.replace(R.id.fragment_specialcontent, ZPZDarenShowFragment.newInstance());
		transaction.commitAllowingStateLoss();
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	

}

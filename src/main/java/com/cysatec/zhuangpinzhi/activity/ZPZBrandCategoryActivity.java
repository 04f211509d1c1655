/*
 * Hosts a ZPZBrandTypeFragment in the fragment_specialcontent container, placed there by a single
 * replace transaction in init, and finishes when the back button is tapped. The transaction is
 * committed with commitAllowingStateLoss, so it goes through even after the state has been saved.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZBrandTypeFragment;

/**
 * @类 名: ZPZBrandCategoryActivity.java
 *
 */
public class ZPZBrandCategoryActivity extends ZPZBaseFragmentActivity {
	
	protected Context mcontext = null;
	private FragmentTransaction transaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_brandcategory);
		mcontext = getApplicationContext();
		init();
	}
	

	private void init()
	{
		getIntent().getStringExtra("keyword");
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_specialcontent, ZPZBrandTypeFragment.newInstance());
		// commitAllowingStateLoss does not throw if state is already saved, but the change can be
		// lost if the activity is later restored from that state.
		transaction.commitAllowingStateLoss();
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

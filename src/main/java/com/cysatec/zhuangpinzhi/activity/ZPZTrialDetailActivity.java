/*
 * Opens a detail screen that reads the "aid" extra, hands it to a ZPZTrialDetailFragment shown in
 * the content area, and finishes when the back button is tapped.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZTrialDetailFragment;

public class ZPZTrialDetailActivity extends ZPZBaseFragmentActivity {

	protected Context mcontext;
	private FragmentTransaction transaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodsdetail);
		this.mcontext = this.getApplicationContext();
		init();
	}

	private void init() {
		
		// This is null when the activity was started without "aid", and it is passed to the
		// fragment unchanged.
		String id = getIntent().getStringExtra("aid");
		
		this.transaction = this.getSupportFragmentManager().beginTransaction();
		this.transaction.replace(R.id.fragment_specialcontent,  ZPZTrialDetailFragment.newInstance(id));
		this.transaction.commitAllowingStateLoss();
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
}

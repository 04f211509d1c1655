/*
 * Opens a results screen that reads the "keyword" extra, hands it to a ZPZSearchResultFragment
 * shown in the content area, and finishes when the back button is tapped.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZSearchResultFragment;

public class ZPZSearchResultActivity extends ZPZBaseFragmentActivity {
	
	protected Context mcontext;
	private FragmentTransaction transaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_searchresult);
		this.mcontext = this.getApplicationContext();
		init();
	}

	private void init() {
		
		// This is null when the activity was started without the extra, and it is passed to the
		// fragment unchanged.
		String keyword = getIntent().getStringExtra("keyword");
		
		this.transaction = this.getSupportFragmentManager().beginTransaction();
		this.transaction.replace(R.id.fragment_specialcontent, ZPZSearchResultFragment.newInstance(keyword));
		this.transaction.commitAllowingStateLoss();
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}

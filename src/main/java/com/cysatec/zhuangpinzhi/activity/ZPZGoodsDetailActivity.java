/*
 * Shows the detail screen for one goods item. The "goodsid" extra from the launching intent is
 * passed to ZPZGoodsDetailFragment.newInstance, the resulting fragment is placed in the content
 * container, and the back button finishes the activity.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZGoodsDetailFragment;

public class ZPZGoodsDetailActivity extends ZPZBaseFragmentActivity {

	private FragmentTransaction transaction;
	protected Context mcontext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodsdetail);
		mcontext = getApplicationContext();
		init();
	}

	private void init() {
		// A missing extra gives null, which is passed to the fragment unchanged.
		String id = getIntent().getStringExtra("goodsid");
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_specialcontent, ZPZGoodsDetailFragment.newInstance(id));
		// Commits even after the state has been saved, accepting that the change may be lost
		// rather than throwing.
		transaction.commitAllowingStateLoss();
		
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}

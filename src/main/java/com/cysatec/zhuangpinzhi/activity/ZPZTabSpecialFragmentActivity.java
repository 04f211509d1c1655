/*
 * Shows the special tab by placing a single TabSpecialFragment in the content area; Back finishes
 * the activity and returns true so super does not handle it.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.TabSpecialFragment;

public class ZPZTabSpecialFragmentActivity extends ZPZBaseFragmentActivity {
	
	private FragmentTransaction transaction;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_special);
		init();
	}

	private void init() {
		
		this.transaction = this.getSupportFragmentManager().beginTransaction();
		this.transaction.replace(R.id.fragment_specialcontent, TabSpecialFragment.newInstance());
		
		// This is allowed to commit even after state has been saved, so the replace is not
		// rejected but may be missing after a restore.
		this.transaction.commitAllowingStateLoss();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

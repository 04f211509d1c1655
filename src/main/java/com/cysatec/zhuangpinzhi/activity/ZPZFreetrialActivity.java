/*
 * Full-screen host that places a ZPZFreetrialFragment into the layout's content container and
 * closes when the back button is pressed. init runs after setContentView because both views must
 * already exist.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZFreetrialFragment;

public class ZPZFreetrialActivity extends ZPZBaseFragmentActivity {

	private FragmentTransaction transaction;
	protected Context mcontext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_freetrial);
		mcontext = getApplicationContext();
		init();
	}

	private void init() {
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_specialcontent, ZPZFreetrialFragment.newInstance());
		// Unlike commit, this does not throw if the state was already saved, at the cost of the
		// change possibly being lost.
		transaction.commitAllowingStateLoss();
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}

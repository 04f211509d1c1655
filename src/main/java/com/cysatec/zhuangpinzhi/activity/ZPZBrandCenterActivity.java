/*
 * Uses the shared list layout with a titled top bar, puts a new ZPZBrandCenterFragment into the
 * content container on each onCreate, and finishes on back.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZBrandCenterFragment;

/**
 * Hosts the brand index (ZPZBrandCenterFragment).
 */
public class ZPZBrandCenterActivity extends ZPZBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_universal_list);

		TextView tv_title = (TextView) findViewById(R.id.top_bar_title);
		tv_title.setText(R.string.act_brand_center);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_specialcontent, new ZPZBrandCenterFragment());
		// commitAllowingStateLoss does not throw when state has already been saved, but then the
		// transaction can be lost.
		transaction.commitAllowingStateLoss();

		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

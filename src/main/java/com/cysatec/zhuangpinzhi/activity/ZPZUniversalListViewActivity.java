/*
 * Shows a titled screen whose body is a ZPZUniversalListFragment built from the intent's "uid" and
 * "type" extras. The back button only finishes the activity.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZUniversalListFragment;

/***
 * 通用列表滑动装载
 *
 */
public class ZPZUniversalListViewActivity extends ZPZBaseFragmentActivity {

	private FragmentTransaction transaction = null;
	private Fragment mfragment = null;
	private String mUserId = "";
	private String infoContentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_universal_list);
		initView();

	}

	private void initView() {
		// A missing "type" extra falls back to 1. A missing "title" or "uid" extra comes back as
		// null and is passed on as it is.
		int type = getIntent().getIntExtra("type", 1);
		String title = getIntent().getStringExtra("title");
		mUserId = getIntent().getStringExtra("uid");

		TextView tv_title = (TextView) findViewById(R.id.top_bar_title);

		tv_title.setText(title);
		ImageView iv_back = (ImageView) findViewById(R.id.btn_back_now);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		Fragment fragment = ZPZUniversalListFragment.getInstance(mUserId, type);

		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_specialcontent, fragment);
		// Allowing state loss lets the replace go through even after the state was saved, but such
		// a change may then be lost when the activity is restored.
		transaction.commitAllowingStateLoss();
	}
}

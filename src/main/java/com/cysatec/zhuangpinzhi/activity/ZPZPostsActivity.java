/*
 * Uses the same list layout as the brand center, titles the top bar from the "title" extra, and
 * hosts a ZPZPostsFragment built from the "fid" extra.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZPostsFragment;

/**
 * The thread list of one forum: extras "fid" (the forum) and "title" (its name, in the top bar).
 */
public class ZPZPostsActivity extends ZPZBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_universal_list);

		TextView tv_title = (TextView) findViewById(R.id.top_bar_title);
		tv_title.setText(getIntent().getStringExtra("title"));

		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_specialcontent, ZPZPostsFragment.newInstance(getIntent().getStringExtra("fid")));
		// A plain commit, unlike the brand center's commitAllowingStateLoss. It runs in onCreate,
		// before any state has been saved.
		transaction.commit();
	}
}

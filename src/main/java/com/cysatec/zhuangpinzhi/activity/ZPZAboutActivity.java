/*
 * Shows the app's version name prefixed with "V", and its back button finishes the activity.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.util.AppUtil;

/**
 * @功能描述： 关于我们界面
 *
 */
public class ZPZAboutActivity extends ZPZBaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		init();
		
	}
	
	private void init()
	{
		TextView tv_ver = (TextView) findViewById(R.id.tv_ver);
		// For a version name of "1.2" the text reads "V1.2".
		tv_ver.setText("V" + AppUtil.getAppVerName(this));
		
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Runs a settings screen whose four buttons share one click listener that dispatches on view id.
 * About and feedback open further screens. Logout deletes the stored account, sets RESULT_OK and
 * closes. Back closes without a result, so the caller sees RESULT_CANCELED.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.AccountPreference;

/**
 * Settings: about, feedback and logout. RESULT_OK means the user logged out.
 */
public class ZPZMyHomeSetingActivity extends ZPZBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_seting);

		findViewById(R.id.btn_back_now).setOnClickListener(listener);
		findViewById(R.id.seting_about).setOnClickListener(listener);
		findViewById(R.id.seting_feedback).setOnClickListener(listener);
		findViewById(R.id.btn_logout).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.seting_about:
				startActivity(new Intent(ZPZMyHomeSetingActivity.this, ZPZAboutActivity.class));
				break;
			case R.id.seting_feedback:
				startActivity(new Intent(ZPZMyHomeSetingActivity.this, ZPZFeedbackActivity.class));
				break;
			case R.id.btn_logout:
				// The account is deleted here, before the result is set and the screen closes.
				AccountPreference.DeleteAcountInfo(ZPZMyHomeSetingActivity.this);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btn_back_now:
				finish();
				break;
			}
		}
	};
}

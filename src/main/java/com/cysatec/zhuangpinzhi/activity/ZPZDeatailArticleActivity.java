/*
 * Shows an article layout in a scroll view. The back title view and the hardware back key both set
 * RESULT_OK and finish, so a caller that started it for a result gets OK on either exit path.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cysatec.zhuangpinzhi.R;

/**
*  查看文章
*/
public class ZPZDeatailArticleActivity extends ZPZBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_article);
		initViews();
	}
	
	
	/**
	 * 初始化各View
	 */
	public void initViews(){
		
	   findViewById(R.id.login_bar_back_title).setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			setResult(RESULT_OK);
			finish();
		}
	});
	   
	   // A fading edge length of 0 removes the faded shading at the scroll edges of the text and
	   // the scroll view.
	   findViewById(R.id.detail_text_article).setFadingEdgeLength(0);
 	   findViewById(R.id.scrollview_detail).setFadingEdgeLength(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			finish();
			// Returning true consumes the key, so the default back handling in super does not run
			// as well.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}

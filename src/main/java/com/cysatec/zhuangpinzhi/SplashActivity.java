/*
 * Shows a welcome bitmap decoded to the screen's pixel size and, after a 3000 ms animation ends,
 * opens MainActivity and finishes. The "tab" extra it was launched with is read in init and passed
 * on unchanged, defaulting to 0. onDestroy recycles the bitmap once, guarded against null and a
 * bitmap already recycled.
 */
package com.cysatec.zhuangpinzhi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cysatec.zhuangpinzhi.activity.ZPZBaseActivity;
import com.cysatec.zhuangpinzhi.util.AppUtil;

/**
 * @类 名: SplashActivity.java
 * @功 能：Splash界面
 */
public class SplashActivity extends ZPZBaseActivity {
	private Context mcontext = null;
	private SharedPreferences preferences;
	private Bitmap m_background;
	/**
	 * Tab index to open in MainActivity, read from the launching intent before openMainUi runs.
	 */
	private int m_whichTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		mcontext = getApplicationContext();
		init();
	}

	private void init() {
		//进行图片加载，在这里设置动画
		ImageView iv_welcome = (ImageView) findViewById(R.id.welcome);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		m_whichTab = getIntent().getIntExtra("tab", 0); 
		// The drawable is decoded against the display's width and height so the splash fills the
		// screen.
		m_background = AppUtil.readBitmapAutoSize(mcontext.getResources(), R.drawable.welcome_animation, dm.widthPixels, dm.heightPixels);

		iv_welcome.setImageBitmap(m_background);
		// Alpha runs from 1 to 1, so the image never changes; the animation only acts as a 3000 ms
		// timer whose end triggers openMainUi.
		AlphaAnimation an = new AlphaAnimation(1, 1);
		an.setDuration(3000);
		an.setAnimationListener(mAnimationListener);
		iv_welcome.setAnimation(an);
		an.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (m_background != null && !m_background.isRecycled()) {
			m_background.recycle();
			m_background = null;
			System.gc();
		}
	}

	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
					openMainUi();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	
	public void openMainUi()
	{
		Intent intent = getIntent();
		intent.getExtras();
		Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
		mainIntent.putExtra("tab", m_whichTab);
		startActivity(mainIntent);
		// Finishing here removes the splash from the back stack, so back from MainActivity does
		// not return to it.
		finish();
	}
}

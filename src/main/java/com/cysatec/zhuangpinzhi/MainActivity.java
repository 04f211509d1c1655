/*
 * Shows a four-tab home screen whose tabs each run a separate activity through an Intent, with
 * image-only indicators sized from the screen width. The starting tab comes from the "tab" extra,
 * which SplashActivity forwards, and defaults to 0. Each tab change logs an analytics event for
 * the current tab index. On creation it requests an update check and reacts to a few update
 * statuses with a dialog or a toast. The back key only finishes the activity when pressed twice
 * within two seconds, tracked through exitTime.
 */
package com.cysatec.zhuangpinzhi;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.activity.ZPZDiscoveryActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZTabMyHomeActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZTabQuanziFragmentActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZTabSpecialFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MainActivity extends TabActivity {
	private TabHost mTabHost;
	
	private LayoutInflater layoutInflater;
	
	private View[] mViewArray;
	
	private TextView[] mTabViewArray;
	
	
	private TextView cart;
	
	private View mCart = null;
	
	private ImageView iv_tab_line;
	
	// Tab索引
	private Class ActivityArray[] = {
		ZPZTabSpecialFragmentActivity.class,
		ZPZTabQuanziFragmentActivity.class,
		ZPZDiscoveryActivity.class,
		ZPZTabMyHomeActivity.class
	};
	
	// 显示图片
	private int mImageViewArraye[] = {
			R.drawable.tab_selector_first,
			R.drawable.tab_selector_second,
			R.drawable.tab_selector_third,
			R.drawable.tab_selector_fourth };

	/**
	 * Tab tags, paired by index with ActivityArray and mImageViewArraye; the setup loop reads all
	 * three arrays up to ActivityArray.length, so each must have at least that many entries.
	 */
	private String[] mTextviewArray = { "tab1", "tab2", "tab3", "tab4"};

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always fall into the toast branch of exitApp.
	 */
	private long exitTime = 0;
	private int m_showTab = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_main_frame);
		
		initView();
	}
	
	// 初始化View
	private void initView() {
		layoutInflater = LayoutInflater.from(this);

		mTabHost = getTabHost();
		mTabHost.setup();

		// 初始化控件
		mViewArray = new View[ActivityArray.length];

		mTabViewArray = new TextView[ActivityArray.length];

		// 生成Tab
		for (int i = 0; i < ActivityArray.length; i++) {
			// Each indicator is a plain ImageView from getTabItemView, so tabs show no text label.
			mViewArray[i] = getTabItemView(i);

			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(mViewArray[i]);

			mTabHost.addTab(tabSpec.setContent(new Intent(this,
					ActivityArray[i])));
		}
		// The listener is set before setCurrentTab below, so starting on a non-zero tab also logs
		// that tab's event, since addTab has already made tab 0 current.
		mTabHost.setOnTabChangedListener(changeListener);
		m_showTab = getIntent().getIntExtra("tab", 0);
		mTabHost.setCurrentTab(m_showTab);

		/*----------------------------自动更新----------------------------------*/
		// 请求自动更新
		UmengUpdateAgent.update(this); // 设置自动更新回调
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only statuses 0, 2 and 3 get a response; any other status is ignored without
				// feedback.
				switch (updateStatus) {
				case 0: // 有更新
					UmengUpdateAgent.showUpdateDialog(MainActivity.this,
							updateInfo);
					break;
				case 2:
					Toast.makeText(MainActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
							.show();
					break;

				case 3:
					Toast.makeText(MainActivity.this, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
	// 给Tab按钮设置图标
	private View getTabItemView(int index) {
		ImageView tab_image = new ImageView(this);
		tab_image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Worked example: on a 1080 px wide screen each image is 270 px wide and 270 / 1.9565 ≈
		// 138 px high, and the int casts truncate the fractions.
		float imgWidth = getResources().getDisplayMetrics().widthPixels / 4.0f;
		float imgHeight = imgWidth / 1.9565f;
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)imgWidth, (int)imgHeight);
		tab_image.setLayoutParams(lp);
		
		tab_image.setImageResource(mImageViewArraye[index]);
		
		return tab_image;
	}
	private TabHost.OnTabChangeListener changeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// Switches on the current index rather than tabId; indexes follow the order of
			// ActivityArray.
			switch (mTabHost.getCurrentTab()) {
			case 0:
				// 特卖
				MobclickAgent.onEvent(MainActivity.this, "event_special_tab");
				break;
			case 1:
				// 商城
				MobclickAgent.onEvent(MainActivity.this, "event_mall_tab");
				break;
			case 2:
				// 测试我的色系
				MobclickAgent.onEvent(MainActivity.this, "event_testself_tab");
				break;
			case 3:
				// 购物车
				MobclickAgent.onEvent(MainActivity.this, "event_cart_tab");
				break;
			case 4:
				// 我
				MobclickAgent.onEvent(MainActivity.this, "event_more_tab");
				break;
			}
		}

	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every BACK event, down or up, is consumed so the default handling never finishes the
		// activity, and only the first non-repeating down press counts, so holding the key does
		// not count as a second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart()
	{
			super.onStart();
	}

	@Override
	public void onStop()
	{
        super.onStop();
	}
	
	private void exitApp() {
		// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms gives
		// 1500 ≤ 2000 and finishes; a press at 12500 ms gives 2500 and shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
}

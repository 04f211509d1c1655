/*
 * Shows a list of Umeng exchange-ad entries under a back button. init builds an
 * ExchangeViewManager and gives it the ad container, the list and an adapter listener. That
 * listener relabels each item's action button according to the kind of action the item offers.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.cysatec.zhuangpinzhi.R;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;

public class ZPZLadyAppsActivity extends ZPZBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ladyapps);
		init();
	}

	private void init() {
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
		
				
		ViewGroup fatherLayout = (ViewGroup)findViewById(R.id.ad);
		ListView listView = (ListView) findViewById(R.id.list);
		// A fading edge length of 0 turns off the fade at the list's scrolled edges.
		listView.setFadingEdgeLength(0);
		ExchangeViewManager exchangeViewManager = new ExchangeViewManager(this, new ExchangeDataService());
		
		XpListenersCenter.AdapterListener listener = new XpListenersCenter.AdapterListener(){
			@Override
			public void onFitType(View itemview, XpListenersCenter.FitType fitType) {
				Button button = (Button) itemview.findViewById(R.id.umeng_xp_ad_action_btn);
				// A fit type not matched by these cases leaves the button's label unchanged.
				switch (fitType) {
				case OPEN:
					button.setText("打开");
					break;
				case DOWNLOAD:
					button.setText("下载");
					break;
				case BROWSE:
					button.setText("浏览");
					break;
				case PHONE:
					button.setText("拨打");
					break;
				case NEW:
					button.setText("New");
					break;
				}
			}
		};
		
		exchangeViewManager.addView(fatherLayout, listView, listener);
	}
	
}

/*
 * Shows the discovery tab: six fixed tiles that each open another screen, plus one ad slot filled
 * from a remote server. On every onResume, getAd posts device and network parameters. When the
 * response headers mark the ad type as json, the stored body is parsed off the UI thread into
 * mAdInfo and bound to the icon, title and subtitle views. Showing the ad fires every impression
 * tracker, and tapping it fires the click tracker and opens the ad's click URL.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.AppContext;
import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.WebViewActivity;
import com.google.gson.Gson;
import com.lihua.youdao.AdInfo;
import com.lihua.youdao.BaseCallBack;
import com.lihua.youdao.OkHttpUtils;
import com.lihua.youdao.lihua.utils.DeviceUtils;
import com.squareup.okhttp.Headers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ZPZDiscoveryActivity extends ZPZBaseActivity implements View.OnClickListener {
	
	private static final boolean DEBUG = false;
	private static final String AD_KEY = "YOUR_YOUDAO_AD_ID";
	/**
	 * The server base can be overridden with the zpz.ad.server system property. The request path
	 * is always appended, and the value is read once when the class loads.
	 */
	private static final String URL = System.getProperty("zpz.ad.server", "http://gorgon.youdao.com") + "/gorgon/request.s";

	private AppContext mAppContext;
	private LinearLayout mAdLayout;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mSubTitle;

	private String adInfoString;
	/**
	 * parseAd writes this on the AsyncTask's background thread; showAd, the trackers and onClick
	 * read it on the UI thread. It keeps the last parsed ad until a later parse overwrites it.
	 */
	private AdInfo mAdInfo;

	private BaseCallBack clickCallBack = new BaseCallBack() {
		/**
		 * 广告点击追踪成功
		 */
		@Override
		public void onSucceed(String info) {
		}

		/*
		 * 广告点击追踪失败
		 */
		@Override
		public void onFailed(Object result) {
		}

		@Override
		public void onSucceedHeaders(Headers headers) {

		}
	};

	/**
	 * 广告展示追踪CallBack
	 * 这个CallBack仅仅关心广告展示追踪结果是成功还是失败
	 * 不关心广告展示追踪返回的数据
	 */
	private BaseCallBack showCallBack = new BaseCallBack() {

		@Override
		public void onSucceed(String info) {
		}

		@Override
		public void onFailed(Object result) {
		}

		@Override
		public void onSucceedHeaders(Headers headers) {

		}
	};
	/**
	 * 请求广告Callback
	 * */
	private BaseCallBack adCallBack = new BaseCallBack() {
		/**
		 * 请求广告成功
		 * 返回一个广告信息的json
		 */
		@Override
		public void onSucceed(String info) {
			// The raw body is kept because parsing starts later from onSucceedHeaders via parseAd,
			// which reads this field. If that runs before the body is stored, parseAd finds it
			// empty and shows nothing.
			adInfoString = info;
			/**
			 * 注意约定的广告只有在json这个类型才成功
			 */
			if (TextUtils.isEmpty(info)) {
				mAdLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * 请求广告失败
		 */
		@Override
		public void onFailed(Object result) {
		}

		/**
		 * 可以通过heads查看广告的类型
		 * 在广告类型为json的时候，说明广告请求成功，建议在这里对json进行解析
		 * 
		 */
		@Override
		public void onSucceedHeaders(Headers headers) {
			if (headers != null) {
				// Only a response whose X-Adtype equals the json enum name is parsed; any other
				// type leaves the slot as it was.
				String adType = headers.get("X-Adtype");
				if (TextUtils.equals(adType, AdType.json.name())) {
					parseAd();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_discovery);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getAd();
	}
	// 初始化view
	public void initViews() {
		mAppContext = (AppContext) getApplication();
		
		mAdLayout = (LinearLayout) findViewById(R.id.layout_ad);
		mIcon = (ImageView) findViewById(R.id.ad_image);
		mTitle = (TextView) findViewById(R.id.ad_title);
		mSubTitle = (TextView) findViewById(R.id.ad_sub_title);
		mAdLayout.setOnClickListener(this);
		findViewById(R.id.layout_bg_first).setOnClickListener(this);
		findViewById(R.id.layout_bg_second).setOnClickListener(this);
		findViewById(R.id.layout_bg_third).setOnClickListener(this);
		findViewById(R.id.layout_bg_fourth).setOnClickListener(this);
		findViewById(R.id.layout_bg_fifth).setOnClickListener(this);
		findViewById(R.id.layout_bg_sixth).setOnClickListener(this);
	}

	/**
	 * 需要使用异步解析广告
	 */
	private void parseAd() {
		// Gson parsing runs in doInBackground. onPostExecute returns to the UI thread before any
		// view is touched, so showAd runs only when the body was non-empty and Gson produced an
		// object.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				if (!TextUtils.isEmpty(adInfoString)) {
					mAdInfo = new Gson()
							.fromJson(adInfoString, AdInfo.class);
					if (mAdInfo != null) {
						return true;
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// 展示广告
					showAd();
				}
			}

		}.execute();

	}

	/**
	 * 展示ad
	 */
	private void showAd() {
		if (mAdInfo != null) {
			mAppContext.displayImage(mAdInfo.getIconimage(), mIcon);
			mTitle.setText(mAdInfo.getTitle());
			mSubTitle.setText(mAdInfo.getText());
			mAdLayout.setVisibility(View.VISIBLE);
			callbackAdDisplay();
		} else {
			mAdLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 通过http，回调展示广告追踪回调
	 */
	private void callbackAdDisplay() {
		// A missing tracker list returns quietly. Each non-empty URL gets its own asynchronous
		// GET, and all of them share showCallBack, whose URL is overwritten on each pass.
		if (mAdInfo == null || mAdInfo.getImptracker() == null) {
			return;
		}

		for (String url : mAdInfo.getImptracker()) {
			if (!TextUtils.isEmpty(url)) {
				showCallBack.setUrl(url);
				OkHttpUtils.getAsyn(url, showCallBack.getResultCallback());// 展示广告
			}
		}
	}

	/**
	 * 通过http,回调广告点击回调
	 */
	private void callbackAdClick() {
		if (mAdInfo == null || TextUtils.isEmpty(mAdInfo.getClktracker())) {
			return;
		}
		String url = mAdInfo.getClktracker();
		if (!TextUtils.isEmpty(url)) {
			clickCallBack.setUrl(url);
			// Nothing waits for this request, so onClick opens the web page at once, whatever the
			// tracker returns.
			OkHttpUtils.getAsyn(url, clickCallBack.getResultCallback());// 点击广告
		}
	}

	/**
	 * 获取广告
	 */
	private void getAd() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", AD_KEY);
		int networkType = DeviceUtils.getNetworkType();
		int subType = DeviceUtils.getNetworkSubType();

		params.put("ct", DeviceUtils.getNetworkType() + "");// 网络类型
		// dct is sent only when getNetworkType returns 3 and the subtype is not -1. For example,
		// type 3 with subtype 13 adds dct=13, while type 3 with -1 omits it.
		if (networkType == 3 && subType != -1) {
			params.put("dct", subType + ""); // 具体网络类型
		}
		params.put("udid", URLEncoder.encode(DeviceUtils.getUUID()));// 送udid
		params.put("dn", URLEncoder.encode(DeviceUtils.getDeviceType()));// 送手机型号

		// adCallBack receives the reply: onSucceed keeps the body, and onSucceedHeaders decides
		// whether to parse it.
		OkHttpUtils.postAsyn(URL, params, adCallBack.getResultCallback());// 请求广告
	}

	// 点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_ad:
			// 广告未加载时不响应点击
			if (mAdInfo == null) {
				break;
			}
			// 广告点击事件
			callbackAdClick();
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", mAdInfo.getClk());
			startActivity(intent);
			break;
		case R.id.layout_bg_first:
			startActivity(new Intent(this, ZPZDarenShowActivity.class));
			break;
		case R.id.layout_bg_second:
			Intent intent1 = new Intent(this, ZPZUniversalListViewActivity.class);
			// The list screen receives type 7, the title 新手教程 and an empty uid.
			intent1.putExtra("type", 7);
			intent1.putExtra("title", "新手教程");
			intent1.putExtra("uid", "");
			startActivity(intent1);
			break;
		case R.id.layout_bg_third:
			startActivity(new Intent(this, ZPZSearchActivity.class));
			break;
		case R.id.layout_bg_fourth:
			startActivity(new Intent(this, ZPZBrandCenterActivity.class));
			break;
		case R.id.layout_bg_fifth:
			startActivity(new Intent(this, ZPZFreetrialActivity.class));
			break;
		case R.id.layout_bg_sixth:
			startActivity(new Intent(this, ZPZLadyAppsActivity.class));
			break;
		default:
			break;
		}
	}
}

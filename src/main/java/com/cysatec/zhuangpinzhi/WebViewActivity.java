/*
 * Shows a web page with a back button. The URL comes from the intent's "url" extra and is loaded
 * once in onCreate.
 */
package com.cysatec.zhuangpinzhi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.cysatec.zhuangpinzhi.activity.ZPZBaseActivity;
import com.cysatec.zhuangpinzhi.component.MyWebView;

/**
 * Shows the page of the "url" extra, such as the sponsored card's click URL.
 */
public class WebViewActivity extends ZPZBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);

		MyWebView webview = (MyWebView) findViewById(R.id.webview);
		// Redirects stay in this view instead of opening a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));

		// The button closes the screen outright rather than stepping back through the page
		// history.
		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

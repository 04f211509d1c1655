/*
 * WebView with its scroll bars hidden whose loadDataWithBaseURL puts a style rule in front of the
 * HTML, so images shrink to the view's width and keep their aspect ratio.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 列表头部中显示帖子、商品的HTML：不自带滚动条，图片不超过屏宽
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		// The rule comes before the caller's data, so a rule later in the data can still override
		// it.
		super.loadDataWithBaseURL(baseUrl, "<style>img{max-width:100%;height:auto;}</style>" + data,
				mimeType, encoding, historyUrl);
	}
}

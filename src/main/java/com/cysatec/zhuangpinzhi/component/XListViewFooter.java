/*
 * Footer row for loading more. It is an inflated layout whose content view's bottom margin is the
 * pull-up distance and whose height is 0 while hidden. setState changes the hint text and shows
 * the progress bar only while loading.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

/**
 * 列表底部的“加载更多”
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * State codes used by XListView, and any other value shows the normal hint.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		// Inflated without a parent, then added with explicit params so it fills the row's width.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_xlistview_footer, null);
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Outside the loading state the progress bar is GONE rather than INVISIBLE, so it takes no
		// space.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mHintView.setText(R.string.xlistview_footer_hint_loading);
		} else {
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setBottomMargin(int height) {
		// Negative values are ignored, so the margin never drops below 0, e.g. margin 10 with a
		// drag of -20 gives -10 and the margin stays 10.
		if (height < 0) {
			return;
		}
		// The content view's layout params must be LinearLayout.LayoutParams for this cast and the
		// ones below.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/** 收起，不占空间 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Only the content view's height changes, and the footer row itself stays in the list.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}

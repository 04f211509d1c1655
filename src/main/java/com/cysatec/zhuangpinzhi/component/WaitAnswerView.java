/*
 * Inflates a waiting layout that fills this view and starts the frame animation of its progress
 * image as soon as the view is built, so the spinner runs from construction without any further
 * call.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysatec.zhuangpinzhi.R;

public class WaitAnswerView extends LinearLayout{
	private View mroot = null;
	private ImageView mProgressBar;

	
	public WaitAnswerView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mroot = LayoutInflater.from(context).inflate(
				R.layout.layout_errinfo_waitanswer, null);
		addView(mroot, lp);
		mProgressBar = (ImageView) findViewById(R.id.xlistview_header_progressbar);
		start();
	}


	/**
	 * The null check only covers a layout that lacks the progress image id. A drawable that is not
	 * an AnimationDrawable would still throw ClassCastException at the cast below.
	 */
	private void start() {
		if (mProgressBar != null) {
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) mProgressBar.getDrawable() ;
			mAnimationDrawable.start(); //强制动画启动
		}
	}

}

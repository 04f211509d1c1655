/*
 * Builds a full-size wait panel from its own layout and starts the progress image's frame
 * animation inside the constructor, so the spinner is running before the view is attached.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysatec.zhuangpinzhi.R;

public class WaitDialogView extends LinearLayout{
	private View mroot = null;

	public WaitDialogView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mroot = LayoutInflater.from(context).inflate(
				R.layout.tips_waitanswer, null);
		addView(mroot, lp);
		
		// There is no null check here. If the layout lacks this id, or the image's drawable is not
		// an AnimationDrawable, construction throws.
		ImageView m_loadingBar = (ImageView) findViewById(R.id.xlistview_header_progressbar);
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) m_loadingBar.getDrawable() ;
		mAnimationDrawable.start(); //强制动画启动
	}
}

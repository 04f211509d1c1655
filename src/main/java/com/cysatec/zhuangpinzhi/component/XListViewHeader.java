/*
 * Header for a pull-to-refresh list. Its height is driven from outside through setVisiableHeight,
 * starting at 0, so it appears only as the list is pulled. setState switches between pull-down,
 * spinning-wait and done views according to the four STATE_ constants. The rotation animation is
 * built once in initView and is only started or cancelled by setState.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

/**
 * refresh listview header cover
 * 
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private View mPullDownView;
	private View mOkView;
	private View mWaitView;
	private ImageView mArrowImageView;
	private ImageView mGirlImageView;
	private TextView mHintTextView;
	/**
	 * The header starts in STATE_NORMAL. Because setState ignores a repeated state, a first call
	 * of setState(STATE_NORMAL) does nothing.
	 */
	private int mState = STATE_NORMAL;

	private AnimationDrawable mAnimationDrawable;
	private RotateAnimation mRotateAnim;
	private final int ROTATE_ANIM_DURATION = 1200;
	private Animation mRotateUpAnim;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	public final static int STATE_FINISH = 3;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container starts 0 pixels high, so the header is collapsed until setVisiableHeight
		// grows it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the content pinned to the lower edge while the container's height
		// changes, so pulling uncovers it from the bottom up.
		setGravity(Gravity.BOTTOM);
		mPullDownView = findViewById(R.id.xlistview_header_down);
		mWaitView = findViewById(R.id.xlistview_header_wait);
		mOkView = findViewById(R.id.xlistview_header_ok);
		mArrowImageView = (ImageView)mWaitView.findViewById(R.id.xlistview_header_arrow_wait);
		
		// The rotation goes from 0 to 358 degrees about the image centre. With 100 repeats there
		// are 101 runs of 1200 ms each, about 121 seconds of spinning.
		mRotateAnim = new RotateAnimation(0, 358, Animation.RELATIVE_TO_SELF, 
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateAnim.setRepeatCount(100);
		mRotateAnim.setFillAfter(false);
		LinearInterpolator lin = new LinearInterpolator();
		mRotateAnim.setInterpolator(lin);
		// setAnimation only attaches the animation; mRotateAnim.start() in setState is what
		// triggers it.
		mArrowImageView.setAnimation(mRotateAnim);
	}

	
	
	/**
	 * A repeated state returns early. The spinner runs only in STATE_REFRESHING; every other value
	 * cancels it and hides the wait view. STATE_READY and unknown values change no other view but
	 * are still stored in mState.
	 */
	public void setState(int state) {
		if (state == mState)
			return;

		if (state == STATE_REFRESHING) { // 显示进度
			mWaitView.setVisibility(View.VISIBLE);
			mRotateAnim.start();
		} else {
			mRotateAnim.cancel();
			mWaitView.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			mPullDownView.setVisibility(View.VISIBLE);
			mOkView.setVisibility(View.INVISIBLE);
			break;
		case STATE_READY:

			break;
		case STATE_REFRESHING:
			mPullDownView.setVisibility(View.INVISIBLE);
			mOkView.setVisibility(View.INVISIBLE);
			break;
		case STATE_FINISH:
			mPullDownView.setVisibility(View.INVISIBLE);
			mOkView.setVisibility(View.VISIBLE);
			break;
		default:
		}
		mState = state;
	}

	public void setProgressBarDrawable(int resid){

	}
	
	/**
	 * A negative height is clamped, so -15 becomes 0. The new height takes effect on the next
	 * layout pass.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * This returns the laid-out height, which can lag a value just passed to setVisiableHeight
	 * until layout runs again.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}
	
}

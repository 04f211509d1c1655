/*
 * ViewPager that, once a drag turns mostly horizontal, asks the parent of the pager passed to
 * setmPager to stop intercepting touches, so an outer list does not take the swipe.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表头部中的ViewPager：横向拖动时不让外层列表拦截手势
 */
public class MyViewPager extends ViewPager {
	private MyViewPager mPager;
	private float mDownX, mDownY;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmPager(MyViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is the reference for judging the direction of every later move in
			// the gesture.
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPager != null && mPager.getParent() != null
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			// A move counts as horizontal when its x distance from the down point beats its y
			// distance, e.g. dx 30 and dy 10.
			mPager.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}

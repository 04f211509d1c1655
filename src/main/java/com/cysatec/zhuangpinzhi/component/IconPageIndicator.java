/*
 * Shows one icon per ViewPager page in a horizontally scrolling row and marks the current page's
 * icon as selected. setViewPager has to be called first: it makes the indicator the pager's
 * page-change listener and builds the icons from the adapter, which must be an IconPagerAdapter.
 * Each later page change reaches onPageSelected, which moves the selection and then passes the
 * callback to the listener given to setOnPageChangeListener. Callers therefore register with the
 * indicator and not with the pager.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 每页一个图标的页码指示，图标来自IconPagerAdapter，当前页为选中状态
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
	/**
	 * Holds one ImageView per page, and a child's index equals its page index, which select relies
	 * on.
	 */
	private final LinearLayout mIconsLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport so that when the icons are narrower than the view, the centred layout
		// still spans the full width and the icons sit in the middle.
		setFillViewport(true);
		mIconsLayout = new LinearLayout(context);
		mIconsLayout.setGravity(Gravity.CENTER);
		addView(mIconsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener already on the pager, so a caller that needs page events must
		// register through setOnPageChangeListener instead.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		select(item);
	}

	private void select(int item) {
		// An out-of-range item such as -1 leaves every icon unselected.
		for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
			mIconsLayout.getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
		// 3 dp converted to pixels and used as the left and right margin of each icon, e.g.
		// density 2.0 gives 6 px on each side.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(adapter.getIconResId(i));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = lp.rightMargin = margin;
			mIconsLayout.addView(view, lp);
		}
		// Selection is applied again after the rebuild because the new views start unselected.
		select(mViewPager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}

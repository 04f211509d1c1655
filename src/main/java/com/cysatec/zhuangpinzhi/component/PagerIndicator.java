/*
 * Shows a horizontal row of page dots, where the enabled dot marks the current page and the others
 * are disabled. The dot background and spacing must be set before updatePagerSize, which rebuilds
 * the row from them. setCurrentDot then moves the enabled state from the dot in currPage to the
 * new one.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysatec.zhuangpinzhi.util.AppUtil;

public class PagerIndicator extends LinearLayout {

	private Context mcontext = null;
	private int currPage = 0;
	private int m_dot_drawable;
	private int defDotHeight = 0;
	private int defDotWidth = 0;
	private int defmargin = 0;

	public PagerIndicator(Context context) {
		super(context);
		mcontext = context;
		initViews();
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		initViews();
	}

	private void initViews() {
		currPage = 0;
		// Every dot is 10dp wide and 5dp high, converted to pixels once here.
		defDotHeight = AppUtil.dip2px(mcontext, 5);
		defDotWidth = AppUtil.dip2px(mcontext, 10);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Overload taking a resource id; it only affects dots that updatePagerSize creates afterward.
	 */
	public void setBackground(int rId) {
		m_dot_drawable = rId;
	}

	/**
	 * 设置每个圆点之间的间距
	 * 
	 * @param margin
	 */
	public void setMargin(int margin) {
		defmargin = margin;
	}

	/**
	 * 设置当前被选中的圆点背景
	 * 
	 * @param position
	 */
	public void setCurrentDot(int position) {
		// Out-of-range and unchanged positions are ignored; otherwise the new dot is enabled
		// before the old one is disabled.
		if (position < 0 || position >= this.getChildCount()
				|| currPage == position) {
			return;
		}
		this.getChildAt(position).setEnabled(true);
		this.getChildAt(currPage).setEnabled(false);
		currPage = position;
	}

	/**
	 * 更新圆点数量
	 * 
	 * @param count
	 */
	public void updatePagerSize(int count) {
		removeAllViews();
		// A count of 0 or 1 leaves the row empty and currPage as it was.
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.leftMargin = lp.rightMargin = defmargin;
				lp.width = defDotWidth;
				lp.height = defDotHeight;
				ImageView image = new ImageView(mcontext);

				image.setLayoutParams(lp);
				image.setBackgroundResource(m_dot_drawable);
				image.setEnabled(false);

				addView(image);
			}

			int childCount = getChildCount();

			if (childCount > 0) {
				// currPage keeps its earlier value. If the count drops to currPage or below, the
				// last dot is selected, as the pager moves to its last page.
				currPage = Math.min(currPage, childCount - 1);
				getChildAt(currPage).setEnabled(true);
			}
		}
	}
}

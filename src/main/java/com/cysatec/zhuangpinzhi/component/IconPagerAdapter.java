package com.cysatec.zhuangpinzhi.component;

/**
 * Simple interface for adapters that tell a tab which icon it should
 * display at a given position.
 */
public interface IconPagerAdapter {
	/**
	 * Returns the draw resource for the icon at <code>position</code> in the
	 * tab bar.
	 */
	int getIconResId(int position);

	/**
	 * Returns the number of pages to display in the tab bar.
	 */
	int getCount();
}

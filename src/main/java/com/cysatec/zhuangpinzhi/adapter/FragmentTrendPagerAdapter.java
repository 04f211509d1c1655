/*
 * Backs a ViewPager with one FragmentTrendFocusChild per held map, built from its position and
 * that map. setData replaces the data without notifying, so callers call notifyDataSetChanged
 * afterwards. Because getItemPosition answers POSITION_NONE, the pager then rebuilds every page
 * rather than reusing fragments.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.FragmentTrendFocusChild;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Title FragmentTrendPagerAdapter.java 
 * @Package com.cysatec.zhuangpinzhi.adapter 
 * @Description: 装品势关注Pagerview适配器
 */
public class FragmentTrendPagerAdapter extends BasePagerCacheAdapter{
	private final String TAG = "FragmentTrendPagerAdapter";

	private ArrayList<HashMap<String, Object>> m_list_data = new ArrayList<HashMap<String, Object>>();

	public FragmentTrendPagerAdapter(FragmentManager fm ,Context context) {
		super(fm, context);
	}

	/**
	 * A null list leaves the current data untouched; otherwise the maps are copied into the
	 * adapter's own list, so later changes to the passed list do not change the count.
	 */
	public void setData(ArrayList<HashMap<String, Object>> list) {
		if (list != null) {
			m_list_data.clear();
			for (HashMap<String, Object> map : list) {
				m_list_data.add(map);
			}
		}
	}

	/**
	 * Returns null when the list is empty; otherwise a position outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public HashMap<String, Object> getItemObject(int position) {
		HashMap<String, Object> map = null;
		if (m_list_data != null && m_list_data.size() > 0) {
			map = m_list_data.get(position);
		}

		return map;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return m_list_data.size();
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentTrendFocusChild.newInstance(position, m_list_data.get(position));
	}

	@Override
	protected int getMaxImageWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Screen width over 2.2222, truncated: a 1080-pixel-wide screen gives 486.
	 */
	@Override
	protected int getMaxImageHeight() {
		return (int) (mContext.getResources().getDisplayMetrics().widthPixels / 2.2222f);
	}

	@Override
	protected int getLoadingResId() {
		return R.drawable.btn_menu_shape_bg;
	}

	@Override
	protected String getTag() {
		return TAG;
	}
}

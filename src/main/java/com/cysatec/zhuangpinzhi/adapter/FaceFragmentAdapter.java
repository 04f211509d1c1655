/*
 * Pager adapter that splits parallel arrays of face tags and icons into pages of rows*columns
 * entries, building one ZPZFacePanelFragment per page. setData stores the grid size, computes the
 * page count and notifies the pager. Returning POSITION_NONE from getItemPosition makes the pager
 * rebuild its existing pages with the new data.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysatec.zhuangpinzhi.AppContext;
import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.component.IconPagerAdapter;
import com.cysatec.zhuangpinzhi.fragment.ZPZFacePanelFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of face icons, rows * columns per page.
 */
public class FaceFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {


	private Context mContex;

	private final int MAX_NUMBER = 18;
	private int mMaxShowFace = 0;
	private int mRows;
	private int mColumns;

	private String[] mface_praise = null;
	private String[] mface_icon = null;
	
	private int mPageCount = 0;

	public FaceFragmentAdapter(FragmentManager fm) {
		super(fm);
		mContex = AppContext.getAppContext();
	}

	/**
	 * rows*colums must be positive or the modulo throws ArithmeticException, and face_icon must be
	 * at least as long as face_praise. Example: 40 faces at 3 by 6 give 18 per page; 40%18 is 4,
	 * so 40/18+1 = 3 pages.
	 */
	public void setData(String[] face_praise, String[] face_icon, int rows, int colums) {
		mface_praise = face_praise;
		mface_icon  = face_icon;
		mRows = rows;
		mColumns = colums;
		mMaxShowFace = rows*colums;
		
		mPageCount = mface_praise.length%mMaxShowFace == 0?mface_praise.length/mMaxShowFace:
				mface_praise.length/mMaxShowFace+1;
		
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.clear();
		
		// Copies this page's slice. In the example, page 2 starts at index 36 and stops after 39,
		// giving 4 entries.
		for(int i=0;i<mMaxShowFace;i++)
		{
			if((position*mMaxShowFace+i) < mface_praise.length)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("tag", mface_praise[position*mMaxShowFace+i]);
				item.put("icon", mface_icon[position*mMaxShowFace+i]);
				list.add(item);
			}
			else
			{
				break;
			}
		}

		return ZPZFacePanelFragment.newInstance(list, mRows, mColumns);
	}

	@Override
	public int getCount() {
		return mPageCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every page returns an empty title and the same icon selector.
		return "";
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.btn_indicator_selector;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
}

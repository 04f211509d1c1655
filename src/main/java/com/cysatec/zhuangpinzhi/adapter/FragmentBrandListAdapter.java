/*
 * Adapter for a sorted brand list that also acts as a SectionIndexer keyed by character: a section
 * number is simply the char value of a brand's first sort letter. getView maps a row to its
 * section and back, and shows the letter header only on the first row of that letter. The header
 * logic therefore relies on the list being grouped by letter.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.BrandInfo;

import java.util.ArrayList;

/**
 * The A-Z brand list. The caller sorts the brands by sort letter; a section is a sort letter
 * ("A".."Z" or "#") and its first row shows the letter as a header.
 */
public class FragmentBrandListAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater mInflater;
	private ArrayList<BrandInfo> mList = new ArrayList<BrandInfo>();

	public FragmentBrandListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<BrandInfo> list) {
		// Keeps the caller's list itself, not a copy, and does not refresh the view, so the caller
		// must call notifyDataSetChanged.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_brand_list, parent, false);
		}
		BrandInfo info = mList.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.brand_catalog);
		// For example, with sort letters "A", "A", "B": row 1 maps to section 'A' (65), whose
		// first row is 0, so its header is hidden. Row 2 maps to 'B', whose first row is 2, so its
		// header is shown.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(info.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.brand_name)).setText(info.getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row of the section's letter, or -1 when no brand has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}

/*
 * Lists search keywords, one text row per map, showing each map's "keyword" value. setData
 * replaces the held maps but does not call notifyDataSetChanged, so the caller must. getData hands
 * back the adapter's own list, so edits to it change what the adapter shows.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Title KeyWordListAdapter.java 
 * @Package com.cysatec.zhuangpinzhi.adapter 
 * @Description: 搜索关键字列表Adapter
 */
public class KeyWordListAdapter extends BaseAdapter{
	private final String TAG = "KeyWordListAdapter";

	private Context mcontext;
	private LayoutInflater mInflater = null;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	public KeyWordListAdapter(Context context) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return null != list ? list.size() : 0;
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}

	public HashMap<String, Object> getItem(int position) {
		return null != list ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list keeps the current data; otherwise the maps are copied one by one into the
	 * adapter's own list.
	 */
	public void setData(ArrayList<HashMap<String, Object>> dataList, boolean bAppend) {
		if (null != dataList) {
			list.clear();
			for (HashMap<String, Object> values : dataList) {
				list.add(values);
			}
		} 
	}

	public class ViewHolder {
		TextView tv_KeyWord;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);
		ViewHolder holder;

		// Inflates a row and caches its TextView in a ViewHolder tag only when no recycled view is
		// passed.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_keyword_item, null);
			holder = new ViewHolder();
			holder.tv_KeyWord = (TextView) convertView.findViewById(R.id.tv_search_keyword);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// + "" turns a missing keyword into the text "null".
		holder.tv_KeyWord.setText(item.get("keyword") + "");
		return convertView;
	
	}
}

/*
 * Plain list adapter that shows each row's ks_name and product_num from string-keyed maps. Rows
 * arrive only through setData, which replaces the previous rows on every non-null call.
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
import java.util.Iterator;

public class BrandEffectListAdapter extends BaseAdapter {

	private final String TAG = BrandEffectListAdapter.class.getSimpleName();
	private LayoutInflater mInflater = null;
	private Context mcontext;
	
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	public BrandEffectListAdapter(Context context) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		int nsize = 0;
		if (list != null) {
			nsize = list.size();
		}
		return nsize;
	}
	
	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}
	
	@Override
	public HashMap<String, Object> getItem(int position) {
		// position must be below getCount, since list.get throws otherwise.
		HashMap<String, Object> ret = null;
		if (list != null) {
			ret = list.get(position);
		}
		
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * bAppend is not read: any non-null data replaces the rows, and null leaves them as they were.
	 * No notification is sent here.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data, boolean bAppend) {
		if (null == data) {
			return;
		}
		Iterator<HashMap<String, Object>> it = data.iterator();

			list.clear();  //clear old data
		
		while (it.hasNext()) {
			list.add(it.next());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_brandeffect_item, null);
			vh = new ViewHolder();
			
			vh.tv_title = (TextView) convertView.findViewById(R.id.brand_effect_title);
			vh.tv_number = (TextView) convertView.findViewById(R.id.brand_effect_number);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Both values go through string concatenation, so a missing key shows as "null".
		vh.tv_title.setText("" + item.get("ks_name"));
		vh.tv_number.setText("" + item.get("product_num"));
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView tv_title;
		TextView tv_number;
	}

}

/*
 * Shows a grid of small square images read from the app's assets, one per map whose "icon" value
 * is the asset path. setData copies the maps in and calls notifyDataSetChanged. getView sizes each
 * cell once at inflate time and decodes the asset bitmap on every bind.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context mcontext;
	private ArrayList<HashMap<String, Integer>> list = new ArrayList<>();

	public GridViewAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mcontext = context;
	}

	public int getCount() {
		return null != list ? list.size() : 0;
	}

	/**
	 * Maps are added through a raw HashMap cast, so values are not checked as Integer; getView
	 * reads "icon" only through String.valueOf, which takes any type. A null list keeps the data
	 * but still notifies.
	 */
	@SuppressWarnings("unchecked")
	public void setData(ArrayList<HashMap<String, Object>> dataList) {
		if (null != dataList) {
			list.clear();
			for (HashMap<String, Object> values : dataList) {
				list.add((HashMap) values);
			}
		}
		notifyDataSetChanged();
	}

	public HashMap<String, Integer> getItem(int position) {
		return null != list ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Integer> item = getItem(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.layout_face_grid_item, null);
			holder = new ViewHolder();
			holder.v_parent = convertView.findViewById(R.id.iv_parent);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.v_parent.getLayoutParams();
			// A third of 160 dp as converted by AppUtil.dip2px, using integer division: if dip2px
			// returns 320, the cell is 106 by 106 pixels.
			lp.height = AppUtil.dip2px(mcontext, 160) / 3;
			lp.width = lp.height;
			holder.v_parent.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置图片Bitmap
		if (null != holder.iv_face.getDrawingCache() && !holder.iv_face.getDrawingCache().isRecycled()) {
			holder.iv_face.getDrawingCache().recycle();
		}
		try {
			// An IOException, such as for a missing asset, is ignored and the view keeps whatever
			// bitmap it showed before.
			InputStream is = mcontext.getAssets().open(String.valueOf(item.get("icon")));
			Bitmap thumb = BitmapFactory.decodeStream(is);
			is.close();
			holder.iv_face.setImageBitmap(thumb);
		} catch (IOException e) {
		}
		return convertView;
	}

	class ViewHolder {
		View v_parent;
		ImageView iv_face;

	}
}

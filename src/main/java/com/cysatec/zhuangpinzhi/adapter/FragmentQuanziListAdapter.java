/*
 * Binds list rows that show the "name" and "info" strings, the "todayposts" and "threads" counts
 * behind fixed Chinese labels, and an icon loaded from "new_icon". Rows keep a ViewHolder in the
 * view tag, so the lookups by id happen only when a row is inflated.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

import java.util.HashMap;

public class FragmentQuanziListAdapter extends BaseCacheAdapter {

	public FragmentQuanziListAdapter(Context mcontext) {
		super(mcontext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_quanzi_item, null);
			holder = new ViewHolder();
			holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
			holder.article_tips = (TextView) convertView.findViewById(R.id.comment_tips);
			holder.today_number = (TextView) convertView.findViewById(R.id.today_number);
			holder.comment_number = (TextView) convertView.findViewById(R.id.comment_number);
			holder.article_image = (ImageView) convertView.findViewById(R.id.article_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String iconUrl = "" + item.get("new_icon");

		// "name" and "info" are cast to String, so a value of another type there throws
		// ClassCastException. The counts below are joined with + and accept any type.
		holder.article_title.setText((String) item.get("name"));
		holder.article_tips.setText((String) item.get("info"));
		// All four texts are set on every bind because a recycled row otherwise keeps the previous
		// group's values.
		holder.today_number.setText("今日  " + item.get("todayposts"));
		holder.comment_number.setText("主题  " + item.get("threads"));

		displayImage(iconUrl, holder.article_image);

		return convertView;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.btn_menu_shape_bg;
	}

	public class ViewHolder {
		TextView article_title;
		TextView article_tips;
		TextView today_number;
		TextView comment_number;
		ImageView article_image;
	}
}

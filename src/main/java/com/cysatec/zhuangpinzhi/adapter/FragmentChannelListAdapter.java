/*
 * Binds each list row to one HashMap item from the base adapter, showing its "title" and
 * "description" strings and loading its "icon" URL through the inherited displayImage. Rows keep a
 * ViewHolder in the view's tag, so the lookups by id run only when a row is first inflated and
 * recycled rows skip them.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

import java.util.HashMap;

public class FragmentChannelListAdapter extends BaseCacheAdapter {

	private final String TAG = "TabTrendActivity";

	public FragmentChannelListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_focus_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.article_title);
			holder.tv_icon = (ImageView) convertView.findViewById(R.id.article_icon);
			holder.tv_description = (TextView) convertView.findViewById(R.id.writer_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is set on every call, not only on inflation, because a recycled row still shows the
		// previous item's values until they are overwritten.
		holder.tv_title.setText((String) item.get("title"));
		holder.tv_description.setText((String) item.get("description"));
		displayImage((String) item.get("icon"), holder.tv_icon);

		return convertView;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.ic_item_def_icon;
	}

	public class ViewHolder {
		TextView tv_title;
		TextView tv_date;
		TextView tv_description;
		ImageView tv_icon;
	}

}

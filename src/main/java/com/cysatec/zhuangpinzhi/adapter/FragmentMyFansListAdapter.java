/*
 * Binds rows of a fan list: name, group title, an avatar from "avatar", and a strip of medal
 * icons. "medal_list" is read as a JSON array of image URLs. Each URL is loaded into a new 20dp
 * square ImageView with a 5dp right margin, centred vertically in the row's LinearLayout.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.component.RoundAngleImageView;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentMyFansListAdapter extends BaseCacheAdapter {

	public FragmentMyFansListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_myfans_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.myfans_name);
			holder.iv_icon = (RoundAngleImageView) convertView.findViewById(R.id.myfans_icon);
			holder.tv_level = (TextView) convertView.findViewById(R.id.myfans_level);
			holder.v_medal_list = (LinearLayout) convertView.findViewById(R.id.myfans_medal_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = "" + item.get("avatar");
		displayImage(imageUrl, holder.iv_icon);

		// Clearing first is needed because a recycled row still holds the previous fan's medals.
		// It also means a failed parse leaves the strip empty rather than stale.
		holder.v_medal_list.removeAllViews();
		try {
			// The string form of the value is parsed. An empty array "[]" adds no icons, while
			// text that is not a JSON array throws JSONException, which is only printed.
			JSONArray imgArray = new JSONArray("" + item.get("medal_list"));

			int size = imgArray.length();
			for (int i = 0; i < size; i++) {
				ImageView img = new ImageView(mContext);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.dip2px(mContext, 20),
						AppUtil.dip2px(mContext, 20));
				lp.gravity = Gravity.CENTER_VERTICAL;
				lp.rightMargin = AppUtil.dip2px(mContext, 5);
				img.setLayoutParams(lp);
				// FIT_XY stretches each medal to fill its 20dp square regardless of the image's
				// proportions.
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				displayImage(imgArray.getString(i), img);

				holder.v_medal_list.addView(img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		holder.tv_level.setText("" + item.get("grouptitle"));
		holder.tv_name.setText("" + item.get("name"));

		return convertView;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.ic_item_def_icon;
	}

	public class ViewHolder {
		TextView tv_name;
		RoundAngleImageView iv_icon;
		TextView tv_level;
		LinearLayout v_medal_list;
	}

}

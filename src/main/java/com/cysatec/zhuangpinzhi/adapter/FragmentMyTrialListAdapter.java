/*
 * Binds rows of the user's trial applications: the product name from "pname", the start date, a
 * picture from "litpic", and a status badge chosen from the "status" value. Tapping the picture
 * opens ZPZUserHomeActivity with the item's "authorid" as the "uid" extra.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZUserHomeActivity;
import com.cysatec.zhuangpinzhi.component.RoundAngleImageView;

import java.util.HashMap;

public class FragmentMyTrialListAdapter extends BaseCacheAdapter {

	public FragmentMyTrialListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_mytrial_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.mytrial_goods_name);
			holder.iv_pic = (RoundAngleImageView) convertView.findViewById(R.id.mytrial_goods_icon);
			holder.tv_date = (TextView) convertView.findViewById(R.id.mytrial_goods_date);
			holder.iv_tag = (ImageView) convertView.findViewById(R.id.mytrial_goods_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = "" + item.get("litpic");

		displayImage(imageUrl, holder.iv_pic);

		// The listener is set on every bind so a recycled picture opens the profile for the item
		// currently shown.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZPZUserHomeActivity.class);
				intent.putExtra("uid", "" + item.get("authorid"));
				mContext.startActivity(intent);
			}
		});

		holder.tv_name.setText("" + item.get("pname"));
		holder.tv_date.setText("" + item.get("start_date"));

		// Converting with "" + makes numeric and string status values compare the same way, so 3
		// and "3" both match.
		String status = "" + item.get("status");

		// 0 待审核
		// 2 未通过
		// 3 通过
		if (status.equals("3")) {
			// Every branch sets a background, so a recycled row's badge is always replaced.
			holder.iv_tag.setBackgroundResource(R.drawable.ic_pass);
		} else if (status.equals("2")) {
			holder.iv_tag.setBackgroundResource(R.drawable.ic_nopass);
		} else if (status.equals("0")) {
			holder.iv_tag.setBackgroundResource(R.drawable.ic_checking);
		} else {
			// Any value other than "3", "2" or "0", including a missing status, falls here and
			// shows the same badge as "2".
			holder.iv_tag.setBackgroundResource(R.drawable.ic_nopass);
		}
		return convertView;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.ic_item_def_icon;
	}

	public class ViewHolder {
		TextView tv_name;
		RoundAngleImageView iv_pic;
		TextView tv_date;
		ImageView iv_tag;
	}

}

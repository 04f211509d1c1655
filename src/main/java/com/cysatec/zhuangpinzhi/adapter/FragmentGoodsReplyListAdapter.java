/*
 * Binds rows of user replies on a product: the user's name, the date, a title line and the reply
 * body, plus an avatar loaded from "user_img". Every value is turned into a String by
 * concatenation with "", so map values that are not Strings, such as numbers, are shown in their
 * toString form. Tapping the avatar opens ZPZUserHomeActivity for the item's "userid".
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZUserHomeActivity;
import com.cysatec.zhuangpinzhi.component.MyEditText;
import com.cysatec.zhuangpinzhi.component.RoundAngleImageView;

import java.util.HashMap;

public class FragmentGoodsReplyListAdapter extends BaseCacheAdapter {

	public FragmentGoodsReplyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_trialpeople_item, null);
			holder = new ViewHolder();
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_trialpeople_level);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_trial_date);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_trialpeople_name);
			holder.tv_reply = (MyEditText) convertView.findViewById(R.id.tv_trialpeople_reply);
			holder.tv_content = (MyEditText) convertView.findViewById(R.id.tv_trialpeople_content);
			holder.iv_icon = (RoundAngleImageView) convertView.findViewById(R.id.iv_trialpeople_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = "" + item.get("user_img");

		// Each text field is set on every bind because recycled rows still show the previous
		// item's text. Note that "title" goes to tv_content and "content" goes to tv_reply.
		holder.tv_content.setText("" + item.get("title"));
		holder.tv_date.setText("" + item.get("created_at"));
		holder.tv_name.setText("" + item.get("username"));
		holder.tv_reply.setText("" + item.get("content"));

		displayImage(imageUrl, holder.iv_icon);

		// The click listener is set on each bind so a recycled avatar opens the profile of the
		// row's current item; the id is passed as the "uid" string extra.
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZPZUserHomeActivity.class);
				intent.putExtra("uid", "" + item.get("userid"));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.btn_menu_shape_bg;
	}

	public class ViewHolder {
		TextView tv_name;
		RoundAngleImageView iv_icon;
		TextView tv_date;
		TextView tv_level;
		MyEditText tv_reply;
		MyEditText tv_content;
	}

}

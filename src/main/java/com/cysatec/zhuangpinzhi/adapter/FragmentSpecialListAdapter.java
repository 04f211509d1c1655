/*
 * Binds featured-user rows from BaseCacheAdapter's item maps onto layout_focus_item views: author,
 * title, relative time from dateline, "replies/views" text and an avatar loaded by displayImage.
 * Tapping the avatar starts ZPZUserHomeActivity with the author's id.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZUserHomeActivity;
import com.cysatec.zhuangpinzhi.component.RoundAngleImageView;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.HashMap;

/**
 * @Title FragmentSpecialListAdapter.java 
 * @Package com.cysatec.zhuangpinzhi.adapter 
 * @Description: 特邀达人适配器
 */
public class FragmentSpecialListAdapter extends BaseCacheAdapter {

	public FragmentSpecialListAdapter(Context mContext) {
		super(mContext);
	}


	/**
	 * Holds the row's child views, stored as the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView tv_title;
		RoundAngleImageView tv_icon;
		TextView tv_writer;
		TextView tv_date;
		TextView tv_replycount;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);
		ViewHolder holder;
		// Inflates and builds the holder only when no recycled view is passed; otherwise the
		// tagged holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_focus_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.article_title);
			holder.tv_icon = (RoundAngleImageView) convertView.findViewById(R.id.article_icon);
			holder.tv_writer = (TextView) convertView.findViewById(R.id.writer_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.writer_time);
			holder.tv_replycount = (TextView) convertView.findViewById(R.id.reply_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//适配用户信息
		String imageUrl = (String) item.get("user_img");

		holder.tv_writer.setText((String) item.get("author"));
		holder.tv_title.setText((String) item.get("title"));
		holder.tv_date.setText(AppUtil.getBeforeUpdateTime((String) item.get("dateline")));
		// replies 3 and views 120 give "3/120"; a missing key prints "null".
		holder.tv_replycount.setText(item.get("replies") + "/" + item.get("views"));

		displayImage(imageUrl, holder.tv_icon);
		
		// Set again on each bind so the captured item matches the row currently shown; authorid is
		// sent as a String extra named uid.
		holder.tv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZPZUserHomeActivity.class);
				intent.putExtra("uid",  item.get("authorid") + "");
				mContext.startActivity(intent);
			}
		});

		return convertView;
	
	}


	/**
	 * Returns the drawable id the base class asks for through this hook.
	 */
	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.btn_menu_shape_bg ;
	}
}

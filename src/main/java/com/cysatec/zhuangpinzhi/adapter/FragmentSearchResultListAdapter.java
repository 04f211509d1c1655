/*
 * Binds search-result rows, each a HashMap of post fields from BaseCacheAdapter's getItem, onto
 * recycled list views: author, title, relative time, reply and view counts, and an avatar loaded
 * by displayImage. Tapping the avatar opens ZPZUserHomeActivity for the post's author. The integer
 * fields attachment, digest, displayorder and first_post choose which marker icons show. Every
 * marker's visibility is set on each bind, so a recycled row does not keep the previous row's
 * icons.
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
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.HashMap;

/**
 * @Title FragmentSearchResultListAdapter.java 
 * @Package com.cysatec.zhuangpinzhi.adapter 
 * @Description: 搜索结果列表适配器
 */
public class FragmentSearchResultListAdapter extends BaseCacheAdapter{

	public FragmentSearchResultListAdapter(Context mContext) {
		super(mContext);
	}


	/**
	 * Caches the row's child views after the first inflate so later binds skip findViewById; it is
	 * stored as the row view's tag.
	 */
	public class ViewHolder {
		TextView tv_title;
		ImageView tv_flag;
		ImageView tv_attach;
		ImageView tv_newposts; // 是否有新帖
		RoundAngleImageView tv_icon;
		TextView tv_writer;
		TextView tv_date;
		TextView tv_replycount;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);
		ViewHolder holder;
		int digest;
		int displayorder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// holder built; otherwise the tag is read back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_searchresult_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.article_title);
			holder.tv_flag = (ImageView) convertView.findViewById(R.id.article_flag);
			holder.tv_icon = (RoundAngleImageView) convertView.findViewById(R.id.article_icon);
			holder.tv_attach = (ImageView) convertView.findViewById(R.id.attachment);
			holder.tv_newposts = (ImageView) convertView.findViewById(R.id.newposts);
			holder.tv_writer = (TextView) convertView.findViewById(R.id.writer_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.writer_time);
			holder.tv_replycount = (TextView) convertView.findViewById(R.id.reply_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = (String) item.get("user_img");

		holder.tv_writer.setText((String) item.get("author"));
		holder.tv_title.setText((String) item.get("title"));
		holder.tv_date.setText(AppUtil.getBeforeUpdateTime((String) item.get("dateline")));
		// Plain string concatenation, so replies 3 and views 120 give "3/120", and a missing key
		// prints "null".
		holder.tv_replycount.setText(item.get("replies") + "/" + item.get("views"));

		displayImage(imageUrl, holder.tv_icon);
		
		// The listener is replaced on every bind and captures this row's item, so a recycled view
		// opens the author of the row now shown; authorid is sent as a String extra named uid.
		holder.tv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZPZUserHomeActivity.class);
				intent.putExtra("uid",  item.get("authorid") + "");
				mContext.startActivity(intent);
			}
		});

		// attachment, digest and displayorder must be integer strings: "" + null is "null", which
		// Integer.parseInt rejects with NumberFormatException.
		int attachment = Integer.parseInt("" + item.get("attachment"));
		if (attachment > 0) {
			holder.tv_attach.setVisibility(View.VISIBLE);
		} else {
			holder.tv_attach.setVisibility(View.INVISIBLE);
		}

		digest = Integer.parseInt("" + item.get("digest"));
		displayorder = Integer.parseInt("" + item.get("displayorder"));

		// Hides the new-post marker first so a row without a first_post key shows none; only
		// first_post above zero shows ic_new_person.
		if (holder.tv_newposts.getVisibility() == View.VISIBLE) {
			holder.tv_newposts.setVisibility(View.INVISIBLE);
		}

		if (item.get("first_post") != null) {
			int firstpost = Integer.parseInt("" + item.get("first_post"));
			if (firstpost > 0) {
				if (holder.tv_newposts.getVisibility() == View.INVISIBLE) {
					holder.tv_newposts.setVisibility(View.VISIBLE);
				}

				holder.tv_newposts.setBackgroundResource(R.drawable.ic_new_person);
			} else {
				if (holder.tv_newposts.getVisibility() == View.VISIBLE) {
					holder.tv_newposts.setVisibility(View.INVISIBLE);
				}
			}
		}

		// digest and displayorder both above zero show ic_ding, as does displayorder alone; digest
		// alone shows ic_jing, e.g. digest 1 with displayorder 0; neither hides the flag. Only
		// INVISIBLE and VISIBLE are switched, so a GONE flag stays GONE.
		if (digest > 0 && displayorder > 0) {
			if (holder.tv_flag.getVisibility() == View.INVISIBLE) {
				holder.tv_flag.setVisibility(View.VISIBLE);
			}
			holder.tv_flag.setBackgroundResource(R.drawable.ic_ding);
		} else if (digest > 0) {
			if (holder.tv_flag.getVisibility() == View.INVISIBLE) {
				holder.tv_flag.setVisibility(View.VISIBLE);
			}
			holder.tv_flag.setBackgroundResource(R.drawable.ic_jing);
		} else if (displayorder > 0) {
			if (holder.tv_flag.getVisibility() == View.INVISIBLE) {
				holder.tv_flag.setVisibility(View.VISIBLE);
			}
			holder.tv_flag.setBackgroundResource(R.drawable.ic_ding);
		} else {
			if (holder.tv_flag.getVisibility() == View.VISIBLE) {
				holder.tv_flag.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	
	}


	/**
	 * Supplies the drawable id the base class requests through this hook.
	 */
	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.ic_item_def_icon ;
	}
}

/*
 * Shows the replies under a comment, one row per item: the author's avatar and name, a date string
 * built by AppUtil.getBeforeUpdateTime from "dateline", the "content" text, and a second block for
 * "reply_text" when that is not empty. Rows at list positions 0 to 2 carry a badge image in the
 * floor slot, and later rows show an "N#" number. Tapping the avatar opens ZPZUserHomeActivity for
 * "authorid". The reply button hands the whole item map to the listener set through setListener.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZUserHomeActivity;
import com.cysatec.zhuangpinzhi.component.MyEditText;
import com.cysatec.zhuangpinzhi.component.RoundAngleImageView;
import com.cysatec.zhuangpinzhi.fragment.ZPZCommentDetailFragment;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.HashMap;

public class FragmentDetailReplyAdapter extends BaseCacheAdapter {

	/**
	 * Badge drawables indexed by list position; the array's length of three decides how many rows
	 * get a badge instead of a number.
	 */
	private int[] mDrawable = new int[] { R.drawable.ic_shafa, R.drawable.ic_bandeng, R.drawable.ic_diban };

	private ZPZCommentDetailFragment.OnCommentOptionListener mlistener;

	/**
	 * The listener is read only when a reply button is tapped, so it must be set before the user
	 * can touch the list.
	 */
	public void setListener(ZPZCommentDetailFragment.OnCommentOptionListener listener) {
		mlistener = listener;
	}

	public FragmentDetailReplyAdapter(Context mcontext) {
		super(mcontext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_commentdetail_item, null);
			holder = new ViewHolder();
			holder.inside_img_bg = (RoundAngleImageView) convertView.findViewById(R.id.inside_img_bg);
			holder.tx_comment_title = (TextView) convertView.findViewById(R.id.tx_comment_title);
			holder.tx_comment_date = (TextView) convertView.findViewById(R.id.tx_comment_date);
			holder.tx_comment_content = (MyEditText) convertView.findViewById(R.id.tx_comment_content);
			holder.tx_layer_number = (TextView) convertView.findViewById(R.id.tx_comment_layer);
			holder.btn_reply = (Button) convertView.findViewById(R.id.tx_comment_reply);
			holder.second_comment_back_content = (MyEditText) convertView.findViewById(R.id.second_comment_back_content);
			holder.tv_comment_content_parent = convertView.findViewById(R.id.realtabcall_back_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tx_comment_title.setText((String) item.get("author"));
		String url = (String) item.get("user_img");

		// The first floors get a badge image, later ones show their number
		if (position < mDrawable.length) {
			// Clearing the text matters for recycled rows that previously showed a number.
			holder.tx_layer_number.setText("");
			holder.tx_layer_number.setBackgroundResource(mDrawable[position]);
		} else {
			// A fully transparent background removes any badge that a recycled view kept.
			// Numbering starts at one, so position 3 shows "4#".
			holder.tx_layer_number.setBackgroundColor(Color.parseColor("#00ffffff"));
			holder.tx_layer_number.setText((position + 1) + "#");
		}

		// An empty or missing user_img shows the default avatar, replacing a recycled row's picture.
		displayImage(url, holder.inside_img_bg);
		holder.tx_comment_date.setText(AppUtil.getBeforeUpdateTime((String) item.get("dateline")));
		holder.second_comment_back_content.setText((String) item.get("content"));

		// The block is hidden when "reply_text" is the empty string and shown otherwise. Both
		// cases are set so a recycled row does not keep the previous visibility.
		if (((String) item.get("reply_text")).equals("")) {
			holder.tv_comment_content_parent.setVisibility(View.GONE);
		} else {
			holder.tv_comment_content_parent.setVisibility(View.VISIBLE);
			holder.tx_comment_content.setText((String) item.get("reply_text"));
		}

		holder.inside_img_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZPZUserHomeActivity.class);
				intent.putExtra("uid", "" + item.get("authorid"));
				mContext.startActivity(intent);
			}
		});

		holder.btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map given to the listener belongs to the item bound when this row was last
				// filled, since the listener is reset on each call.
				mlistener.OnReplyComment(item);
			}
		});

		return convertView;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.ic_item_def_icon;
	}

	public class ViewHolder {

		RoundAngleImageView inside_img_bg;
		TextView tx_comment_title;
		TextView tx_comment_date;
		MyEditText tx_comment_content;
		MyEditText second_comment_back_content;
		TextView tx_layer_number;
		Button btn_reply;
		View tv_comment_content_parent;
	}

}

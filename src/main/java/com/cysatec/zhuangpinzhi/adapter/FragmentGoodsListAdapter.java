/*
 * Binds product rows: title, a price line, comment count, an image from "images", and a five-slot
 * star bar built from the numeric "score". The star bar is rebuilt on each bind from freshly
 * created 10dp ImageViews, because a recycled row's LinearLayout still holds the previous item's
 * stars.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.HashMap;

public class FragmentGoodsListAdapter extends BaseCacheAdapter {

	private boolean bShowPrice = false;

	public FragmentGoodsListAdapter(Context context) {
		super(context);
	}

	public void setShowPrice(boolean bShow) {
		bShowPrice = bShow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_goods_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
			holder.tv_score = (TextView) convertView.findViewById(R.id.goods_score);
			holder.v_starbar = (LinearLayout) convertView.findViewById(R.id.star_layout);
			holder.tv_commentcount = (TextView) convertView.findViewById(R.id.comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// "score" is parsed from its string form, so a value that is not numeric throws
		// NumberFormatException from getView. Scores above 5 are capped at 5.
		Float fscore = Float.valueOf("" + item.get("score"));
		fscore = fscore >= 5 ? 5 : fscore;
		String imageUrl = "" + item.get("images");

		holder.tv_name.setText("" + item.get("title"));

		holder.tv_score.setText("价格: " + item.get("price"));

		holder.v_starbar.removeAllViews();

		// Full stars, then an optional half star, then empty stars up to five
		for (int i = 0; i < fscore.intValue(); i++) {
			ImageView star = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.dip2px(mContext, 10), AppUtil.dip2px(
					mContext, 10));
			star.setLayoutParams(lp);
			star.setBackgroundResource(R.drawable.ic_star_full);

			holder.v_starbar.addView(star);
		}

		// A half star is added for any fractional part. A score of 3.5 gives three full stars and
		// one half star; then 5 - 3.5 = 1.5, whose integer part adds one empty star, making five
		// in all.
		if (fscore - fscore.intValue() > 0) {
			ImageView star = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.dip2px(mContext, 10), AppUtil.dip2px(
					mContext, 10));
			star.setLayoutParams(lp);
			star.setBackgroundResource(R.drawable.ic_star_half);

			holder.v_starbar.addView(star);
		}

		// With a whole score such as 4 there is no half star and m is 1, giving one empty star. A
		// capped score of 5 leaves m at 0 and adds no empty stars.
		Float m = 5 - fscore;

		for (int i = 1; i <= m.intValue(); i++) {
			ImageView star = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.dip2px(mContext, 10), AppUtil.dip2px(
					mContext, 10));
			star.setLayoutParams(lp);
			star.setBackgroundResource(R.drawable.ic_star_null);

			holder.v_starbar.addView(star);
		}

		holder.tv_commentcount.setText(item.get("comment_num") + "点评");

		displayImage(imageUrl, holder.iv_icon);

		return convertView;
	}

	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.ic_item_def_icon;
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_commentcount;
		TextView tv_score;
		LinearLayout v_starbar;
		ImageView iv_icon;
	}

}

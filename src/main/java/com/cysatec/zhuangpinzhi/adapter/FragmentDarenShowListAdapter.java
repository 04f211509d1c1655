/*
 * Fills rows of a feed where each item has an author, title, time, avatar and an optional attached
 * picture. When "att_img" is not empty the picture is shown and, once the view has been laid out,
 * its height is set from the item's "width" and "height". The picture therefore keeps its
 * proportions at whatever width the row gives it. Tapping the avatar opens ZPZUserHomeActivity for
 * the item's "authorid".
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZUserHomeActivity;

import java.util.HashMap;

public class FragmentDarenShowListAdapter extends BaseCacheAdapter {

	public FragmentDarenShowListAdapter(Context mcontext) {
		super(mcontext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_daren_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.daren_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.daren_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.daren_time);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.daren_avatar);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.daren_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = "" + item.get("att_img");

		if (imageUrl == null || imageUrl.equals("")) {
			// Visibility is set in both branches because a recycled row may still have the state
			// left by the previous item.
			holder.iv_image.setVisibility(View.GONE);
		} else {
			holder.iv_image.setVisibility(View.VISIBLE);
			// img and item are captured by the listener, which runs after this method has
			// returned, once the view has been measured and laid out.
			final ImageView img = holder.iv_image;
			ViewTreeObserver vto = img.getViewTreeObserver();
			// Scale the image height to keep the width/height ratio once the view is laid out
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					img.getHeight();
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();

					int width = Integer.valueOf("" + item.get("width"));
					int height = Integer.valueOf("" + item.get("height"));

					// For a width of 600 and a height of 400 the ratio is 1.5, so a view laid out
					// 300 pixels wide gets a height of 200.
					float ratio = width / (float) height;
					img.getWidth();

					lp.height = (int) (img.getWidth() / ratio);
					img.setLayoutParams(lp);
					// Unregistering after the first call keeps later layout passes, including the
					// one triggered by setLayoutParams, from running this listener again.
					img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			displayImage(item.get("att_img") + "", holder.iv_image);
		}
		holder.tv_name.setText((String) item.get("author"));
		holder.tv_content.setText((String) item.get("title"));
		holder.tv_time.setText((String) item.get("dateline"));
		displayImage(item.get("user_img") + "", holder.iv_avatar);

		// The listener is replaced on every bind so a recycled avatar opens the profile of the
		// item now shown, passed as the "uid" string extra.
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZPZUserHomeActivity.class);
				intent.putExtra("uid", "" + item.get("authorid"));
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
		TextView tv_time;
		TextView tv_content;
		ImageView iv_avatar;
		ImageView iv_image;
	}

}

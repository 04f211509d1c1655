/*
 * Binds trial-applicant rows onto layout_trialpeople_item views: avatar via displayImage,
 * username, apply_at as given, and apply_title and apply_content in two MyEditText fields. Tapping
 * the avatar starts ZPZUserHomeActivity for that applicant's userid. Each value is joined with "",
 * so a missing key shows "null".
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

/**
 * @Title FragmentTrialPeopleListAdapter.java 
 * @Package com.cysatec.zhuangpinzhi.adapter 
 * @Description: 申请用户列表适配器
 */
public class FragmentTrialPeopleListAdapter extends BaseCacheAdapter {

	public FragmentTrialPeopleListAdapter(Context mContext) {
		super(mContext);
	}


	/**
	 * Holds the row's child views as the row tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		RoundAngleImageView iv_icon;
		TextView tv_name;
		MyEditText tv_reply;
		MyEditText tv_content;
		TextView tv_level;
		TextView tv_date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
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

		//适配用户信息
		String imageUrl = item.get("avatar") + "";

		// apply_title goes to the view with id tv_trialpeople_content, and apply_content to
		// tv_trialpeople_reply.
		holder.tv_content.setText(item.get("apply_title") + "");
		holder.tv_date.setText(item.get("apply_at") + "");
		holder.tv_name.setText(item.get("username") + "");
		holder.tv_reply.setText(item.get("apply_content") + "");

		displayImage(imageUrl, holder.iv_icon);
		
		// Replaced on every bind so the captured item matches the shown row; the uid extra is
		// taken from userid, not authorid as in the post lists.
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZPZUserHomeActivity.class);
				intent.putExtra("uid", item.get("userid") + "");
				mContext.startActivity(intent);
			}
		});

		return convertView;
	
	}


	/**
	 * Returns the drawable id the base class requests through this hook.
	 */
	@Override
	protected int getShowImageOnEmpty() {
		return R.drawable.btn_menu_shape_bg ;
	}
}

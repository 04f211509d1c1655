/*
 * Binds trial-product rows from BaseCacheAdapter's item maps onto layout_trialproduct_item views.
 * It fills a picture via displayImage and text labels for days left, price, quantity, brand, name
 * and validity. Values are joined into strings with +, so a missing key shows as "null" rather
 * than failing.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

import java.util.HashMap;

/**
 * @Title FragmentTrialGoodsListAdapter.java 
 * @Package com.cysatec.zhuangpinzhi.adapter 
 * @Description: 试用商品列表适配器
 */
public class FragmentTrialGoodsListAdapter extends BaseCacheAdapter{

	public FragmentTrialGoodsListAdapter(Context mContext) {
		super(mContext);
	}


	/**
	 * Caches the row's child views as the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView tv_days;
		TextView tv_name;
		ImageView iv_icon;
		TextView tv_number;
		TextView tv_price;
		TextView tv_brands;
		TextView tv_valid_date;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_trialproduct_item, null);
			holder = new ViewHolder();
			holder.tv_days = (TextView) convertView.findViewById(R.id.trial_product_days);
			holder.tv_name = (TextView) convertView.findViewById(R.id.trial_product_name);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.trial_product_icon);
			holder.tv_brands = (TextView) convertView.findViewById(R.id.trial_product_brand);
			holder.tv_number = (TextView) convertView.findViewById(R.id.trial_product_num);
			holder.tv_price = (TextView) convertView.findViewById(R.id.trial_product_price);
			holder.tv_valid_date = (TextView) convertView.findViewById(R.id.trial_product_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//适配用户信息
		String imageUrl = item.get("litpic") + "";

		// imageUrl is litpic converted with + "", so a missing key is passed on as the text
		// "null".
		displayImage(imageUrl, holder.iv_icon);
		// finish_date 5 gives "剩5天"; start_date and end_date are joined around "至" in the validity
		// line.
		holder.tv_days.setText("剩" + item.get("finish_date") + "天");
		holder.tv_price.setText("价格: " + item.get("price"));
		holder.tv_number.setText("数量: " + item.get("num"));
		holder.tv_brands.setText("品牌: " + item.get("brand"));
		holder.tv_name.setText(item.get("pname") + "");
		holder.tv_valid_date.setText("有效期: " + item.get("start_date") + "至" + item.get("end_date"));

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

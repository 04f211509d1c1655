/*
 * Grid adapter that shows one brand icon per cell from a list of BrandInfo. The constructor
 * creates an ImageWorker, registers cache params under BaseCacheAdapter's simple name and marks
 * that tag on screen at once. getView then asks the worker to load each item's icon URL into the
 * cell's image view. setData stores the caller's list itself rather than a copy.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysatec.zhuangpinzhi.AppContext;
import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.BrandInfo;
import com.cysatec.zhuangpinzhi.app.bitmapfun.Utils;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.ArrayList;

public class BrandGridViewAdapter extends BaseAdapter {

	private final String TAG = BrandGridViewAdapter.class.getSimpleName();
	private Context mcontext;
	private LayoutInflater inflater;
	private ArrayList<BrandInfo> list = null;
	protected ImageWorker mImageWorker = null;

	public BrandGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mcontext = context;
		initCache();
	}

	private void initCache() {
		// The key is BaseCacheAdapter's simple name, not this class's TAG, so the params and the
		// on-screen flag below are registered under that name.
		String tag = BaseCacheAdapter.class.getSimpleName();
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = getMaxImageWidth();
		cacheParams.reqHeight = getMaxImageHeight();
		cacheParams.loadingResId = getLoadingResId();
		// A tenth of the memory class in bytes; a class of 64 gives 6,710,886.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(mcontext) / 10;
		cacheParams.clearDiskCacheOnStart = false; //don't clear disk on start
		
		mImageWorker = ImageWorker.newInstance(mcontext);
		mImageWorker.addParams(tag, cacheParams);
		
		// The tag is set on screen once here; this class has no method that switches it later.
		mImageWorker.setOnScreen(tag, true);
	}
	
	@Override
	public int getCount() {
		int ret = 0;
		if (list != null) {
			ret = list.size();
		}
		return ret;
	}
	// 返回数据
	public ArrayList<BrandInfo> getData() {
		return list;
	}
	@Override
	public BrandInfo getItem(int position) {
		BrandInfo ret = null;
		if (list != null) {
			ret = list.get(position);
		}

		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The caller's list becomes the backing list, so its later changes show after
	 * notifyDataSetChanged; null keeps the current list.
	 */
	public void setData(ArrayList<BrandInfo> data) {
		if (data != null) {
			list = data;

		}
	}

	class ViewHolder {
		ImageView iv_brand;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// getItem returns null only while no list is set, and then getCount is zero.
		BrandInfo item = getItem(position);
		ViewHolder vh = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_starbrand_item, null);
			vh = new ViewHolder();

			vh.iv_brand = (ImageView) convertView.findViewById(R.id.iv_brand);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		//	加载品牌图片
		mImageWorker.loadBitmap(item.getIconUrl(), vh.iv_brand);
		
		return convertView;
	}

	private int getMaxImageWidth() {
		return AppUtil.dip2px(AppContext.getAppContext(), 45);
	}

	private int getMaxImageHeight() {
		return AppUtil.dip2px(AppContext.getAppContext(), 45);
	}

	private int getLoadingResId() {
		return R.drawable.ic_item_def_icon;
	}

	private String getTag() {
		return TAG;
	}
}

/*
 * Base expandable-list adapter that gives each subclass its own ImageWorker, configured once in
 * the constructor from the subclass's size, loading-resource and tag hooks; setOnScreen later
 * toggles that worker under the same tag.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.cysatec.zhuangpinzhi.app.bitmapfun.Utils;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;

public abstract class BaseExpandableCacheAdapter extends BaseExpandableListAdapter {



	protected Context mContext = null;
	
	protected ImageWorker mImageWorker;
	
	protected BaseExpandableCacheAdapter(Context context) {
		this.mContext = context;
		initCache();
	}
	
	private void initCache() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = getMaxImageWidth();
		cacheParams.reqHeight = getMaxImageHeight();
		cacheParams.loadingResId = getLoadingResId();
		// A tenth of the memory class, in bytes: for a value of 64, 1024*1024*64/10 = 6,710,886.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(mContext) / 10;
		
		mImageWorker = ImageWorker.newInstance(mContext);
		mImageWorker.addParams(getTag(), cacheParams);
	}
	

	/**
	 * These hooks are called from the base constructor before subclass fields are initialized, so
	 * their values must not come from instance fields.
	 */
	protected abstract String getTag();
	protected abstract int getMaxImageWidth();
	protected abstract int getMaxImageHeight();
	protected abstract int getLoadingResId();
	

	public void setOnScreen(boolean onScreen) {
		if (mImageWorker != null) {
			mImageWorker.setOnScreen(getTag(), onScreen);
		}
	}
}

/*
 * Base FragmentStatePagerAdapter that owns an ImageWorker for its pages, set up in the constructor
 * from the subclass's image size, loading resource and tag. setOnScreen forwards visibility to
 * that worker under the same tag.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysatec.zhuangpinzhi.app.bitmapfun.Utils;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;

public abstract class BasePagerCacheAdapter extends FragmentStatePagerAdapter {



	protected Context mContext = null;
	
	protected ImageWorker mImageWorker;
	
	protected BasePagerCacheAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
		initCache();
	}
	
	private void initCache() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = getMaxImageWidth();
		cacheParams.reqHeight = getMaxImageHeight();
		cacheParams.loadingResId = getLoadingResId();
		// Integer math gives a tenth of the memory class in bytes; a class of 48 yields
		// 1024*1024*48/10 = 5,033,164.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(mContext) / 10;
		
		mImageWorker = ImageWorker.newInstance(mContext);
		mImageWorker.addParams(getTag(), cacheParams);
	}
	

	/**
	 * Called during the base constructor, before subclass field initializers run, so results must
	 * not rely on subclass instance fields.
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

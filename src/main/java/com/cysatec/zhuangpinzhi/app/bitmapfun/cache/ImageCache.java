/*
 * Holds one parameter set, an optional size-bounded memory map from URL to bitmap, and a disk
 * folder named "bitmap" whose files are named by hashing each URL. With memoryCacheEnabled false,
 * lookups return null and adds are dropped.
 */
package com.cysatec.zhuangpinzhi.app.bitmapfun.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.cysatec.zhuangpinzhi.app.bitmapfun.Sha1Util;

import java.io.File;

/**
 * 图片缓存：内存中的LruCache加上磁盘目录 bitmap
 */
public class ImageCache {

	/** 一组图片的解码尺寸、占位图与缓存设置 */
	public static class ImageCacheParams {
		public int reqWidth;
		public int reqHeight;
		public int loadingResId;
		public boolean memoryCacheEnabled = true;
		/**
		 * The default budget is an eighth of the heap limit in bytes, matching sizeOf below; for
		 * example, a 64 MB heap allows 8 MB of bitmaps.
		 */
		public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		public boolean clearDiskCacheOnStart = false;
	}

	final ImageCacheParams mParams;
	private LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskDir;

	public ImageCache(ImageCacheParams params) {
		mParams = params;
		if (params.memoryCacheEnabled) {
			mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		mDiskDir = DiskCache.getDiskCacheDir("bitmap");
		mDiskDir.mkdirs();
		// Every instance uses the same "bitmap" folder, so clearing here also deletes files
		// written under other parameter sets.
		File[] files = params.clearDiskCacheOnStart ? mDiskDir.listFiles() : null;
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache == null ? null : mMemoryCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (mMemoryCache != null) {
			mMemoryCache.put(url, bitmap);
		}
	}

	/** 该地址在磁盘缓存中的文件（可能还不存在） */
	public File getDiskFile(String url) {
		try {
			return new File(mDiskDir, Sha1Util.SHA1(url));
		} catch (Exception e) {
			return null;
		}
	}
}

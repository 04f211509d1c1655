/*
 * Resolves cache directories through the application context. It prefers the external cache and
 * falls back to internal storage when getExternalCacheDir() returns null. The returned File is not
 * created here.
 */
package com.cysatec.zhuangpinzhi.app.bitmapfun.cache;

import android.os.Environment;

import com.cysatec.zhuangpinzhi.AppContext;

import java.io.File;

/**
 * 缓存目录：SD 卡上的 getExternalCacheDir()/name，或内部的 getCacheDir()/name。
 */
public class DiskCache {

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getDiskCacheDir(String uniqueName) {
		File dir = AppContext.getAppContext().getExternalCacheDir();
		return dir == null ? getRomCacheDir(uniqueName) : new File(dir, uniqueName);
	}

	public static File getRomCacheDir(String uniqueName) {
		return new File(AppContext.getAppContext().getCacheDir(), uniqueName);
	}
}

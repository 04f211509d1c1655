/*
 * Provides two lookups: the usable bytes on the partition that holds a path, and the per-app heap
 * limit in megabytes from ActivityManager.
 */
package com.cysatec.zhuangpinzhi.app.bitmapfun;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

public class Utils {

	/** 该路径所在分区的可用字节数，路径不存在时为 0 */
	public static long getUsableSpace(File path) {
		return path.exists() ? path.getUsableSpace() : 0;
	}

	/** 单个应用可用内存(MB) */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
}

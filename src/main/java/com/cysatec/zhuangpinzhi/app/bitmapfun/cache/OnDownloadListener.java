/*
 * Callbacks reporting an image download's start, percent progress, downloaded file or failure.
 */
package com.cysatec.zhuangpinzhi.app.bitmapfun.cache;

import java.io.File;

/**
 * 图片下载过程的回调，可能在工作线程中调用
 */
public interface OnDownloadListener {
	void onStart();

	/** 下载进度，0~100 */
	void onProgress(int progress);

	void onFinish(File file);

	void onError();
}

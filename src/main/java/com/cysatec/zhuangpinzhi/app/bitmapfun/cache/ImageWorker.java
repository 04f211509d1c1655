/*
 * Loads URL images into ImageViews using static shared state: three daemon threads, a main-thread
 * Handler and a weak map from each view to its current Task. loadBitmap runs on the main thread
 * and either answers from memory or binds a new Task. The Task reads or downloads the disk file,
 * decodes it, fills the memory cache and calls the listener on its worker thread. It then posts
 * back, and the bitmap is shown only if the view still maps to that Task.
 */
package com.cysatec.zhuangpinzhi.app.bitmapfun.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片：先查内存缓存，再查磁盘缓存，最后通过HTTP下载；按参数缩小解码，
 * 只有ImageView仍绑定该地址时才显示。
 */
public class ImageWorker {
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageWorker");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/** 每个ImageView当前绑定的任务，只在主线程访问 */
	private static final Map<ImageView, Task> sTasks = new WeakHashMap<ImageView, Task>();
	/** 最近加入的参数，供没有加入参数的实例使用 */
	private static ImageCache sLastCache;

	private final HashMap<String, ImageCache> mCaches = new HashMap<String, ImageCache>();
	private ImageCache mCache;
	/**
	 * Set by setOnScreen(tag, false). Tasks that start running while it is set return at once,
	 * without loading or posting anything.
	 */
	private boolean mExitTasksEarly = false;

	public static ImageWorker newInstance(Context context) {
		return new ImageWorker();
	}

	public void addParams(String tag, ImageCache.ImageCacheParams params) {
		// This worker and the static fallback both switch to the new cache, so the latest params
		// apply until setOnScreen picks another tag.
		mCache = sLastCache = new ImageCache(params);
		mCaches.put(tag, mCache);
	}

	public void setOnScreen(String tag, boolean onScreen) {
		if (onScreen && mCaches.containsKey(tag)) {
			mCache = mCaches.get(tag);
		}
		mExitTasksEarly = !onScreen;
	}

	public void loadBitmap(String url, ImageView iv) {
		loadBitmap(url, iv, null);
	}

	public void loadBitmap(String url, ImageView iv, OnDownloadListener listener) {
		if (mCache == null) {
			// Without addParams, the most recently added cache of any worker is used, otherwise a
			// default one.
			mCache = sLastCache != null ? sLastCache : new ImageCache(new ImageCache.ImageCacheParams());
		}
		Task old = sTasks.get(iv);
		// A load still pending for the same URL is left alone instead of being restarted.
		if (old != null && old.mUrl.equals(url)) {
			return;
		}
		cancelWork(iv);
		Bitmap bitmap = null;
		// Null, empty and the literal "null" count as no image: the view gets the placeholder and
		// no task starts.
		if (url != null && !url.equals("") && !url.equals("null")) {
			bitmap = mCache.getBitmapFromMemCache(url);
			if (bitmap == null) {
				Task task = new Task(url, iv, mCache, listener);
				sTasks.put(iv, task);
				task.mFuture = sExecutor.submit(task);
			}
		}
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else if (mCache.mParams.loadingResId != 0) {
			iv.setImageResource(mCache.mParams.loadingResId);
		} else {
			iv.setImageDrawable(null);
		}
	}

	/** 取消绑定在该ImageView上的加载 */
	public static void cancelWork(ImageView iv) {
		Task task = sTasks.remove(iv);
		if (task != null && task.mFuture != null) {
			// cancel(true) interrupts a running task, and run() then returns without posting.
			task.mFuture.cancel(true);
		}
	}

	private class Task implements Runnable {
		final String mUrl;
		final ImageView mImageView;
		final ImageCache mTaskCache;
		final OnDownloadListener mListener;
		Future<?> mFuture;

		Task(String url, ImageView iv, ImageCache cache, OnDownloadListener listener) {
			mUrl = url;
			mImageView = iv;
			mTaskCache = cache;
			mListener = listener;
		}

		@Override
		public void run() {
			if (mExitTasksEarly) {
				return;
			}
			File file = mTaskCache.getDiskFile(mUrl);
			// An existing file is decoded without any network access. A failed download or decode
			// leaves bitmap null.
			final Bitmap bitmap = file != null && (file.exists() || download(file)) ? decode(file) : null;
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			if (bitmap != null) {
				mTaskCache.addBitmapToCache(mUrl, bitmap);
			}
			if (mListener != null) {
				if (bitmap != null) {
					mListener.onFinish(file);
				} else {
					mListener.onError();
				}
			}
			// Posted even when bitmap is null, so the view's map entry is still cleared.
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					// A newer loadBitmap or cancelWork replaces or removes the entry, so a stale
					// result does not overwrite the view.
					if (sTasks.get(mImageView) == Task.this) {
						sTasks.remove(mImageView);
						if (bitmap != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				}
			});
		}

		private boolean download(File file) {
			// Bytes go to a .tmp file that is renamed only after a full, uninterrupted read, so
			// this code never leaves a partial download at the final path.
			File tmp = new File(file.getPath() + ".tmp");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				if (mListener != null) {
					mListener.onStart();
				}
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buf)) != -1 && !Thread.currentThread().isInterrupted()) {
						out.write(buf, 0, n);
						done += n;
						if (mListener != null && total > 0) {
							// done is a long, so done * 100 cannot overflow; for example, 3000 of
							// 12000 bytes gives 25. Skipped when the length is unknown (-1).
							mListener.onProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				return !Thread.currentThread().isInterrupted() && tmp.renameTo(file);
			} catch (Exception e) {
				tmp.delete();
				return false;
			}
		}

		/** 按reqWidth×reqHeight以2的幂缩小解码 */
		private Bitmap decode(File file) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decodeStream(file, opts);
			int w = mTaskCache.mParams.reqWidth, h = mTaskCache.mParams.reqHeight;
			opts.inSampleSize = 1;
			// Doubles the sample size while the next halving still meets both requested sides. For
			// example, 2000×1500 with a request of 400×300 tries 2 (1000×750), then 4 (500×375),
			// and stops because 8 gives 250 < 400. Zero request sides mean a full-size decode.
			while (w > 0 && h > 0 && opts.outWidth / (opts.inSampleSize * 2) >= w
					&& opts.outHeight / (opts.inSampleSize * 2) >= h) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			return decodeStream(file, opts);
		}

		private Bitmap decodeStream(File file, BitmapFactory.Options opts) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					return BitmapFactory.decodeStream(in, null, opts);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}
	}
}

/*
 * Application subclass that stores itself in a static field for code without a Context, then sets
 * up the image loader and FaceManager once per process.
 */
package com.cysatec.zhuangpinzhi;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.cysatec.zhuangpinzhi.app.FaceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppContext extends Application {
	private static AppContext sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getAppContext() returns null until this assignment runs.
		sInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FaceManager.init(this);
	}

	public static Context getAppContext() {
		return sInstance;
	}

	public void displayImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv);
	}
}

/*
 * Shows a remote image with a loading progress bar. downloadImage hands the URL to an ImageWorker
 * along with a listener. The listener posts every callback to a main-thread Handler, where it
 * hides the image at start and on error, feeds progress to the bar, and shows the image when done.
 * cancelWork stops a pending load and clears the picture.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.OnDownloadListener;

import java.io.File;

public class XProgressTrendImageView extends LinearLayout {
	private ProgressBar m_image_loading;
	private ImageView m_image_content;

	private final int ROTATE_ANIM_DURATION = 700;
	private boolean isLoading = false;
	private Context m_context;
	private ProgressBar m_progress;
	private RelativeLayout mContainer;
	private AnimationSet animationSet;
	private Handler mainHandler;
	
	private String m_Url;
	private ImageWorker mImageWorker;

	public XProgressTrendImageView(Context context) {
		super(context);
		m_context = context;
		initViews();
	}

	public XProgressTrendImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initViews();
	}

	private void initViews(){   
		// The Handler is bound to the main looper because the download callbacks may arrive on
		// worker threads, and views may only be touched on the main thread.
		mainHandler = new Handler(m_context.getMainLooper());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContainer = (RelativeLayout) LayoutInflater.from(m_context).inflate(
				R.layout.layout_xprogress_trend, null);
		m_image_loading = (ProgressBar) mContainer.findViewById(R.id.ximage_loading);
		m_image_content = (ImageView) mContainer.findViewById(R.id.ximage_content);
	    addView(mContainer);
	}
	
	public void setScaleType(ImageView.ScaleType type) {
		m_image_content.setScaleType(type);
	}
	
	/**
	 * The pending load tied to this ImageView is cancelled first, so a late result cannot refill
	 * the image after it has been cleared.
	 */
	public void cancelWork(){
		ImageWorker.cancelWork(m_image_content);
		m_image_content.setImageDrawable(null);
	}
	
	/**
	 * An empty URL returns without loading or replacing the stored worker. A null URL throws
	 * NullPointerException at equals.
	 */
	public void downloadImage(String url,ImageWorker imageworker){
		if( url.equals("") ){
			return;
		}
		mImageWorker = imageworker;
		// Line breaks are stripped from the URL, so "a\r\nb" becomes "ab".
		url = url .replaceAll("\n", "").replaceAll("\r", "");
		// With a null worker nothing loads, though mImageWorker has already been set to null.
		if (imageworker != null)
			imageworker.loadBitmap(url,
				  m_image_content,
				  new OnDownloadListener() {
						
					@Override
					public void onStart() {
						mainHandler.post(new Runnable() {
		
							@Override
							public void run() {
								m_image_content.setVisibility(View.GONE);
							}
		
						});
					}
		
					@Override
					public void onProgress(final int progress) {
						mainHandler.post(new Runnable() {
		
							@Override
							public void run() {
								// A progress of 100 or more shows the image instead of updating
								// the bar, so the bar's last value stays below 100.
								if( progress >= 100 ){
									m_image_content.setVisibility(View.VISIBLE);
								}else{
									m_image_loading.setProgress(progress);
								}
							}
		
						});
					}
		
					@Override
					public void onFinish(File file) {
						mainHandler.post(new Runnable() {
		
							@Override
							public void run() {
								m_image_content.setVisibility(View.VISIBLE);
							}
		
						});
					}
		
					// On an error the image stays hidden; the bar is not reset here.
					@Override
					public void onError() {
						mainHandler.post(new Runnable() {
		
							@Override
							public void run() {
								m_image_content.setVisibility(View.GONE);
							}
		
						});
					}
	    });
	}
	

	
}

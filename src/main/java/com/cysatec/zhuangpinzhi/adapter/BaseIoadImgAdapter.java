/*
 * Base list adapter that keeps rows as string-keyed maps and loads row images through the
 * Universal Image Loader singleton. Display options are built once, at construction, from the
 * subclass's placeholder resource. Each displayImage call pairs those options with a listener that
 * fades a URI in slowly only on its first successful load. Subclasses implement getView and fill
 * rows with setData.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseIoadImgAdapter extends BaseAdapter {

	private DisplayImageOptions options = null;
	protected Context mContext = null;
	public LayoutInflater mInflater = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * getShowImageOnEmpty is reached from this constructor before the subclass constructor body
	 * runs, so it must return a value not held in subclass fields.
	 */
	protected BaseIoadImgAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		initCache();
	}
	
	private void initCache() {
		if (options == null) {
			// Stub, empty-URI and failure images are the same resource. Both memory and disk
			// caching are on, with a 20 ms fade for every display.
			options = new DisplayImageOptions.Builder()
			.showStubImage(getShowImageOnEmpty())
			.showImageForEmptyUri(getShowImageOnEmpty())
			.showImageOnFail(getShowImageOnEmpty())
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new FadeInBitmapDisplayer(20))
			.build();
		}
	}
	
	protected abstract int getShowImageOnEmpty();
	
	public void displayImage(String uri, ImageView imageView) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader != null) {
			imageLoader.displayImage(uri, imageView, options,  animateFirstListener);
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}
	
	@Override
	public HashMap<String, Object> getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not tied to row content.
		return position;
	}
	
	/**
	 * With bAppend false the old rows are cleared first; a null argument changes nothing. No
	 * notification is sent, so callers call notifyDataSetChanged afterwards. Passing the list from
	 * getData empties it on replace, or modifies it during iteration on append.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data, boolean bAppend) {
		if (null == data) {
			return;
		}
		Iterator<HashMap<String, Object>> it = data.iterator();
		if (!bAppend) { //clear old data if no append
			list.clear();
		}
		
		while (it.hasNext()) {
			list.add(it.next());
		}
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by every instance of this adapter class, and never cleared here, so each URI
		 * animates once per process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a non-null bitmap for an unseen URI gets the 500 ms fade; the URI is then
				// recorded so repeats skip it.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}

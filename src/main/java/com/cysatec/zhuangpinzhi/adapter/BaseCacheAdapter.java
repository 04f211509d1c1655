/*
 * Base list adapter that holds its rows as string-keyed maps and shows row images through the
 * shared Universal Image Loader instance. The constructor builds one set of display options from
 * the subclass's placeholder resource. displayImage passes those options with a listener that
 * gives each URI a longer fade only the first time it finishes loading. Subclasses supply getView,
 * fill rows through setData and read them through getItem or getData.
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

public abstract class BaseCacheAdapter extends BaseAdapter {

	private DisplayImageOptions options = null;
	protected Context mContext = null;
	public LayoutInflater mInflater = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * initCache runs inside this constructor, before any subclass field initializers, so
	 * getShowImageOnEmpty must not depend on subclass instance fields.
	 */
	protected BaseCacheAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		initCache();
	}
	
	private void initCache() {
		if (options == null) {
			// One resource serves as loading stub, empty-URI image and failure image. Bitmaps are
			// cached in memory and on disk, and each display fades in over 20 ms.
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
	
	/**
	 * Returns the live backing list, so edits made through it show up after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}
	
	@Override
	public HashMap<String, Object> getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id moves with its row when rows are inserted or removed.
		return position;
	}
	
	/**
	 * Appends when bAppend is true and otherwise replaces the rows; null data leaves them
	 * untouched. Observers are not notified here, so the caller follows with notifyDataSetChanged.
	 * The list returned by getData must not be passed back in: replacing would clear it before the
	 * copy, and appending would change it while it is being iterated.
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
		 * Static, so URIs recorded by any instance of this adapter stay recorded for the life of
		 * the process; contains scans the linked list linearly.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only on a URI's first completed load; later loads of the
				// same URI get only the 20 ms fade from the options.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}

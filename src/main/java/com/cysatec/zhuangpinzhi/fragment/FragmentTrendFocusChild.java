/*
 * Shows one item's picture as a page. newInstance stores the index and the item map in the
 * arguments, onCreate reads them back and creates an ImageWorker, and onCreateView returns a new
 * XProgressTrendImageView as the whole view. onActivityCreated then starts the download, which
 * needs both the view and the item map from the earlier steps.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.component.XProgressTrendImageView;

import java.util.HashMap;

public class FragmentTrendFocusChild extends Fragment {

	private XProgressTrendImageView m_focus_image;
	
	protected ImageWorker mImageWorker;
	
	private int position = 0;
	
	//自定义类型 ： HashMap<String,Object>
	private HashMap<String, Object> m_data = null;
	
	/**
	 * Get a new instance of the fragement.
	 * @param position the fragment index which want to create.
	 * @return the instance.
	 */
	public static FragmentTrendFocusChild newInstance(int position,HashMap<String, Object> item) {
		FragmentTrendFocusChild f = new FragmentTrendFocusChild();
		Bundle args = new Bundle();
		args.putInt("position", position);
		// The map travels by serialization, so every value in it must itself be serializable for
		// the arguments to be saved and restored.
		args.putSerializable("data", item);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle bundle = getArguments();
		if(null != bundle) {
			position = bundle.getInt("position");
			m_data = (HashMap<String, Object>) bundle.getSerializable("data");
		}
		
		mImageWorker = ImageWorker.newInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_focus_image = new XProgressTrendImageView(getActivity());
		return m_focus_image;
        
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		m_focus_image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The item must hold a String under "litpic"; surrounding whitespace is trimmed before the
		// address is handed to the view together with the worker.
		m_focus_image.downloadImage(((String)m_data.get("litpic")).trim(), mImageWorker);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}

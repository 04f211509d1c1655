/*
 * Shows one page of a face picker as a grid and returns the tapped face to the host activity. The
 * host supplies a list of maps plus row and column counts through newInstance; the list is bound
 * to the adapter on every resume. A tap opens the map's "icon" entry as an asset, decodes it to a
 * Bitmap and passes it with the map's "tag" to ISelectImageListener.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.adapter.GridViewAdapter;
import com.cysatec.zhuangpinzhi.component.MyGridView;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class ZPZFacePanelFragment extends Fragment 
	{

	/**
	 * Only checked for presence in onCreate.
	 */
	private static final String KEY_CONTENT = "ZPZFacePanelFragment:face";

	private GridViewAdapter mgv_adapter;

	private MyGridView  mgv_face;

	private ArrayList<HashMap<String, Object>> mlist_face;

	/**
	 * Set in onAttach only when the activity implements the interface; otherwise it stays null.
	 */
	private ISelectImageListener mselectListener;

	private View group;
	
	/**
	 * Number of grid columns, read from the "col" argument.
	 */
	private int mColumns = 0;
	
	/**
	 * Read from the "row" argument and used only as the divisor for the column width, so it must
	 * not be zero.
	 */
	private int mRow;

	/**
	 * The list and sizes are held in the arguments, so a page the system recreates reads them back
	 * in onCreate.
	 */
	public static ZPZFacePanelFragment newInstance(ArrayList<HashMap<String, Object>> list, int row, int col) {
		ZPZFacePanelFragment fragment = new ZPZFacePanelFragment();
		Bundle args = new Bundle();
		args.putSerializable("list", list);
		args.putInt("row", row);
		args.putInt("col", col);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read again on each creation, so a recreated page keeps the same faces and
		// sizes.
		mlist_face = (ArrayList<HashMap<String, Object>>) getArguments().getSerializable("list");
		mRow = getArguments().getInt("row");
		mColumns = getArguments().getInt("col");

		if (savedInstanceState != null) {
			savedInstanceState.containsKey(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mgv_face = new MyGridView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mgv_face.setLayoutParams(lp);
		mgv_face.setBackgroundResource(R.drawable.face_item_color_unselected);
		mgv_face.setNumColumns(mColumns);
		mgv_face.setSelector(R.drawable.btn_grid_selector);
		mgv_face.setGravity(Gravity.CENTER);
		// Example: with mRow 4 each column is 160dp/4 = 40dp, in pixels.
		int itemWidth = AppUtil.dip2px(getActivity(),160)/mRow;
		mgv_face.setFadingEdgeLength(0);
		mgv_face.setCacheColorHint(0);
		mgv_face.setColumnWidth(itemWidth);
		// Columns stretch to fill the grid's width, so itemWidth acts as the starting width.
		mgv_face.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mgv_face.setVerticalScrollBarEnabled(true);
		mgv_adapter = new GridViewAdapter(getActivity());
		mgv_face.setAdapter(mgv_adapter);
		mgv_face.setOnItemClickListener(listener);
		return mgv_face;
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// A failed cast is swallowed, which leaves mselectListener null.
			mselectListener = (ISelectImageListener) activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after onCreateView, and data is bound on each resume rather than
		// at creation.
		if (mgv_adapter != null) {
			mgv_adapter.setData(mlist_face);
			mgv_adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(pos);

			InputStream is = null;
			try {
				is = getActivity().getAssets().open(""+map.get("icon"));
				if (is != null) {
					// Any failure opening or decoding the asset is printed and the tap is ignored.
					Bitmap bmp = AppUtil.readBitmap(is);
					is.close();
					mselectListener.OnSelectFaceFinish(""+map.get("tag"), bmp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The host activity implements this; only OnSelectFaceFinish is called here.
	 */
	public interface ISelectImageListener {
		void OnShootingFinish(int type, String path);

		void OnSelectFaceFinish(String face_tag, Bitmap bitmap);
	}
}

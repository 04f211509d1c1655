/*
 * Shows a paged grid of face icons whose set is chosen by a radio group. onCreate builds one
 * FaceFragmentAdapter on the child fragment manager. onCreateView attaches that adapter to the
 * ViewPager, binds the IconPageIndicator to the pager and listens for radio changes. Each change
 * loads a pair of string arrays from resources, hands them to the adapter and makes the indicator
 * recount its pages. Checking the first button before returning fires the listener, so a set is
 * loaded before the view is shown.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.adapter.FaceFragmentAdapter;
import com.cysatec.zhuangpinzhi.component.IconPageIndicator;

public final class ZPZMyFaceControlFragment extends Fragment {

	private ViewPager mPager;

	/**
	 * Parallel arrays, where the code at index i goes with the icon path at index i; both stay
	 * null until a radio button is checked.
	 */
	private String[] mface_code;
	private String[] mface_path;
	private FaceFragmentAdapter mAdapter; 
	private IconPageIndicator mIndicator;

	public static ZPZMyFaceControlFragment newInstance() {

		return new ZPZMyFaceControlFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment instance in onCreate, so a recreated view reuses the same
		// adapter and its data. Its pages live in this fragment's own manager and go with it.
		mAdapter = new FaceFragmentAdapter(getChildFragmentManager());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View group = inflater.inflate(R.layout.layout_face_select,
				container, false);
		mPager = (ViewPager)group.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (IconPageIndicator)group.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		RadioGroup mRadioGroup = (RadioGroup)group.findViewById(R.id.facestyle_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// An id other than the two buttons leaves the adapter's current data unchanged.
				switch(id){
				case R.id.radiobutton1:
					mface_code = ZPZMyFaceControlFragment.this.getActivity().getResources().getStringArray(R.array.ZMR_FACE_PRAISE);
					mface_path = ZPZMyFaceControlFragment.this.getActivity().getResources().getStringArray(R.array.ZMR_FACE_ICON);
					
					// Both branches pass the same 3 and 5, so only the arrays differ between the
					// two sets.
					mAdapter.setData(mface_code, mface_path,3,5);
					// Called after setData so the indicator's page count follows the new data.
					mIndicator.notifyDataSetChanged();
					break;
				case R.id.radiobutton2:
					mface_code = ZPZMyFaceControlFragment.this.getActivity().getResources().getStringArray(R.array.FACE_PRAISE);
					mface_path = ZPZMyFaceControlFragment.this.getActivity().getResources().getStringArray(R.array.FACE_ICON);
					
					mAdapter.setData(mface_code, mface_path,3,5);
					mIndicator.notifyDataSetChanged();
					break;
				}
			}
		});
		
		// The first child of the radio group must be a RadioButton; setChecked calls the listener
		// above.
		RadioButton mRadioButton = (RadioButton)mRadioGroup.getChildAt(0);
		mRadioButton.setChecked(true);   //默认选中第一项
		return group;
	}
	
}

/*
 * Shown when no user is signed in: the menu looks like the home page's, but every entry leads to
 * login. Each entry and the login prompt share one listener that starts ZPZUserLoginActivity
 * through the host activity. It uses request code 4, so the result reaches the activity and not
 * this fragment.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZUserLoginActivity;

public final class ZPZNoLoginFragment extends Fragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View group = inflater.inflate(R.layout.layout_tab_no_login, container, false);
		
		group.findViewById(R.id.person_subject_layout).setOnClickListener(clicklistener);
		group.findViewById(R.id.person_reply_layout).setOnClickListener(clicklistener);
		group.findViewById(R.id.person_follow_layout).setOnClickListener(clicklistener);
		group.findViewById(R.id.person_fans_layout).setOnClickListener(clicklistener);
		group.findViewById(R.id.person_try_layout).setOnClickListener(clicklistener);
		group.findViewById(R.id.person_favoriten_layout).setOnClickListener(clicklistener);
		group.findViewById(R.id.person_seting_layout).setOnClickListener(clicklistener);
		group.findViewById(R.id.iv_person_please_login).setOnClickListener(clicklistener);
		return group;
	}
	
	/**
	 * This field is set when the fragment is constructed, so it is already non-null when
	 * onCreateView attaches it.
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					ZPZUserLoginActivity.class);

			getActivity().startActivityForResult(intent, 4);
		}
	};
	
}

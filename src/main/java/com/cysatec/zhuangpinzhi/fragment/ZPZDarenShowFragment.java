/*
 * Shows a paged, pull-to-refresh list from DarenShowQuery and opens a post's detail screen when a
 * row is tapped. initFlipperChild registers one child view for each PagerType, getQuery supplies a
 * single reused query with paging on, and onUpdateContentView copies its response into the
 * adapter. Refresh and load-more both go back through the base class's refresh and more calls. A
 * tap copies fid, tid, authorid and title into a map and starts ZPZCommentDetailActivity with it.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZCommentDetailActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentDarenShowListAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.DarenShowQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ZPZDarenShowFragment extends ZPZBaseUniversalFragmentSwitcher implements XListView.IXListViewListener {
	
	/**
	 * Built in initContentView; onDestroyView, onCacheTimeOut and onUpdateContentView use it
	 * without a null check.
	 */
	private XListView m_daren_listview = null;

	private FragmentDarenShowListAdapter m_list_adapter = null;

	private DarenShowQuery m_daren_query = null;

	private String m_keyword = null;
	
	/**
	 * Fallback only; onCreate replaces it with the header height dimension in pixels, which
	 * autoRefresh uses.
	 */
	private int defHeight = 50;
	
	public static Fragment newInstance() {
		return new ZPZDarenShowFragment();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Empties the container the list sits in (every child, not only the list) without
		// requesting a layout.
		ViewGroup parent = (ViewGroup) m_daren_listview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
	}
	
	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		more();
	}

	@Override
	protected void onCacheTimeOut(String LastUpdateTime) {
		// On a stale cache the list is reset, stamped with the supplied time and pulled down to
		// reload.
		m_daren_listview.reset();
		m_daren_listview.setLastUpdateTime(LastUpdateTime);
		m_daren_listview.autoRefresh(defHeight);
	}
	
	@Override
	protected UniversalQueryTool getQuery() {
		// Created once and reused, so its page count carries across refresh and load-more.
		if (m_daren_query == null ) {
			m_daren_query = new DarenShowQuery(getActivity());
			m_daren_query.setSinglePage(false);//大人秀支持分页
		}
		return m_daren_query;
	}

	@Override
	protected void initFlipperChild() {
		registerChildView(PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
		registerChildView(PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
		registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
		registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
	}

	private View initContentView() {
		m_daren_listview = new XListView(getActivity());
		// Load-more stays off until the first content page arrives.
		m_daren_listview.setPullLoadEnable(false);
		m_daren_listview.setPullRefreshEnable(true);
		m_daren_listview.setOnItemClickListener(listener);
		m_daren_listview.setDivider(null);
		m_daren_listview.setXListViewListener(this);
		m_daren_listview.setHeaderDividersEnabled(true);
		m_daren_listview.setFadingEdgeLength(0);
		m_daren_listview.setCacheColorHint(0);

		m_list_adapter = new FragmentDarenShowListAdapter(getActivity());
		m_daren_listview.setAdapter(m_list_adapter);
		return m_daren_listview;
	}

	@Override
	protected void onUpdateContentView(PagerType code) {
		if (PagerType.TYPE_CONTENTOK == code) {
			boolean bAppend = false;
			// Page 1 replaces the adapter data and later pages append, e.g. the second load-more
			// yields page 3 and appends.
			if (m_daren_query.getCurPageNum() > 1) {
				bAppend = true;
			}

			m_list_adapter.setData(m_daren_query.m_resp_list_comment,bAppend);
			m_list_adapter.notifyDataSetChanged();

			String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			m_daren_listview.setLastUpdateTime(updateTime);
			// Load-more is switched on after every content page, whatever its size; only the
			// no-data state turns it off.
			m_daren_listview.setPullLoadEnable(true);
		}

		if (PagerType.TYPE_NODATA == code) {
			m_daren_listview.setPullLoadEnable(false);
		}

		// Runs for every state so the header and footer stop showing progress.
		m_daren_listview.reset();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ListView gives header and footer rows a negative id, so only data rows get through.
			if (id >= 0) {
				HashMap<String, Object> tmp_info = (HashMap<String, Object>)parent.getItemAtPosition(position);
				HashMap<String, Object> info = new HashMap<String, Object>();
				// Each value is turned into a string, so a missing key becomes "null"; the map
				// goes into a Bundle under "info", which travels as the "post" extra.
				info.put("fid", ""+tmp_info.get("fid"));
				info.put("tid", ""+tmp_info.get("tid"));
				info.put("authorid", ""+tmp_info.get("authorid"));
				info.put("title", ""+tmp_info.get("title"));
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				Intent intent = new Intent(getActivity(), ZPZCommentDetailActivity.class);
				intent.putExtra("post", bundle);
				getActivity().startActivity(intent);
			}
		}
	};
}

/*
 * Lists comments matching a search keyword, using the same pull-to-refresh list and switcher pages
 * as the other list fragments. newInstance puts the keyword in the arguments, and onCreate copies
 * it into a field. getQuery sends it as the "search_content" parameter of a single
 * SearchCommentQuery that the base class runs and pages. Each result reaches onUpdateContentView,
 * which replaces or appends adapter data and enables or disables loading more. A tap on a row
 * opens the comment detail activity with that row's map.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZCommentDetailActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentSearchResultListAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.SearchCommentQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ZPZSearchResultFragment extends ZPZBaseUniversalFragmentSwitcher
		implements
			XListView.IXListViewListener
{
	private FragmentSearchResultListAdapter m_list_adapter;
	private XListView m_search_listview;
	private SearchCommentQuery m_search_comment = null;
	private String m_keyword = null;
	/**
	 * Fallback only; onCreate sets it from the header dimension before onCacheTimeOut can use it
	 * as the autoRefresh height.
	 */
	private int defHeight = 50;

	public static Fragment newInstance(String keyword)
	{
		ZPZSearchResultFragment f = new ZPZSearchResultFragment();
		Bundle b = new Bundle();
		b.putString("keyword", keyword);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		defHeight = getResources().getDimensionPixelSize(
				R.dimen.xlistview_headerview_default_height);
		m_keyword = getArguments().getString("keyword");
	}

	@Override
	public void onDestroyView()
	{

		super.onDestroyView();
		// The list was created in initContentView; removing the switcher's children lets the same
		// views be attached again when the view is rebuilt.
		ViewGroup p = (ViewGroup) m_search_listview.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}
	}

	@Override
	public void onRefresh()
	{
		refresh();
	}

	@Override
	public void onLoadMore()
	{
		more();
	}

	@Override
	protected void onCacheTimeOut(String LastUpdateTime)
	{
		m_search_listview.reset();
		m_search_listview.setLastUpdateTime(LastUpdateTime);
		// Stale cache: the list first shows when the cached data was saved and is then told to
		// auto-refresh by the header height.
		m_search_listview.autoRefresh(defHeight);

	}

	@Override
	protected UniversalQueryTool getQuery()
	{
		// Only the first call creates the query, so its keyword parameter and page number persist
		// for all later refresh and more calls.
		if (m_search_comment == null)
		{
			m_search_comment = new SearchCommentQuery(getActivity());
			m_search_comment.setSinglePage(false);
			m_search_comment.addParam("search_content", m_keyword);
		}
		return m_search_comment;
	}

	@Override
	protected void initFlipperChild()
	{
		registerChildView(PagerType.TYPE_NODATA,
				R.layout.layout_errinfo_nodata);
		registerChildView(PagerType.TYPE_NONETWORK,
				R.layout.layout_errinfo_nonetwork);
		registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(
				getActivity()));
		registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
	}

	private View initContentView()
	{
		m_search_listview = new XListView(getActivity());
		m_search_listview.setPullLoadEnable(false);
		m_search_listview.setPullRefreshEnable(true);
		m_search_listview.setOnItemClickListener(listener);
		m_search_listview.setDivider(null);
		m_search_listview.setXListViewListener(this);
		m_search_listview.setHeaderDividersEnabled(true);
		m_search_listview.setFadingEdgeLength(0);
		m_search_listview.setCacheColorHint(0);
		m_search_listview
				.setBackgroundColor(Color.parseColor("#fff8ed"));		
		m_list_adapter = new FragmentSearchResultListAdapter(getActivity());
		m_search_listview.setAdapter(m_list_adapter);
		return m_search_listview;
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{

			// Header and footer rows report id -1 and carry no item, so a tap on them opens
			// nothing.
			if (id < 0)
				return;
			HashMap<String, Object> info = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			Bundle bd = new Bundle();
			bd.putSerializable("info", info);
			Intent i = new Intent(getActivity(), ZPZCommentDetailActivity.class);
			i.putExtra("post", bd);
			startActivity(i);
		}
	};

	@Override
	protected void onUpdateContentView(PagerType code)
	{
		if (PagerType.TYPE_CONTENTOK == code)
		{
			boolean bAppend = false;
			// The query's current page picks the mode: 1 rebuilds the list, 3 adds the third page
			// under the first two.
			if (m_search_comment.getCurPageNum() > 1)
			{
				bAppend = true;
			}

			m_list_adapter.setData(m_search_comment.m_resp_list_comment,
					bAppend);
			m_list_adapter.notifyDataSetChanged();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String updateTime = format.format(new Date());
			m_search_listview.setLastUpdateTime(updateTime);

			// With 20 taken as a full page, a response of 20 or more leaves pull-up loading on and
			// 12 switches it off.
			if (m_search_comment.m_resp_list_comment.size() < 20)
			{
				m_search_listview.setPullLoadEnable(false);
			}
			else
			{
				m_search_listview.setPullLoadEnable(true);
			}

		}
		// A search with no results never offers loading more.
		if (PagerType.TYPE_NODATA == code)
		{
			m_search_listview.setPullLoadEnable(false);
		}
		// The list is reset for every page type, including no-network and waiting.
		m_search_listview.reset();

	}
}

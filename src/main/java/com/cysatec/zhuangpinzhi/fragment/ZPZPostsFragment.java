/*
 * Shows the posts of one forum id as a pull-to-refresh list inside the base switcher's pages. The
 * id goes into the arguments in newInstance and is read back in onCreate. getQuery builds one
 * PostsQuery for that id, and the base class runs it. After each load, onUpdateContentView fills
 * or extends the adapter and decides whether pull-up loading stays on. Tapping a row opens the
 * comment detail screen with that row's map.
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
import com.cysatec.zhuangpinzhi.http.PostsQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ZPZPostsFragment extends ZPZBaseUniversalFragmentSwitcher
		implements
			XListView.IXListViewListener
{
	private FragmentSearchResultListAdapter m_list_adapter;
	private XListView mlistview;
	private PostsQuery mPost = null;
	private String mfid = null;
	/**
	 * Pixel height handed to autoRefresh; onCreate overwrites this fallback with the list header's
	 * default-height dimension.
	 */
	private int defHeight = 50;
	DisplayImageOptions options;

	public static Fragment newInstance(String fid)
	{
		ZPZPostsFragment f = new ZPZPostsFragment();
		Bundle b = new Bundle();
		b.putString("fid", fid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		defHeight = getResources().getDimensionPixelSize(
				R.dimen.xlistview_headerview_default_height);
		// Reading the id from the arguments bundle, not a field, keeps it when the system
		// recreates the fragment.
		mfid = getArguments().getString("fid");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ViewGroup p = (ViewGroup) mlistview.getParent();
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
		mlistview.reset();
		mlistview.setLastUpdateTime(LastUpdateTime);
		mlistview.autoRefresh(defHeight);
	}

	@Override
	protected UniversalQueryTool getQuery()
	{
		// Built once and then reused, so the page counter read in onUpdateContentView carries
		// across refresh and load-more; the second argument joins class name and fid, e.g.
		// "PostsQuery12" for fid "12".
		if (mPost == null)
		{
			mPost = new PostsQuery(
					getActivity(),
					PostsQuery.class.getSimpleName() + mfid);
			mPost.setSinglePage(false);
			mPost.addParam("fid", mfid);
		}		
		return mPost;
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
		mlistview = new XListView(getActivity());
		mlistview.setPullLoadEnable(false);
		mlistview.setPullRefreshEnable(true);
		mlistview.setOnItemClickListener(listener);
		mlistview.setDivider(null);
		mlistview.setXListViewListener(this);
		mlistview.setHeaderDividersEnabled(true);
		mlistview.setFadingEdgeLength(0);
		mlistview.setCacheColorHint(0);
		mlistview
				.setBackgroundColor(Color.parseColor("#fff8ed"));
		m_list_adapter = new FragmentSearchResultListAdapter(getActivity());
		mlistview.setAdapter(m_list_adapter);
		return mlistview;
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// ListView gives header and footer rows an id of -1, so taps on them are ignored.
			if (id < 0)
				return;
			// The row item is passed on as a Serializable inside a Bundle stored under the extra
			// "post".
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
		mlistview.reset();
		if (PagerType.TYPE_CONTENTOK == code)
		{
			boolean bAppend = false;
			// Page 1 replaces the adapter data; page 2 or later, reached through load-more, is
			// appended.
			if (mPost.getCurPageNum() > 1)
			{
				bAppend = true;
			}

			m_list_adapter.setData(mPost.m_resp_list_comment, bAppend);
			m_list_adapter.notifyDataSetChanged();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String updateTime = format.format(new Date());
			mlistview.setLastUpdateTime(updateTime);

			// A response under 20 rows is treated as the last page: 15 rows turn pull-up loading
			// off, 20 keep it on.
			if (mPost.m_resp_list_comment.size() < 20)
			{
				mlistview.setPullLoadEnable(false);
			}
			else
			{
				mlistview.setPullLoadEnable(true);
			}

		}
		if (PagerType.TYPE_NODATA == code)
		{
			mlistview.setPullLoadEnable(false);
		}
		reset();
	}
}

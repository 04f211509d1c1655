/*
 * Shows brand categories as an expandable list whose groups come from a BrandTypeQuery created
 * once and given a cache timeout of 86400. onUpdateContentView hands the query's group list to the
 * adapter when the content page is chosen. Expanding a group collapses the others and asks the
 * adapter to fill that group's children, and tapping a child opens the goods list for that
 * subtype.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZGoodsListFragmentActivity;
import com.cysatec.zhuangpinzhi.adapter.BrandCategoryListAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.http.BrandTypeQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.HashMap;

public class ZPZBrandTypeFragment extends ZPZBaseUniversalFragmentSwitcher
{
	private BrandTypeQuery mBrandTypeQuery = null;
	private ExpandableListView  m_listview;
	private BrandCategoryListAdapter  m_list_adapter;
	private String  mQueryCategory;
	private String  mQueryId;
	private String  mSortType;
	private String  mSort;
	
	private int mLastExpanded = -1;
	/**
	 * Takes no arguments; the fragment loads all categories itself.
	 */
	public static Fragment newInstance()
	{
		return new ZPZBrandTypeFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initFlipperChild()
	{
		registerChildView(PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
		registerChildView(PagerType.TYPE_NONETWORK,R.layout.layout_errinfo_nonetwork);
		registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
		registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
	}
	

	private ExpandableListView.OnGroupExpandListener grouplistener = new	ExpandableListView.OnGroupExpandListener() 
	{			
		@Override
		public void onGroupExpand(int groupPosition)
		{	
			// The group being expanded already reports as expanded inside this callback, so every
			// other group is collapsed and only one stays open.
			for(int i =0;i<m_list_adapter.getGroupCount();i++)
			{
				if(i!=groupPosition)
				{
					if(m_listview.isGroupExpanded(groupPosition))
					{
						m_listview.collapseGroup(i);
					}
				}
			}
			// Child rows for the opened group are loaded by the adapter on demand, then the list
			// is redrawn.
			m_list_adapter.UpdateChildData(groupPosition);
			m_list_adapter.notifyDataSetChanged();		
		}
	};
	
	private ExpandableListView.OnChildClickListener Childlistener = new ExpandableListView.OnChildClickListener()
	{
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
		{
			// Children are maps; the "id" and "ks_name" entries become the goods list key and
			// title, and a missing entry becomes the text "null" through string concatenation.
			HashMap<String, Object> m =(HashMap<String, Object>) m_list_adapter.getChild(groupPosition, childPosition);
			if(m!=null)
			{				
				Intent intent = new Intent(getActivity(),ZPZGoodsListFragmentActivity.class);
				intent.putExtra("category", "subtype");
				intent.putExtra("id",""+m.get("id"));
				intent.putExtra("title", ""+m.get("ks_name"));
				startActivity(intent);
			}
			// Returning false leaves the click unconsumed, so the list's default child handling
			// also runs.
			return false;
		}
	};
	
	private View initContentView()
	{
		// Built in code with no layout; the 5 dp divider gives spacing between groups.
		m_listview = new ExpandableListView(getActivity());
		m_listview.setFadingEdgeLength(0);
		m_listview.setCacheColorHint(0);
		m_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
		m_list_adapter = new BrandCategoryListAdapter(getActivity());
		m_listview.setAdapter(m_list_adapter);
		m_listview.setOnGroupExpandListener(grouplistener);
		m_listview.setDividerHeight(AppUtil.dip2px(getActivity(), 5.0f));
		Drawable divider = getActivity().getResources().getDrawable(R.drawable.divider_shape);
		m_listview.setDivider(divider);
		// A null indicator removes the default expand arrow from each group row.
		m_listview.setGroupIndicator(null);
		m_listview.setOnChildClickListener(Childlistener);		
		return m_listview;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The adapter is null until initContentView runs, so the check guards a resume before the
		// content view exists.
		if(m_list_adapter!=null)
			m_list_adapter.setOnScreen(true);
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Clears the container that holds the list when the fragment's view is torn down, while
		// the list itself stays referenced in m_listview.
		ViewGroup v = (ViewGroup)m_listview.getParent();
		if(v != null)
		{
			v.removeAllViewsInLayout();
		}
	}
	
	@Override
	protected void onCacheTimeOut(String LastUpdateTime)
	{

	}

	@Override
	protected UniversalQueryTool getQuery()
	{
		if(mBrandTypeQuery == null)
		{
			mBrandTypeQuery = new BrandTypeQuery(getActivity(),BrandTypeQuery.class.getSimpleName());
			// Set only once, when the query is first created.
			mBrandTypeQuery.setCacheTimeOut(86400);
		}
		return mBrandTypeQuery;
	}

	@Override
	protected void onUpdateContentView(PagerType code)
	{
		if(PagerType.TYPE_CONTENTOK == code )
		{			
			// reset is called below for every pager type, not only after a successful load.
			m_list_adapter.setGroupData(mBrandTypeQuery.m_resp_list_group);
			m_list_adapter.notifyDataSetChanged();
		}
		reset();
	}

}

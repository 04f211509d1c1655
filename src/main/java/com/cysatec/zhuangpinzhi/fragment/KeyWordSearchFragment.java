/*
 * Shows a list of hot search words and opens a search result screen for the one tapped. As a
 * ZPZBaseUniversalFragmentSwitcher it registers one view per PagerType and hands back a
 * HotWordQuery built on first use. When told the state is TYPE_CONTENTOK, it copies the query's
 * hot-word list into the adapter. A tapped row's "keyword" value becomes the "keyword" extra of
 * the launched activity.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZSearchResultActivity;
import com.cysatec.zhuangpinzhi.adapter.KeyWordListAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.http.HotWordQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.util.HashMap;

public class KeyWordSearchFragment extends ZPZBaseUniversalFragmentSwitcher  {
	
	private KeyWordListAdapter m_list_adapter;
	private HotWordQuery m_hotword_query = null;
	private HashMap<String, Object> m_curr_channel = null;
	private int defHeight = 50;
	private ListView m_search_listview;
	private OnUpdateHotWordListener mlistener;
	
	/**
	 * Get a new instance of the fragement.
	 * @return the instance.
	 */
	public static Fragment newInstance() {
		return new KeyWordSearchFragment();
	}	
	

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
		try {
			// The cast succeeds only when the hosting activity implements OnUpdateHotWordListener;
			// otherwise the exception is printed and mlistener is left unchanged.
			mlistener = (OnUpdateHotWordListener) activity;
	    } catch (ClassCastException e) {
	        e.printStackTrace();
	    }
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resources r = getResources();
		// Pixel size of the list header's default height dimension.
		defHeight = r.getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
		
		m_list_adapter = new KeyWordListAdapter(getActivity());
		
		getArguments();
		
		m_curr_channel = new HashMap<String,Object>();
		m_curr_channel.put("channelId", "999999");
		m_curr_channel.put("channelTitle", "今日推荐");
	}
	
	@Override
	protected void initFlipperChild() {
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));

		// Error, waiting and content views are registered by PagerType; the content list is given
		// m_list_adapter, so onCreate must already have created it.
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_CONTENTOK, initContentView());
	}
	
	private View initContentView() {
		 m_search_listview = new ListView(getActivity());
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		 m_search_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
		 m_search_listview.setLayoutParams(lp);
		 m_search_listview.setOnItemClickListener(listener);
		 m_search_listview.setDivider(null);
		 m_search_listview.setHeaderDividersEnabled(false);
		 m_search_listview.setFadingEdgeLength(0);
		 m_search_listview.setCacheColorHint(0);
		 m_search_listview.setAdapter(m_list_adapter);
		return m_search_listview;
	}
	

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the list from its container without triggering a layout pass, so the container
		// drops it when the fragment's view is torn down.
		ViewGroup p = (ViewGroup) m_search_listview.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
	}

	
	@Override
	protected void onCacheTimeOut(String LastUpdateTime) {
	}
	@Override
	protected UniversalQueryTool getQuery() {
		if( null == m_hotword_query ){
			m_hotword_query = new HotWordQuery(getActivity());
			// Built once and then reused, so later calls return the same query and its results; it
			// is limited to a single page.
			m_hotword_query.setSinglePage(true);
		}
		return m_hotword_query;
	}
	
	@Override
	protected void onUpdateContentView(PagerType code) {
		if( PagerType.TYPE_CONTENTOK == code ){
			
			// Page 1 replaces the adapter's rows, while any later page, such as page 2, appends to
			// them.
			boolean isAppend = m_hotword_query.getCurPageNum() > 1 ? true :false;
			m_list_adapter.setData(m_hotword_query.m_resp_list_hotword,isAppend); //设置数据
			m_list_adapter.notifyDataSetChanged();

		}
	}
	


	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows added as headers or footers report an id of -1, so this check lets only adapter
			// rows open a search.
			if (id >= 0) {

				HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),ZPZSearchResultActivity.class);
				// Concatenating with an empty string turns a missing keyword into the text "null"
				// instead of throwing.
				intent.putExtra("keyword", "" + data.get("keyword"));
				
				startActivity(intent);
			}
		}
	
	};
	
	/**
	 * Callback the host activity may implement to receive a hot word's name; onAttach looks for
	 * it.
	 */
	public interface OnUpdateHotWordListener {
        public void onUpdateHotWord(String name);
    }
}

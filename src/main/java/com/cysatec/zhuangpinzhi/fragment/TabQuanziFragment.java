/*
 * Lists the entries of one channel and opens a posts screen for the one tapped. newInstance puts
 * the channel id under "id", onCreate reads it back, and getQuery builds a TrendQuery keyed and
 * filtered by that id. When the switcher reports TYPE_CONTENTOK, the whole list is replaced with
 * the query's data. A tapped row's "fid" and "name" go to ZPZPostsActivity as "fid" and "title".
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZPostsActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentQuanziListAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.http.TrendQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.util.HashMap;

public class TabQuanziFragment extends ZPZBaseUniversalFragmentSwitcher {
	
	private String m_channeld; // 频道id
	private FragmentQuanziListAdapter m_list_adapter;
	private TrendQuery m_trend_query = null;
	private int defHeight = 50;
	private ListView m_listview;
	/**
	 * Get a new instance of the fragement.
	 * @param channeld the channel id.
	 * @return the instance.
	 */
	public static Fragment newInstance(String channeld) {
		TabQuanziFragment f = new TabQuanziFragment();
		Bundle args = new Bundle();
		args.putString("id", channeld);
		f.setArguments(args);
		return f;
	}	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resources r = getResources();
		defHeight = r.getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
		
		final Bundle bundle = getArguments();
		// Requires arguments holding an "id" string, which newInstance supplies.
		m_channeld = bundle.getString("id");
	}
	
	@Override
	protected void initFlipperChild() {
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
		// Same four states as the other list fragments; the content view also creates
		// m_list_adapter, so onUpdateContentView relies on this registration having run first.
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_CONTENTOK, initContentView());
	}
	
	private View initContentView() {
        m_listview = new ListView(getActivity());
        
        m_listview.setOnItemClickListener(listener);
        m_listview.setDivider(null);

        m_listview.setHeaderDividersEnabled(true);
        m_listview.setFadingEdgeLength(0);
        m_listview.setCacheColorHint(0);
        m_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
        m_list_adapter = new FragmentQuanziListAdapter(getActivity());
        m_listview.setAdapter(m_list_adapter);
        
        return m_listview;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the list from its container without a layout pass once the view is destroyed.
		ViewGroup p = (ViewGroup) m_listview.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
	}
	
	@Override
	protected void onCacheTimeOut(String LastUpdateTime) {
	}

	@Override
	protected UniversalQueryTool getQuery() {
		if( null == m_trend_query ){
			// The cache name joins the class name and the channel id, so channel "12" uses
			// "TrendQuery12" and each distinct channel id gets its own name.
			m_trend_query = new TrendQuery(getActivity(),TrendQuery.class.getSimpleName()+m_channeld);
			m_trend_query.setCacheTimeOut(1800);
			m_trend_query.setSinglePage(true);
			// The channel id is sent as "fid" with an empty "req_user"; both params are added
			// once, only when the query is first built.
			m_trend_query.addParam("fid", m_channeld);
			m_trend_query.addParam("req_user","");
		}
		return m_trend_query;
	}
	
	@Override
	protected void onUpdateContentView(PagerType code) {
		if( PagerType.TYPE_CONTENTOK == code ){
			
			// Always passes false, so each update replaces the rows instead of appending.
			m_list_adapter.setData(m_trend_query.m_resp_list_data,false);
			m_list_adapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header and footer rows report id -1, so only data rows navigate.
			if (id >= 0) {

				final HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
				
				HashMap<String, Object> goods_info = new HashMap<String, Object>();
				goods_info.put("fid",data.get("fid"));
				goods_info.put("title",data.get("name"));
						
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", goods_info);
				bundle.putInt("type", 1);
				
				Intent intent = new Intent(getActivity(),ZPZPostsActivity.class);
				intent.putExtra("fid", (String)data.get("fid"));
				// Both values must be Strings for these casts to succeed.
				intent.putExtra("title", (String)data.get("name"));

				startActivity(intent);
			}
		}
	
	};
}

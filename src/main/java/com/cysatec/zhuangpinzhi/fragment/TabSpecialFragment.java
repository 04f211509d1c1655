/*
 * Shows today's comments in a pull-to-refresh list whose first header is a picture pager, both fed
 * by one TodayCommentQuery for the fixed channel "999999". The base switcher's hooks register the
 * state views and return the query. On TYPE_CONTENTOK the comment list fills the list adapter, the
 * image list fills the pager, and load-more is switched on only for full pages. Pull gestures
 * reach refresh() and more() through IXListViewListener, and a cache timeout triggers an automatic
 * refresh. Tapping a row or a pager picture opens ZPZCommentDetailActivity with that item's map
 * under "info" in a "post" bundle.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZCommentDetailActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentSpecialListAdapter;
import com.cysatec.zhuangpinzhi.adapter.FragmentTrendPagerAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.component.XListViewViewPager;
import com.cysatec.zhuangpinzhi.http.TodayCommentQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TabSpecialFragment extends ZPZBaseUniversalFragmentSwitcher implements XListView.IXListViewListener {
	
	private FragmentSpecialListAdapter m_list_adapter;
	private FragmentTrendPagerAdapter m_viepager_adapter;
	private TodayCommentQuery m_today_query = null;
	private HashMap<String, Object> m_curr_channel = null;
	private int defHeight = 50;
	/**
	 * Pager position remembered across view teardown and handed back to the pager after each
	 * content update.
	 */
	private int m_cur_pager = 0;
	private GestureDetector tapGestureDetector;
	private XListView m_listview;
	private XListViewViewPager m_viewpager;
	private View m_header;
	
	
	/**
	 * Get a new instance of the fragement.
	 * @return the instance.
	 */
	public static Fragment newInstance() {
		return new TabSpecialFragment();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resources r = getResources();
		defHeight = r.getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
		
		m_list_adapter = new FragmentSpecialListAdapter(getActivity());
		// The pager adapter is given the child fragment manager, the one that owns fragments
		// nested inside this fragment.
		m_viepager_adapter = new FragmentTrendPagerAdapter(getChildFragmentManager(),getActivity());
		
		getArguments();
		
		m_curr_channel = new HashMap<String,Object>();
		// Fixed channel; its id names the query's cache and is sent as "fid".
		m_curr_channel.put("channelId", "999999");
		m_curr_channel.put("channelTitle", "今日推荐");
	}
	
	@Override
	protected void initFlipperChild() {
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
		registerChildView(ZPZBaseUniversalFragmentSwitcher.PagerType.TYPE_CONTENTOK, initContentView());
	}
	
	private View initContentView() {
        m_listview = new XListView(getActivity());
        
        m_listview.setPullLoadEnable(false);
        // Pull-to-refresh is on from the start; load-more stays off until a page of at least 20
        // comments arrives.
        m_listview.setPullRefreshEnable(true);
        
        m_listview.setOnItemClickListener(listener);
        m_listview.setDivider(null);
        m_listview.setXListViewListener(this);
        m_listview.setHeaderDividersEnabled(true);
        m_listview.setFadingEdgeLength(0);
        m_listview.setCacheColorHint(0);
        m_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
        
        tapGestureDetector = new GestureDetector(getActivity(), new TapGestureListener());
        // The pager is built only once and kept across view recreation, along with its adapter and
        // gesture detector.
        if (null == m_viewpager) {
        	m_viewpager = new XListViewViewPager(getActivity());
        	m_viewpager.setEnableIndicator(true);
        	m_viewpager.setIndicatorDrawable(R.drawable.cover_selector_dot);
        	m_viewpager.setGestureDetector(tapGestureDetector);
        	m_viewpager.setAdapter(m_viepager_adapter);;
        }

        
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_listview_header_title,null);
        // The pager becomes the first header and the title layout the second, both above the
        // comment rows.
        m_listview.addHeaderView(m_viewpager);
        m_listview.addHeaderView(headerView);
        m_listview.setAdapter(m_list_adapter);
        return m_listview;
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if( null != outState ) {
			// Reads the pager's current page, which also updates m_cur_pager, and saves it under
			// "curpage".
			m_cur_pager = m_viewpager.getCurPage();
			outState.putInt("curpage", m_cur_pager);
		}
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Captured before teardown so the next content update can restore the same picture.
		m_cur_pager = m_viewpager.getCurPage();
		ViewGroup p = (ViewGroup) m_listview.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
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
		m_listview.reset();
		m_listview.setLastUpdateTime(LastUpdateTime);
		// Resets the list, shows the stale time and starts a refresh, passing the header height
		// read in onCreate.
		m_listview.autoRefresh(defHeight);
	}

	@Override
	protected UniversalQueryTool getQuery() {
		if( null == m_today_query ){
			// The cache name is the class name plus the channel id, giving
			// "TodayCommentQuery999999".
			m_today_query = new TodayCommentQuery(getActivity(),TodayCommentQuery.class.getSimpleName()+m_curr_channel.get("channelId"));
			m_today_query.setCacheTimeOut(1800);
			m_today_query.setSinglePage(false);
			m_today_query.addParam("fid", m_curr_channel.get("channelId"));
			m_today_query.addParam("req_user","");
		}
		return m_today_query;
	}
	
	@Override
	protected void onUpdateContentView(PagerType code) {
		if( PagerType.TYPE_CONTENTOK == code ){
			// Page 1 replaces the comments and a later page such as 2 appends; the pager always
			// gets the query's full image list.
			boolean bAppend = m_today_query.getCurPageNum() > 1 ? true :false;
			m_list_adapter.setData(m_today_query.m_resp_list_comment,bAppend); //设置数据
			m_list_adapter.notifyDataSetChanged();
			
			m_viepager_adapter.setData(m_today_query.m_resp_list_image);
			m_viepager_adapter.notifyDataSetChanged();
			//记住当前的图片
			m_viewpager.update(m_cur_pager);
			
			// Local time at which the content was shown, formatted like "yyyy-MM-dd HH:mm:ss", for
			// the list's last-updated label.
			String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			
			m_listview.setLastUpdateTime(updateTime);
			
			// Fewer than 20 comments, for example 19, turns load-more off; 20 or more turns it on.
			if( m_today_query.m_resp_list_comment.size() < 20 )
			{
				m_listview.setPullLoadEnable(false);
			}
			else 
			{
				m_listview.setPullLoadEnable(true);
			}
		}
		if( PagerType.TYPE_NODATA == code )
		{
			m_listview.setPullLoadEnable(false);
		}
		// Reset is called for every state, not only for content.
		m_listview.reset();
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header rows report id -1, which keeps taps on the pager and title headers from
			// opening a detail screen.
			if (id >= 0) {

				final HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
						
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", data);
				
				Intent intent = new Intent(getActivity(),ZPZCommentDetailActivity.class);
				intent.putExtra("post", bundle);
				
				startActivity(intent);
			}
		}
	
	};
	
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			int curpage = m_viewpager.getCurPage();
			// The pager's current page is read from the pager's own adapter, which keeps its pages
			// when a later answer (such as the end of the list) empties the query's image list.
			HashMap<String, Object> data = m_viepager_adapter.getItemObject(curpage);
	
			if (data != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", data);
				Intent intent = new Intent(getActivity(), ZPZCommentDetailActivity.class);
				intent.putExtra("post", bundle);
		
				startActivity(intent);
			}
			// Returns true even when no item is found, so every confirmed single tap on the pager
			// is consumed.
			return true;
		}
	}
}

/*
 * Shows a pull-to-refresh list as the content page of a switcher fragment, with one instance
 * shared by every caller. newInstance creates that instance once, and each call replaces its
 * adapter and query. regChildView forwards to the same instance, so it must run after newInstance.
 * Pull gestures call the base class's refresh() and more(), and getQuery supplies the query. A
 * tapped row opens the comment detail screen with that row's map.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cysatec.zhuangpinzhi.activity.ZPZCommentDetailActivity;
import com.cysatec.zhuangpinzhi.adapter.BaseCacheAdapter;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.util.HashMap;

//单例fragment：所有调用方共用同一个实例和同一个XListView
//newInstance每次都会替换adapter和query
public class ZPZXListViewFragment extends ZPZBaseUniversalFragmentSwitcher implements XListView.IXListViewListener{
	
	private static ZPZXListViewFragment mInstance = null;
	private XListView mlistview = null;
	private BaseCacheAdapter madapter = null;
	private UniversalQueryTool mquery = null;
	
	//获取单例并设置入参
	public static Fragment newInstance(BaseCacheAdapter adapter,UniversalQueryTool querytool) {  
        if (mInstance == null) {  
            mInstance = new ZPZXListViewFragment();  
        }  
        // These fields are overwritten on every call, even when the instance already exists, so
        // the latest caller's adapter and query win. A list view that is already built keeps the
        // adapter it was given.
        mInstance.madapter = adapter;
        mInstance.mquery = querytool;
        return mInstance;  
    }
	
	//向单例注册子视图
	public static void regChildView(PagerType type , int rid) {  
        mInstance.registerChildView(type, rid);
    }
	
	//向单例注册子视图
	public static void regChildView(PagerType type , View child) {  
        mInstance.registerChildView(type, child);
    }
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
    	// removeAllViewsInLayout empties the whole parent, not only the list view, so any sibling
    	// views in that parent are removed too.
    	ViewGroup p = (ViewGroup)mlistview.getParent();
    	if( p != null ){
    		p.removeAllViewsInLayout();
    	}
	}
	
	 /**
     * 刷新
     */
    @Override
	public void onRefresh() {
    	refresh();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		more();
	}
	
	@Override
	protected void onCacheTimeOut(String LastUpdateTime) {
		// Runs when cached data is stale: the list is reset and labelled with the last update time
		// before the refresh starts.
		mlistview.reset();
		mlistview.setLastUpdateTime(LastUpdateTime);
        mlistview.autoRefresh(0);
	}

	@Override
	protected void onUpdateContentView(PagerType code) {
		
	}
	
	 @Override
    protected UniversalQueryTool getQuery() {
    	return mquery;
    }

	@Override
	protected void initFlipperChild() {
		registerChildView( PagerType.TYPE_CONTENTOK , initContentView());
	}
	
	private View initContentView() {
		mlistview = new XListView(getActivity());
		mlistview.setPullLoadEnable(false);
		mlistview.setPullRefreshEnable(true);
		mlistview.setOnItemClickListener(listener);
		mlistview.setDivider(null);
		mlistview.setXListViewListener(this);
		mlistview.setHeaderDividersEnabled(true);
		mlistview.setFadingEdgeLength(0);
		mlistview.setCacheColorHint(0);
		mlistview.setBackgroundColor(Color.parseColor("#fff8ed"));
		// The adapter is read at build time, so a later newInstance call does not reach a list
		// view that already exists.
		mlistview.setAdapter(madapter);
		return mlistview;
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override  
        public void onItemClick(AdapterView<?> parent, View view,  
                int position, long id) {  
        	// Rows with a negative id, such as header or footer rows of a HeaderViewListAdapter,
        	// are ignored. Every other row must hold a HashMap, or the cast fails.
        	if (id >= 0){
                HashMap<String,Object> data = (HashMap<String,Object>)parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", data);
                 
                //打开评论详情页
                Intent intent = new Intent(getActivity(), ZPZCommentDetailActivity.class);
                // The map travels under key info inside a bundle stored as extra post, so the
                // detail screen must read those same two keys.
                intent.putExtra("post", bundle);
                startActivity(intent);
        	}
        }  
    };
}

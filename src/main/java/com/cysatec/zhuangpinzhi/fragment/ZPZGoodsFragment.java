/*
 * Shows a goods list filtered by category and sorted as the caller chooses, loaded through one
 * GoodsQuery. load stores the filter and reloads, and getQuery writes the current filter fields
 * into the query on every call. onUpdateContentView fills the adapter, replacing the rows on page
 * 1 and appending on later pages. It turns load more on only when the response holds at least 20
 * items. Tapping a row opens the goods detail screen with that row's id.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZGoodsDetailActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentGoodsListAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.GoodsQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ZPZGoodsFragment extends ZPZBaseFragmentSwitcher implements XListView.IXListViewListener {
    
    /**
     * Created on the first getQuery call and reused after that; only its parameters change between
     * loads.
     */
    private GoodsQuery mGoodsQuery = null; 
    
    private XListView m_listview;
    private FragmentGoodsListAdapter m_list_adapter;
    private String mQueryId;
    
    private String mSort;
    private String mSortType;
    private String mQueryCategory;
    
    private int defHeight = 50;// 头部的默认高度
    
    /**
     * Each call returns a new fragment, so none outlives the screen that holds it.
     */
    public static ZPZGoodsFragment newInstance() {
        return new ZPZGoodsFragment();
    }
    
    /**
     * Stores the filter on this fragment, then reloads. getQuery sends the new values on the
     * next request.
     */
    public void load(String id, String category, String sortType, String sort) {
        // 设置分类与排序条件后重新加载数据
        mQueryCategory = category;
        mSortType = sortType;
        mSort = sort;
        mQueryId = id;
        reLoadData();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
    }
    
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header and footer rows of the list have id -1 and are skipped. The row's id value,
            // which must be a String for the cast, is sent as goodsid.
            if (id >= 0) {
                HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ZPZGoodsDetailActivity.class);
                intent.putExtra("goodsid", (String)(data.get("id")));
                ZPZGoodsFragment.this.startActivity(intent);
            }
        }        
    };
    

    @Override
    protected void initFlipperChild() {
        registerChildView(PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
        registerChildView(PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
        registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
        registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
    }
    
    private View initContentView() {
        m_listview = new XListView(getActivity());
        // Pull-to-refresh is on from the start; load more waits for the first page of content.
        m_listview.setPullRefreshEnable(true);
        m_listview.setPullLoadEnable(false);
        m_listview.setOnItemClickListener(listener);
        m_listview.setDivider(null);
        m_listview.setHeaderDividersEnabled(true);
        m_listview.setXListViewListener(this);
        m_listview.setFadingEdgeLength(0);
        m_listview.setCacheColorHint(0);
        m_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
        m_list_adapter = new FragmentGoodsListAdapter(getActivity());
        m_listview.setAdapter(m_list_adapter);
        return m_listview;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // m_listview comes from initContentView. The container that holds it is emptied when the
        // view is torn down.
        ViewGroup p = (ViewGroup) m_listview.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
    }
    
    /**
     * Nothing happens on a stale cache here, unlike the detail and free-trial screens, which
     * refresh automatically.
     */
    @Override
    protected void onCacheTimeOut(String LastUpdateTime) {
        
    }    
    
    @Override
    protected UniversalQueryTool getQuery() {
        if (mGoodsQuery == null){
            mGoodsQuery = new GoodsQuery(getActivity());
            }
        // These calls run every time, not only at creation, so the category id, category, sort and
        // sort type from the latest load go out with the next request. Before any load, all four
        // are null.
        mGoodsQuery.setSinglePage(false);
        mGoodsQuery.addParam("category_id", mQueryId);
        mGoodsQuery.addParam("category", mQueryCategory);
        mGoodsQuery.addParam("sort", mSort);
        mGoodsQuery.addParam("sort_type", mSortType);
        return mGoodsQuery;
    }
    
    @Override
    protected void onUpdateContentView(PagerType code) {
        if (PagerType.TYPE_CONTENTOK == code) {
            boolean isAppendData = false;
            // Page numbers above 1 append to the adapter; page 1 replaces its rows.
            if (mGoodsQuery.getCurPageNum() > 1) {
                isAppendData = true;
            }
            m_list_adapter.setData(mGoodsQuery.m_resp_list_goods, isAppendData);
            m_list_adapter.notifyDataSetChanged();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String updateTime = formatter.format(new Date());
            m_listview.setLastUpdateTime(updateTime);
            // With fewer than 20 items in the response, no further page is offered: 12 items turns
            // load more off, and 20 turns it on.
            if (mGoodsQuery.m_resp_list_goods.size() < 20) {
            	m_listview.setPullLoadEnable(false);
            } else {
            	m_listview.setPullLoadEnable(true);
            }
        }
        if (PagerType.TYPE_NODATA == code) {
            m_listview.setPullLoadEnable(false);
        }
        m_listview.reset();
        // Besides the list's own reset, the switcher's reset is called as well, which the other
        // two fragments do not do.
        reset();
    }
    
    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        more();
    }
    
}

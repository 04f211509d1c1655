/*
 * Shows free-trial items in a pull-to-refresh list that is filled from one FreeTrialQuery.
 * initFlipperChild registers one view for each PagerType, and the list and its adapter are built
 * for the content state. onUpdateContentView then copies the query's trial list into the adapter:
 * it replaces the rows on page 1 and appends them on later pages. Pull gestures call refresh and
 * more, and a stale cache starts an automatic refresh. Tapping a row opens the trial detail screen
 * with that row's aid.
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
import com.cysatec.zhuangpinzhi.activity.ZPZTrialDetailActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentTrialGoodsListAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.FreeTrialQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ZPZFreetrialFragment extends ZPZBaseUniversalFragmentSwitcher implements XListView.IXListViewListener {

    /**
     * Built once by getQuery. onUpdateContentView reads its page number and trial list, so
     * getQuery must have run before content arrives.
     */
    private FreeTrialQuery m_freetrial_query = null;
    
    private XListView m_search_listview;
    
    private FragmentTrialGoodsListAdapter m_list_adapter;
    
    /**
     * Pixel height passed to autoRefresh. The value 50 holds only until onCreate loads the
     * dimension resource.
     */
    private int defHeight = 50;
    
    public static Fragment newInstance() {
        return new ZPZFreetrialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
    }
    
    /**
     * Rows are HashMaps from the adapter. ListView header and footer rows report id -1, so the id
     * check skips them. The aid value must be a String, or the cast throws.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (id >= 0) {
                HashMap<String, Object> data = (HashMap<String, Object>) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(getActivity(),
                        ZPZTrialDetailActivity.class);
                intent.putExtra("aid", (String)(data.get("aid")));
                ZPZFreetrialFragment.this.startActivity(intent);
            }
        }
    };
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // m_search_listview is set in initContentView, which initFlipperChild calls. This step
        // empties every child of the container that holds the list.
        ViewGroup p = (ViewGroup) m_search_listview.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
    }

    @Override
    protected void initFlipperChild() {
        registerChildView(PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
        registerChildView(PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
        registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
        registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
    }
    
    private View initContentView() {
        m_search_listview = new XListView(getActivity());
        m_search_listview.setPullLoadEnable(false);
        m_search_listview.setPullRefreshEnable(true);
        m_search_listview.setOnItemClickListener(listener);
        m_search_listview.setDivider(null);
        m_search_listview.setXListViewListener(this);
        m_search_listview.setHeaderDividersEnabled(true);
        m_search_listview.setFadingEdgeLength(0);
        m_search_listview.setCacheColorHint(0);
        m_search_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
        m_list_adapter = new FragmentTrialGoodsListAdapter(getActivity());
        m_search_listview.setAdapter(m_list_adapter);
        return m_search_listview;
    }
    
    @Override
    protected void onUpdateContentView(PagerType code) {
        if (PagerType.TYPE_CONTENTOK == code) {
            boolean isAppendData = false;
            // Page 1 means a fresh load or a refresh, so the rows are replaced. Page 2 and later
            // come from load more and are appended.
            if (m_freetrial_query.getCurPageNum() > 1) {
                isAppendData = true;
            }
            m_list_adapter.setData(m_freetrial_query.m_resp_list_trial, isAppendData);
            m_list_adapter.notifyDataSetChanged();
            // Local time of this fill, to the second, shown as the list's last update time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String updateTime = formatter.format(new Date());
            m_search_listview.setLastUpdateTime(updateTime);
            // Load more starts disabled in initContentView and is switched on only once content
            // has arrived. The no-data branch switches it off again.
            m_search_listview.setPullLoadEnable(true);
        }
        if (PagerType.TYPE_NODATA == code) {
            m_search_listview.setPullLoadEnable(false);
        }
        // Runs for every PagerType, after the branches above.
        m_search_listview.reset();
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
        // Shows the cached data's update time, then starts an automatic refresh with header height
        // defHeight.
        m_search_listview.reset();
        m_search_listview.setLastUpdateTime(LastUpdateTime);
        m_search_listview.autoRefresh(defHeight);
    }
    
    @Override
    protected UniversalQueryTool getQuery() {
        if (m_freetrial_query == null){
            m_freetrial_query = new FreeTrialQuery(getActivity(), FreeTrialQuery.class.getSimpleName());
            // Set only when the query is first created: cache timeout 300, paging allowed, and fid
            // fixed to try. The query name is the class name alone, so it is the same for every
            // instance.
            m_freetrial_query.setCacheTimeOut(300);
            m_freetrial_query.setSinglePage(false);
            m_freetrial_query.addParam("fid", "try");
        }
        return m_freetrial_query;
    }    
}

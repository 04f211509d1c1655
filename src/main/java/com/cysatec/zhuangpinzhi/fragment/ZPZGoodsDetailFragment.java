/*
 * Shows one product: a header view with its name, image and a table of properties, above a list of
 * its comments, all taken from a GoodsDetailQuery whose name includes the product id.
 * onUpdateContentView fills the comment adapter, appending after page 1, then sets the header
 * fields and rebuilds the property rows. btnlistener checks for a logged-in user, submits a
 * TrailQualificationQuery and shows a progress dialog. cachelistener handles the reply by opening
 * the try-on screen or showing a message, and then closes the dialog. Without a user id,
 * btnlistener opens the login screen instead.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZTryOnActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZUserLoginActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentGoodsReplyListAdapter;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.GoodsDetailQuery;
import com.cysatec.zhuangpinzhi.http.TrailQualificationQuery;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZPZGoodsDetailFragment extends ZPZBaseUniversalFragmentSwitcher
        implements XListView.IXListViewListener {
    private View m_root_group = null;
    private WebView m_webview;
    private XListView m_detail_listview;
    private FragmentGoodsReplyListAdapter m_list_adapter;
    private View m_view_head;
    private GoodsDetailQuery m_goodsdetail_query = null;
    /**
     * Set only by newInstance. It is used in the query name, as product_id, and as aid for both
     * the qualification check and the try-on screen.
     */
    private String mGoodsId = null;
    /**
     * Replaced by a new query on each button click. cachelistener reads mIsPermission and the
     * response head from the most recent one.
     */
    private TrailQualificationQuery mQualificationQuery;
    
    private int defHeight = 50;
    /**
     * Created by openProgressDialog and dismissed in cachelistener once the qualification reply
     * arrives.
     */
    private ProgressDialog progress;
    private ImageWorker mImageWorker;

    public static Fragment newInstance(String goodsId) {
        ZPZGoodsDetailFragment f = new ZPZGoodsDetailFragment();
        f.mGoodsId = goodsId;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defHeight = getResources().getDimensionPixelSize(
                R.dimen.xlistview_headerview_default_height);
        // 初始化图片加载器
        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        // Image requests for this fragment use 150 dip in each direction, converted to pixels by
        // AppUtil.dip2px, with a placeholder drawable while loading. The params are registered
        // under this class's name.
        cacheParams.reqHeight = AppUtil.dip2px(getActivity(), 150);// 150dip
        cacheParams.reqWidth = AppUtil.dip2px(getActivity(), 150);// 150dip
        cacheParams.loadingResId = R.drawable.btn_menu_shape_bg;
        mImageWorker = ImageWorker.newInstance(getActivity());
        mImageWorker.addParams(getClass().getName(), cacheParams);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        }
    };

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        more();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup p = (ViewGroup) m_detail_listview.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
    }
    
    /**
     * * 显示试穿等待动画
     */
    private void openProgressDialog() {
            // show creates an indeterminate dialog that cannot be cancelled; setCancelable then
            // lets the back key close it.
            progress = ProgressDialog.show(getActivity(), null, "正在进入...", true, false);
            progress.setCancelable(true);      
    };

    @Override
    protected void initFlipperChild() {
        registerChildView(PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
        registerChildView(PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
        registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
        registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
    }

    private View initContentView() {
        m_detail_listview = new XListView(getActivity());
        m_detail_listview.setPullLoadEnable(false);
        // Pull-to-refresh is off on this screen, unlike the goods and free-trial lists. Load more
        // stays off until content arrives.
        m_detail_listview.setPullRefreshEnable(false);
        m_detail_listview.setOnItemClickListener(listener);
        m_detail_listview.setDivider(null);
        m_detail_listview.setXListViewListener(this);
        m_detail_listview.setHeaderDividersEnabled(true);
        m_detail_listview.setFadingEdgeLength(0);
        m_detail_listview.setCacheColorHint(0);
        m_detail_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
        m_list_adapter = new FragmentGoodsReplyListAdapter(getActivity());

        // The header is inflated without a parent and added before setAdapter, because older
        // ListView versions reject headers added after an adapter is set.
        m_view_head = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_goodsdetail_head, null);
        m_detail_listview.addHeaderView(m_view_head);
        m_detail_listview.setAdapter(m_list_adapter);
        return m_detail_listview;
    }

    @Override
    protected void onUpdateContentView(PagerType code) {
        if (PagerType.TYPE_CONTENTOK == code) {
            boolean isAppendData = false;
            // Page numbers above 1 append comments to the adapter; page 1 replaces them.
            if (m_goodsdetail_query.getCurPageNum() > 1) {
                isAppendData = true;
            }

            m_list_adapter.setData(m_goodsdetail_query.m_resp_list_comment,
                    isAppendData);
            m_list_adapter.notifyDataSetChanged();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String updateTime = formatter.format(new Date());
            m_detail_listview.setLastUpdateTime(updateTime);
            // This setting is overridden below, where the comment count decides whether load more
            // stays on.
            m_detail_listview.setPullLoadEnable(true);

            ((TextView) m_view_head.findViewById(R.id.tv_goods_name))
                    .setText("" + m_goodsdetail_query.m_resp_hm_property.get("title"));
            
            ImageView iv_icon = (ImageView) m_view_head.findViewById(R.id.iv_goods_icon);
            // The images value becomes a string through concatenation, so a missing key turns into
            // the text null before it reaches loadBitmap. The loaded bitmap goes into iv_icon.
            mImageWorker.loadBitmap(m_goodsdetail_query.m_resp_hm_property.get("images") + "", iv_icon);
                
            
            // Property rows are rebuilt from the same response on every content update.
            addPropertyRow();
            // Load more is enabled only for more than 20 comments: 21 turns it on, while 20 or
            // none leaves it off.
            if (m_goodsdetail_query.m_resp_list_comment != null
                    && m_goodsdetail_query.m_resp_list_comment.size() > 20) {
                m_detail_listview.setPullLoadEnable(true);
            } else {
                m_detail_listview.setPullLoadEnable(false);
            }
        }
        if (PagerType.TYPE_NODATA == code) {
            m_detail_listview.setPullLoadEnable(false);
        }
        m_detail_listview.reset();
    }

    @Override
    protected void onCacheTimeOut(String LastUpdateTime) {
        // Shows the cached update time, then starts an automatic refresh with header height
        // defHeight.
        m_detail_listview.reset();
        m_detail_listview.setLastUpdateTime(LastUpdateTime);
        m_detail_listview.autoRefresh(defHeight);
    }

    @Override
    protected UniversalQueryTool getQuery() {
        // Built once per fragment. Its name joins the class name and the goods id, so each product
        // gets a different name. Paging is allowed, and product_id carries the id.
        if (m_goodsdetail_query == null) {
            m_goodsdetail_query = new GoodsDetailQuery(getActivity(),
                    GoodsDetailQuery.class.getSimpleName() + mGoodsId);
            m_goodsdetail_query.setSinglePage(false);
            m_goodsdetail_query.addParam("product_id", mGoodsId);
        }
        return m_goodsdetail_query;
    }

    private View.OnClickListener btnlistener = new View.OnClickListener() {
        public void onClick(View v) {
        	// A null uid is taken to mean no one is logged in, so the login screen opens instead
        	// of the check.
        	String Uid = AccountPreference.getUid(getActivity());
        		if (Uid != null) {
                    // A fresh single-page query is built on every click, carrying the user, the
                    // product id as aid, and fid set to try. The dialog opens right after submit,
                    // and cachelistener dismisses it.
                    mQualificationQuery = new TrailQualificationQuery(getActivity());
            		mQualificationQuery.addParam("req_user", Uid);
                    mQualificationQuery.addParam("aid", mGoodsId);
                    mQualificationQuery.addParam("fid", "try");
                    mQualificationQuery.setSinglePage(true);
            		mQualificationQuery.setCacheListener(cachelistener);
            		mQualificationQuery.submit();
            		openProgressDialog();
        		} else {
                    Intent intent = new Intent(getActivity(), ZPZUserLoginActivity.class);  
                    startActivity(intent);
        		}
        	
        }
    };

    private BaseHttpConnection.IDataResultListener cachelistener = new BaseHttpConnection.IDataResultListener() {

        public void resultDataHasArrived(int result) {

            // Only result 200 counts as a reply. The query's mIsPermission flag then chooses
            // between the try-on screen and a toast showing the msg field of the response head.
            if (result == 200) {
            	if (mQualificationQuery.mIsPermission) {	
                    Intent intent = new Intent(getActivity(), ZPZTryOnActivity.class);  
    		        intent.putExtra("aid", mGoodsId);
                    startActivity(intent);
            	} else {
                    Toast.makeText(getActivity(), mQualificationQuery.m_resp_hm_head.get("msg") + "", Toast.LENGTH_SHORT).show();
            	}
            } else {
                Toast.makeText(getActivity(), "通信错误", Toast.LENGTH_SHORT).show();
            }
            // Reached on every path, success or failure, so the dialog opened by
            // openProgressDialog is closed.
            progress.dismiss();
        }

        // Stale-cache notices are ignored for this query.
        public void fromFileCacheTimeOut(String LastUpdateTime) {

        }
    };	   

    
    
    /**
     * Four rows are built from the same item layout: brand, category, price with unit, and product
     * detail.
     */
    private void addPropertyRow(){
        int propertyCount = m_goodsdetail_query.m_resp_hm_property.size();

        View tabrow;
        TextView tv_value;
        LinearLayout m_tableLayout =(LinearLayout) m_view_head.findViewById(R.id.tableLayout);
        // Old rows are removed first, so repeated content updates do not stack duplicate rows.
        m_tableLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // 所属品牌
    	tabrow = mInflater.inflate(R.layout.layout_goods_baseinfo_item, null);
        ((TextView) tabrow.findViewById(R.id.goods_category_name)).setText("所属品牌");
        tv_value = (TextView) tabrow.findViewById(R.id.goods_category_content); 
        tv_value.setText(m_goodsdetail_query.m_resp_hm_property.get("brand") + "");
        m_tableLayout.addView(tabrow);  
        
        // 所属分类
    	tabrow = mInflater.inflate(R.layout.layout_goods_baseinfo_item, null);
        ((TextView) tabrow.findViewById(R.id.goods_category_name)).setText("所属分类");
        tv_value  = (TextView) tabrow.findViewById(R.id.goods_category_content); 
        tv_value.setText(m_goodsdetail_query.m_resp_hm_property.get("ks_name") + "");  
        m_tableLayout.addView(tabrow);      
        
             
        // 参考价格/规格 
    	tabrow = mInflater.inflate(R.layout.layout_goods_baseinfo_item, null);
        ((TextView) tabrow.findViewById(R.id.goods_category_name)).setText("参考价格/规格");
        tv_value  = (TextView) tabrow.findViewById(R.id.goods_category_content); 
        // Price and unit are joined without a separator: price 99 and unit ml give 99ml. A missing
        // unit appends the text null.
        tv_value.setText(m_goodsdetail_query.m_resp_hm_property.get("price") + "" +
        		m_goodsdetail_query.m_resp_hm_property.get("unit") );
        m_tableLayout.addView(tabrow);  
        
        // 产品介绍
    	tabrow = mInflater.inflate(R.layout.layout_goods_baseinfo_item, null);
        ((TextView) tabrow.findViewById(R.id.goods_category_name)).setText("产品介绍");
        tv_value = (TextView) tabrow.findViewById(R.id.goods_category_content); 
        tv_value.setText(m_goodsdetail_query.m_resp_hm_property.get("detail") + "");
        // The last row hides its divider line.
        tabrow.findViewById(R.id.goods_griddbox_line).setVisibility(View.GONE);
        m_tableLayout.addView(tabrow);
    }
}

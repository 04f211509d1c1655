/*
 * Shows one post and its replies in a pull-to-refresh list, with the post itself in a header row:
 * title, author, date, level, medal icons, avatar and HTML body. initFlipperChild registers one
 * child view for each PagerType, and getQuery supplies a PostsDetailQuery built once per fragment
 * for this fid and tid. onUpdateContentView receives the resulting state and, for TYPE_CONTENTOK,
 * reads the query's response fields into the header and the reply adapter. The hosting activity
 * must implement OnCommentOptionListener; it receives the post map and the favourite status, and
 * is told to reset whenever the list is touched.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.adapter.FragmentDetailReplyAdapter;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.component.MyWebView;
import com.cysatec.zhuangpinzhi.component.RoundAngleImageView;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.PostsDetailQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ZPZCommentDetailFragment extends 
		ZPZBaseUniversalFragmentSwitcher implements XListView.IXListViewListener {

	/**
	 * Built in initContentView; onDestroyView, onUpdateContentView and onCacheTimeOut dereference
	 * it without a null check, so they rely on the content view having been built first.
	 */
	private XListView m_detail_listview = null;
	
	private FragmentDetailReplyAdapter m_list_adapter = null;


	private ImageWorker  mImageWorker = null;

	private View m_root_group = null;

	/**
	 * Created lazily in getQuery and reused, so its page number and response fields persist across
	 * refresh and load-more.
	 */
	private PostsDetailQuery m_postdetail_query = null;//帖子详细内容查询
	
	private String mtid = null;
	private  String mfid;
	/**
	 * Fallback only; onCreate replaces it with the header height dimension in pixels, which
	 * autoRefresh uses to pull the header open.
	 */
	private int defHeight = 50;
	/**
	 * Taken from the hosting activity in onAttach and also handed to the reply adapter, so reply
	 * rows report to the same host.
	 */
	private OnCommentOptionListener mlistener;
	
	/**
	 * Callbacks the hosting activity must implement; onAttach fails if it does not.
	 */
	static public interface OnCommentOptionListener {
		void OnUpdateFavorStatus(boolean status);
		void OnCommentDetail(HashMap<String, Object> info);
		void OnReplyComment(HashMap<String, Object> info);
		void OnReset();
	}
	
	/**
	 * fid and tid travel in the arguments bundle so onCreate can read them back, including after
	 * the system recreates the fragment; onCreate reads getArguments() without a null check, so
	 * instances should come from here.
	 */
	public static ZPZCommentDetailFragment newInstance(String fid, String tid) {
		ZPZCommentDetailFragment f = new ZPZCommentDetailFragment();
		Bundle args = new Bundle();
		args.putString("fid", fid);
		args.putString("tid", tid);
		f.setArguments(args);
		return f;
	}

	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails when the activity lacks the interface, and the rethrown exception
			// carries the activity's toString as its message, so attaching stops at once.
			mlistener = (OnCommentOptionListener) activity;
		}catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		defHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
		Bundle bundle = this.getArguments();
		mfid = bundle.getString("fid");
		mtid = bundle.getString("tid");

		// Avatar and medal images are requested at 338dp square with memory caching off, show the
		// given drawable while loading, and are registered under this class's name.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqHeight = AppUtil.dip2px(getActivity(), 338);
		cacheParams.reqWidth = AppUtil.dip2px(getActivity(), 338);
		cacheParams.memoryCacheEnabled = false;//关闭内存缓存
		cacheParams.loadingResId = R.drawable.btn_menu_shape_bg;
		mImageWorker = ImageWorker.newInstance(getActivity());
		mImageWorker.addParams(getClass().getName(), cacheParams);
	}
	
	/**
	 * Forces a fresh load with the current time as the header's last-update text; it does nothing
	 * until the content view exists.
	 */
	public void reloading() {
		String LastUpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if(m_detail_listview != null) {
			m_detail_listview.reset();
			m_detail_listview.setLastUpdateTime(LastUpdateTime);
			m_detail_listview.autoRefresh(defHeight);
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
	public void onDestroyView() {
		super.onDestroyView();
		// Empties the container the list currently sits in (every child, not only the list)
		// without requesting a layout; a null parent means the list was never attached.
		ViewGroup parent = (ViewGroup) m_detail_listview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
	}
	
	@Override
	protected void initFlipperChild() {
		registerChildView(PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
		registerChildView(PagerType.TYPE_NONETWORK, R.layout.layout_errinfo_nonetwork);
		registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
		// The content view is built here, so the list, adapter and header exist only after this
		// call.
		registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
	}
	
	private View initContentView() {
		m_detail_listview = new XListView(getActivity());
		m_detail_listview.setPullLoadEnable(false);
		m_detail_listview.setPullRefreshEnable(true);
		m_detail_listview.setDivider(null);
		m_detail_listview.setXListViewListener(this);
		m_detail_listview.setHeaderDividersEnabled(true);
		m_detail_listview.setFadingEdgeLength(0);
		m_detail_listview.setCacheColorHint(0);
		m_detail_listview.setBackgroundColor(Color.parseColor("#fff8ed"));
		
		m_list_adapter = new FragmentDetailReplyAdapter(getActivity());
		// The header holds the post body, so reply rows come after it in list positions.
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_myselectview, null);
		m_detail_listview.addHeaderView(mHeadView);
		m_detail_listview.setAdapter(m_list_adapter);
		// Every touch on the list goes through mTouchListener, which tells the host to reset on
		// ACTION_DOWN.
		m_detail_listview.setOnTouchListener(mTouchListener);
		
		return m_detail_listview;
	}
	private View mHeadView;
	private View m_view_head;
	private WebView m_webview;
	private MyWebView mWebView;
	
	private RoundAngleImageView head_img_bg;
	@Override
	protected void onUpdateContentView(PagerType code) {
		if (PagerType.TYPE_CONTENTOK == code) {
			
			// Page numbers above 1 come from load-more and are appended; page 1 replaces the list.
			// Example: refresh gives page 1 and replaces, one load-more then gives page 2 and
			// appends.
			boolean bAppend = false;
			if (m_postdetail_query.getCurPageNum() > 1) {
				bAppend = true;
			}

			m_list_adapter.setData(m_postdetail_query.m_resp_list_reply,bAppend);
			m_list_adapter.setListener(mlistener);
			m_list_adapter.notifyDataSetChanged();
			
			// The whole post map goes to the host, which can use it for its own views.
			mlistener.OnCommentDetail(m_postdetail_query.m_resp_hm_post);
			String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			m_detail_listview.setLastUpdateTime(updateTime);
			m_detail_listview.setPullLoadEnable(true);
			
			TextView tx_detail_title = (TextView) mHeadView.findViewById(R.id.article_title);
			TextView tx_head_name = (TextView) mHeadView.findViewById(R.id.article_name);
			TextView tx_head_date = (TextView) mHeadView.findViewById(R.id.article_date);
			TextView tx_head_level = (TextView) mHeadView.findViewById(R.id.article_level);
			
			// Concatenating with "" turns a missing key into the text "null" instead of throwing.
			tx_detail_title.setText(""+m_postdetail_query.m_resp_hm_post.get("title"));
			tx_head_name.setText(""+m_postdetail_query.m_resp_hm_post.get("author"));
			tx_head_date.setText(""+m_postdetail_query.m_resp_hm_post.get("dateline"));
			tx_head_level.setText(""+m_postdetail_query.m_resp_hm_post.get("grouptitle"));
			
			View medal_view = mHeadView.findViewById(R.id.medal_layout);
			// The medal row appears only when an image list came back; the container is emptied
			// first so that a refresh does not stack duplicate icons, and each icon is 15dp square
			// with a 5dp right margin.
			if(m_postdetail_query.m_resp_list_image != null) {
				medal_view.setVisibility(View.VISIBLE);
				LinearLayout mContainer = (LinearLayout) medal_view.findViewById(R.id.img_container);
				mContainer.removeAllViews();
				int size = m_postdetail_query.m_resp_list_image.size();
				for(int i=0; i<size; i++) {
					ImageView img = new ImageView(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							AppUtil.dip2px(getActivity(), 15), AppUtil.dip2px(getActivity(), 15));
					lp.gravity = Gravity.CENTER_VERTICAL;
					lp.rightMargin = AppUtil.dip2px(getActivity(), 5);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageWorker.loadBitmap(m_postdetail_query.m_resp_list_image.get(i), img);
					mContainer.addView(img);
				}
			} else {
				medal_view.setVisibility(View.GONE);
			}
			
			// Only a status string starting with "1" counts as favourited; every other value
			// reports false.
			boolean isfav = m_postdetail_query.mfavorstatus.startsWith("1");
			mlistener.OnUpdateFavorStatus(isfav);
			
			head_img_bg = (RoundAngleImageView) mHeadView.findViewById(R.id.article_icon);
			mImageWorker.loadBitmap(""+m_postdetail_query.m_resp_hm_post.get("user_img"), head_img_bg, null);
			
			mWebView = (MyWebView) mHeadView.findViewById(R.id.web_content);
			String html = "" + m_postdetail_query.m_resp_hm_post.get("content");
	        // The post body is rendered from the HTML string itself, with a null base URL.
	        mWebView.loadDataWithBaseURL(null, html,"text/html", "UTF-8","");
			
			// Overrides the earlier enable: load-more stays on only when this page held at least
			// 20 replies. Example: 20 replies keeps it on, 12 replies or a null list turns it off.
			if(m_postdetail_query.m_resp_list_reply != null) {
				int size = m_postdetail_query.m_resp_list_reply.size();
				if(size >= 20) {
					m_detail_listview.setPullLoadEnable(true);
				} else {
					m_detail_listview.setPullLoadEnable(false);
				}
			} else {
				m_detail_listview.setPullLoadEnable(false);
			}
			
		}
		
		// An empty result turns load-more off.
		if (PagerType.TYPE_NODATA == code) {
			m_detail_listview.setPullLoadEnable(false);
		}
		
		// Runs for every state, errors included, so the list header and footer always stop their
		// loading display.
		m_detail_listview.reset();
		reset();
	}

	@Override
	protected void onCacheTimeOut(String LastUpdateTime) {
		m_detail_listview.reset();
		m_detail_listview.setLastUpdateTime(LastUpdateTime);
		m_detail_listview.autoRefresh(defHeight);
	}

	@Override
	protected UniversalQueryTool getQuery() {
		if (m_postdetail_query == null ) {
			// The second argument joins the query class name with mtid, so it differs from post to
			// post.
			m_postdetail_query = new PostsDetailQuery(getActivity(),(PostsDetailQuery.class.getSimpleName()+mtid));
			m_postdetail_query.setSinglePage(false);
			m_postdetail_query.addParam("fid", mfid);
			m_postdetail_query.addParam("tid", mtid);
			String mUId = AccountPreference.getUid(getActivity()) ;
			// req_user is sent only when an account uid is stored.
			if(mUId != null ){
				m_postdetail_query.addParam("req_user", mUId);
			}
		}
		return m_postdetail_query;
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (id >= 0) {
				@SuppressWarnings("unused")
				HashMap<String, Object> info = (HashMap<String, Object>) parent.getItemAtPosition(position);
			}
		}
	};
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@SuppressWarnings("unused")
		Intent intent = null;
		// Returns false so the list still scrolls and handles the touch after the host is
		// notified.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mlistener.OnReset();
			}
			return false;
		}
	};
}

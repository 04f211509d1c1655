/*
 * Base fragment that shows one status page at a time in a ViewFlipper and loads its data again
 * each time it resumes. Subclasses add the pages through registerChildView from initFlipperChild
 * and supply the query from getQuery. onResume calls reLoadData, which submits that query with
 * focusListener attached. The listener turns the result code into a page change or, once
 * bFirstLoadSucc is set, into a toast plus an onUpdateContentView call. A connectivity receiver
 * registered in onCreate keeps m_WifiActive current.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cysatec.zhuangpinzhi.app.bitmapfun.Utils;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.DiskCache;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;
import com.cysatec.zhuangpinzhi.util.AppUtil;
import com.cysatec.zhuangpinzhi.util.TypeDefine;

import java.io.File;
import java.util.HashMap;

public abstract class ZPZBaseUniversalFragmentSwitcher extends Fragment {

	public static enum PagerType {
		TYPE_NODATA, TYPE_NONETWORK, TYPE_WAITANSWER, TYPE_CONTENTOK, TYPE_NOTIME
	};
	public boolean m_WifiActive = false;

	/**
	 * Becomes true on the first answer with code 200 and only reset() clears it. While it is set,
	 * failures toast instead of switching pages.
	 */
	private boolean bFirstLoadSucc = false;
	public void reset()
	{
		bFirstLoadSucc = false;
	}
	private ViewFlipper m_base_view_flipper; // 基fragment
	private UniversalQueryTool m_base_query = null; // 用于该视图刷新

	/**
	 * showPager unboxes the entry for its type, so that type must have been registered first.
	 */
	private HashMap<PagerType, Integer> mhmPos = new HashMap<PagerType, Integer>(); // 指示各个视图的位置

	/**
	 * Needs the flipper made in onCreateView. Only the no-data and no-network pages get the retry
	 * click listener.
	 */
	public void registerChildView(PagerType type, View child) {
		if (child != null) {
			switch (type) {
			case TYPE_WAITANSWER:
				m_base_view_flipper.addView(child);
				break;
			case TYPE_CONTENTOK:
				m_base_view_flipper.addView(child);
				break;
			case TYPE_NODATA:
				m_base_view_flipper.addView(child);
				child.setOnClickListener(clickListener);
				break;
			case TYPE_NONETWORK:
				m_base_view_flipper.addView(child);
				child.setOnClickListener(clickListener);
				break;
			}
			// Records the new child's index as the last one: a first registration gets 0 and the
			// next gets 1. TYPE_NOTIME adds no view, yet it is mapped to whatever child is last.
			mhmPos.put(type, m_base_view_flipper.getChildCount() - 1);
		}
	}

	public void registerChildView(PagerType type, int rid) {
		View child = LayoutInflater.from(getActivity()).inflate(rid, null);
		registerChildView(type, child);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (m_base_view_flipper == null) {
			m_base_view_flipper = new ViewFlipper(getActivity());
			m_base_view_flipper.setBackgroundColor(Color.parseColor("#f1f1f1"));
		}
		return m_base_view_flipper;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pages are added here because the flipper exists only once onCreateView has run.
		if (m_base_view_flipper != null) {
			initFlipperChild();
		}
	}

	private void init() {
		// Paired with the unregister in onDestroy; each register needs exactly one unregister.
		getActivity().registerReceiver(mNetChanged,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		File cacheDir = DiskCache.getDiskCacheDir("bitmap");
		if (cacheDir != null) {
			// 如果没有文件夹，那么创建此文件夹
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
		}
		// 如果少于50M，报警告
		if (cacheDir != null && Utils.getUsableSpace(cacheDir) < 1024 * 1024 * 50) {
			Toast.makeText(getActivity(),
					"你的手机剩余存储空间不足，可能导致图片无法正常显示!", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mNetChanged);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept flipper must leave its old parent before onCreateView returns it again.
		// removeAllViewsInLayout clears every child of that parent, not only the flipper.
		ViewGroup vg = (ViewGroup) m_base_view_flipper.getParent();
		if (vg != null) {
			vg.removeAllViewsInLayout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume submits a freshly obtained query, so returning to the page reloads its
		// data.
		reLoadData();
	}

	/**
	 * 设置页面类型
	 * 
	 * @param type
	 */
	private void showPager(PagerType type) {
		int i = mhmPos.get(type);
		if (i < m_base_view_flipper.getChildCount()) {
			m_base_view_flipper.setDisplayedChild(i);
		}
	}

	// 上面部分是视图切换逻辑
	public void reLoadData() {
		// The listener is set before submit so that the answer to this submit reaches it.
		m_base_query = getQuery();
		if (m_base_query != null) {
			m_base_query.setCacheListener(focusListener);
			m_base_query.submit();
			if (bFirstLoadSucc) {
				showPager(PagerType.TYPE_CONTENTOK);
			} else
				showPager(PagerType.TYPE_WAITANSWER);
		}
	}

	public void refresh() {
		if (m_base_query != null)
			m_base_query.getRefresh();
	}

	public void more() {
		if (m_base_query != null)
			m_base_query.getMore();
	}

	private BaseHttpConnection.IDataResultListener focusListener = new BaseHttpConnection.IDataResultListener() {
		@Override
		public void resultDataHasArrived(int code) {
			// The user may have left the page before the answer came: there is nothing to show it on.
			if (getActivity() == null)
				return;
			// For example, -999 first shows the no-network page and 200 then shows the content. A
			// -999 after that only toasts and hands TYPE_NONETWORK to onUpdateContentView.
			if (!bFirstLoadSucc)
				bFirstLoadSucc = code == 200;
			if (code == 200) {
				showPager(PagerType.TYPE_CONTENTOK);
				onUpdateContentView(PagerType.TYPE_CONTENTOK);
			} else if (code == -999) {
				if (bFirstLoadSucc) {
					Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT)
							.show();
					onUpdateContentView(PagerType.TYPE_NONETWORK);
				} else
					showPager(PagerType.TYPE_NONETWORK);
			}
			else {
				// Any other code means no data. After a success, a single-page query or page 1
				// toasts that the data is empty, and a later page toasts that it was the last.
				if (bFirstLoadSucc) {
					if (m_base_query.mSinglePage == true){

						Toast.makeText(getActivity(), "数据为空",
								Toast.LENGTH_SHORT).show();
					}
					else{
						if(m_base_query.getCurPageNum()>1)
							Toast.makeText(getActivity(), "已经是最后一页了",
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getActivity(), "数据为空",
									Toast.LENGTH_SHORT).show();
					}
					onUpdateContentView(PagerType.TYPE_NODATA);
				} else
					showPager(PagerType.TYPE_NODATA);
			}
		}
		@Override
		public void fromFileCacheTimeOut(String LastUpdateTime){
			onCacheTimeOut(LastUpdateTime);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Re-runs the current query and shows the waiting page until an answer arrives.
			if (m_base_query != null) {
				m_base_query.getRefresh();
				showPager(PagerType.TYPE_WAITANSWER);
			}
		}
	};

	//基本上就是断网的时候监听
	private BroadcastReceiver mNetChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TypeDefine.ActiveNet activeNet = AppUtil.getActiveNet(context);
			// Only GPRS clears the flag; any other reported value sets it.
			if (activeNet == TypeDefine.ActiveNet.GPRS)
				m_WifiActive = false;
			else
				m_WifiActive = true;
		}
	};

	// 可以被重写的方法

	protected abstract UniversalQueryTool getQuery();

	/**
	 * 当收到数据就会调用此方法，所以，它适合更新最新UI，不管是显示数据还是报错
	 * 
	 * @param type
	 */
	protected abstract void onUpdateContentView(PagerType type);
	
	protected abstract void onCacheTimeOut(String LastUpdateTime);

	/**
	 * 初始化各个孩子视图
	 */
	protected abstract void initFlipperChild();

}

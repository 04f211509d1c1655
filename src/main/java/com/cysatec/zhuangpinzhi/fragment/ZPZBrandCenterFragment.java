/*
 * Shows a brand directory: a pinyin-sorted list of brands whose header holds a star-brand grid, a
 * search box and two shortcut rows, with a letter side bar beside the list for jumping.
 * initFlipperChild registers the error, waiting and content pages, and getQuery supplies a
 * single-page BrandQuery created on first use. onUpdateContentView then copies that query's two
 * brand lists into the list and grid adapters once the content page is chosen. Each edit in the
 * search box re-filters the query's full brand list by substring or pinyin prefix and rebinds the
 * list adapter. Tapping a brand in either the list or the grid opens the goods list for that
 * brand's id.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZBrandCategoryActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZGoodsListFragmentActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZUniversalListViewActivity;
import com.cysatec.zhuangpinzhi.adapter.BrandGridViewAdapter;
import com.cysatec.zhuangpinzhi.adapter.FragmentBrandListAdapter;
import com.cysatec.zhuangpinzhi.app.BrandInfo;
import com.cysatec.zhuangpinzhi.app.CharacterParser;
import com.cysatec.zhuangpinzhi.app.PinyinComparator;
import com.cysatec.zhuangpinzhi.component.ClearEditText;
import com.cysatec.zhuangpinzhi.component.MyGridView;
import com.cysatec.zhuangpinzhi.component.SideBar;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.http.BrandQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ZPZBrandCenterFragment extends ZPZBaseFragmentSwitcher
{
	
	/**
	 * Carries mHeaderView as its only header row, so adapter positions are one less than ListView
	 * positions.
	 */
	private ListView mBrandListView;

	private MyGridView mGridView;
	private View mHeaderView;
	
	private FragmentBrandListAdapter m_list_adapter;
	private BrandGridViewAdapter m_grid_adapter;
	private BrandQuery mBrandQuery = null;
	private View			root;	


	private SideBar mSideBar;

	/**
	 * The parser turns brand names into pinyin for the prefix match in filterData, and the
	 * comparator orders brands by letter for both the initial bind and every filter pass.
	 */
	private CharacterParser mCharacterParser;
	private PinyinComparator mPinyinComparator;

	private int defHeight = 50;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Built once in initContentView and kept in fields; clearing the list's parent container
		// in the inflated layout releases its children when the fragment's view is torn down.
		ViewGroup v = (ViewGroup)mBrandListView.getParent();
		if(v != null)
		{
			v.removeAllViewsInLayout();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Starts the inherited load as soon as the host activity exists, which leads to
		// onUpdateContentView once results arrive.
		reLoadData();
	}	

	@Override
	protected UniversalQueryTool getQuery()
	{
		// Created on first call and then reused, so onUpdateContentView and filterData read the
		// lists from the same object that the load filled.
		if(mBrandQuery == null)
		{
			mBrandQuery = new BrandQuery(ZPZBrandCenterFragment.this.getActivity(),BrandQuery.class.getSimpleName());
			mBrandQuery.setSinglePage(true);
		}
		return mBrandQuery;
	}

	@Override
	protected void onCacheTimeOut(String LastUpdateTime)
	{

	}

	@Override
	protected void initFlipperChild()
	{
		// Maps each pager state to a view; the content view and all its adapters are built here,
		// before any data arrives.
		registerChildView(PagerType.TYPE_NODATA, R.layout.layout_errinfo_nodata);
		registerChildView(PagerType.TYPE_NONETWORK,R.layout.layout_errinfo_nonetwork);
		registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(getActivity()));
		registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
	}

	private View initContentView()
	{
		root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_brand_list, null);

		TextView dialog = (TextView) root.findViewById(R.id.dialog);
		mSideBar = (SideBar) root.findViewById(R.id.sidrbar);
		mSideBar.setTextView(dialog);
		mSideBar.setOnTouchingLetterChangedListener(mLetterListener);

		mBrandListView = (ListView) root.findViewById(R.id.brand_list);
		mBrandListView.setOnItemClickListener(listener);
		Drawable divider = getActivity().getResources().getDrawable(R.drawable.divider_shape);
		mBrandListView.setDivider(divider);
		// 0.5 dp is converted to pixels by AppUtil.dip2px, giving a hairline divider that scales
		// with screen density.
		mBrandListView.setDividerHeight(AppUtil.dip2px(getActivity(), 0.5f));
		mBrandListView.setHeaderDividersEnabled(true);
		mBrandListView.setFadingEdgeLength(0);
		mBrandListView.setCacheColorHint(0);
		mBrandListView.setBackgroundColor(Color.parseColor("#fff8ed"));
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_brand_header, null);
		
		mHeaderView.findViewById(R.id.brand_gongxiao_layout).setOnClickListener(onclick);
		mHeaderView.findViewById(R.id.brand_leixing_layout).setOnClickListener(onclick);
		
		// Both the text watcher and the editor action handler act on this field, which is declared
		// final so the anonymous class can capture it.
		final ClearEditText m_input = (ClearEditText) mHeaderView.findViewById(R.id.et_search_input);
		m_input.addTextChangedListener(mWatcher);
		m_input.setOnEditorActionListener(ActionListener);
		m_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{				
				// Hides the soft keyboard only when the box holds text; returning false leaves the
				// key event to the default handling.
				if (!m_input.getText().toString().equals(""))
				{
					InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(m_input.getWindowToken(), 0);
				}
				return false;
			}
		});
		// The grid shares the list's click listener, so a star brand opens the same goods screen
		// as a brand tapped in the list.
		mGridView = (MyGridView) mHeaderView.findViewById(R.id.grid_brand);
		mGridView.setOnItemClickListener(listener);
		
		// On older Android versions a header must be added before setAdapter, which is why it
		// comes before the adapter is set below.
		mBrandListView.addHeaderView(mHeaderView);
		
		m_list_adapter = new FragmentBrandListAdapter(getActivity());
		mBrandListView.setAdapter(m_list_adapter);

		m_grid_adapter = new BrandGridViewAdapter(getActivity());
		mGridView.setAdapter(m_grid_adapter);
			
		return root;
	}



	@Override
	protected void onUpdateContentView(PagerType code)
	{
		if(PagerType.TYPE_CONTENTOK == code )
		{			
			// 根据a-z进行排序源数据
			Collections.sort(mBrandQuery.m_resp_list_brands, mPinyinComparator);
			m_list_adapter.setData(mBrandQuery.m_resp_list_brands);
			m_grid_adapter.setData(mBrandQuery.m_resp_list_starbrands);
			
			m_list_adapter.notifyDataSetChanged();
			m_grid_adapter.notifyDataSetChanged();
		}
		// Runs for every pager type, not only after content has loaded.
		reset();
	}

	private SideBar.OnTouchingLetterChangedListener mLetterListener = new SideBar.OnTouchingLetterChangedListener()
	{

		@Override
		public void onTouchingLetterChanged(String s)
		{
			// 该字母首次出现的位置
			int position = m_list_adapter.getPositionForSection(s.charAt(0));
			if (position != -1)
			{
				mBrandListView.setSelection(position + mBrandListView.getHeaderViewsCount());
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// In the ListView, taps on the header row arrive with id -1 and are skipped, so only
			// real brand rows cast to BrandInfo.
			if(id>=0)
			{
				BrandInfo info = (BrandInfo)parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),ZPZGoodsListFragmentActivity.class);
				// Passes the brand's id and name as the goods list's query key and screen title.
				intent.putExtra("category", "brand");
				intent.putExtra("id", info.getId());
				intent.putExtra("title", info.getName());
				startActivity(intent);
			}
		}
	};
	
	private View.OnClickListener onclick = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{		
			// Separate checks per header row: one opens the universal list with type 8 and a fixed
			// title, the other opens the brand category screen.
			if(v.getId() == R.id.brand_gongxiao_layout)
			{
				Intent intent = new Intent(getActivity(),ZPZUniversalListViewActivity.class);
				intent.putExtra("type", 8);
				intent.putExtra("title", "按功效");
				intent.putExtra("uid", "");
				startActivity(intent);
			}
			if(v.getId() == R.id.brand_leixing_layout)
			{
				Intent intent = new Intent(getActivity(),ZPZBrandCategoryActivity.class);
				startActivity(intent);
			}			
		}
	};

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr)
	{
		ArrayList<BrandInfo> filterDateList = new ArrayList<BrandInfo>();

		if (TextUtils.isEmpty(filterStr))
		{
			// An empty filter reuses the query's list itself rather than a copy, so the sort below
			// reorders that shared list.
			filterDateList = mBrandQuery.m_resp_list_brands;
		} else
		{
			filterDateList.clear();
			for (BrandInfo sortModel : mBrandQuery.m_resp_list_brands)
			{
				String name = sortModel.getName();

				// A brand matches if the text occurs anywhere in its name, or if its pinyin begins
				// with the text, so either Chinese or Latin input can narrow the list.
				if (name.indexOf(filterStr.toString()) != -1|| mCharacterParser.getSelling(name).startsWith(filterStr.toString()))
				{
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, mPinyinComparator);
		m_list_adapter.setData(filterDateList);
		// Invalidates rather than just notifying a change, so the list rebinds fully to the new
		// list object.
		m_list_adapter.notifyDataSetInvalidated();
	}

	private TextWatcher mWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Runs after every edit, including deleting the last character, which restores the
			// full list.
			filterData(s.toString());
		}
	};

	private ArrayList<BrandInfo> filledData(ArrayList<HashMap<String, Object>> list)
	{
		ArrayList<BrandInfo> mSortList = new ArrayList<BrandInfo>();

		if (list != null)
		{
			for (HashMap<String, Object> item : list)
			{
				BrandInfo sortModel = new BrandInfo(item.get("cn_name") + "", item.get("en_name") + "");
				sortModel.setIconUrl(item.get("images") + "");
				sortModel.setId(item.get("id") + "");
				mSortList.add(sortModel);
			}
			return mSortList;
		}

		return mSortList;
	}
	
	private TextView.OnEditorActionListener ActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			return false;
		}
	};
}

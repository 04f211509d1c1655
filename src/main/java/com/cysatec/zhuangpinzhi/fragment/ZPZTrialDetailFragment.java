/*
 * Shows one trial product: a list header holds its details, and the list rows below hold the
 * people from TrialDetailQuery. onCreate sets up the image worker, and initFlipperChild builds the
 * list and header before the base class runs getQuery. onUpdateContentView then writes the
 * response into that header and adapter. The header's button checks for a stored uid. With one, it
 * submits a TrailQualificationQuery and shows a progress dialog until cachelistener gets the
 * result, which opens the try-on screen or shows a toast. Without one, it opens login.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZTryOnActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZUserLoginActivity;
import com.cysatec.zhuangpinzhi.adapter.FragmentTrialPeopleListAdapter;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.component.MyWebView;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.TrailQualificationQuery;
import com.cysatec.zhuangpinzhi.http.TrialDetailQuery;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZPZTrialDetailFragment extends ZPZBaseUniversalFragmentSwitcher
		implements
			XListView.IXListViewListener
{
	private XListView m_detail_listview;
	private FragmentTrialPeopleListAdapter m_list_adapter;
	private View m_root_group = null;
	private TrialDetailQuery m_trialdetail_query = null;
	/**
	 * Replaced on each button tap; cachelistener reads the latest instance's permission flag and
	 * message map.
	 */
	private TrailQualificationQuery mQualificationQuery;
	private WebView m_webview;
	private String mGoodsId = null;
	private View m_view_head;

	private int defHeight = 50;
	private ImageWorker mImageWorker;
	private ProgressDialog progress;

	public static Fragment newInstance(String goodsid)
	{
		ZPZTrialDetailFragment f = new ZPZTrialDetailFragment();
		// The goods id is set straight on the field; getQuery and the button listener both read it
		// from there.
		f.mGoodsId = goodsid;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		defHeight = getResources().getDimensionPixelSize(
				R.dimen.xlistview_headerview_default_height);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		// Images are requested at 338dp square, converted to pixels, with memory caching off and a
		// drawable shown while loading; these params are added to the worker under this class's
		// name.
		cacheParams.reqHeight = AppUtil.dip2px(getActivity(), 338);
		cacheParams.reqWidth = AppUtil.dip2px(getActivity(), 338);
		cacheParams.memoryCacheEnabled = false;
		cacheParams.loadingResId = R.drawable.btn_menu_shape_bg;
		mImageWorker = ImageWorker.newInstance(getActivity());
		mImageWorker.addParams(getClass().getName(), cacheParams);
	}

	@Override
	public void onRefresh()
	{
		refresh();
	}

	@Override
	public void onLoadMore()
	{
		more();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ViewGroup p = (ViewGroup) m_detail_listview.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}
	}

	private void openProgressDialog()
	{
		// Indeterminate, and shown as not cancelable; setCancelable(true) then lets the back key
		// close it. The field keeps it so the result listener can dismiss it.
		progress = ProgressDialog.show(getActivity(), null, "正在进入...", true,
				false);
		progress.setCancelable(true);
	}

	@Override
	protected void initFlipperChild()
	{
		registerChildView(PagerType.TYPE_NODATA,
				R.layout.layout_errinfo_nodata);
		registerChildView(PagerType.TYPE_NONETWORK,
				R.layout.layout_errinfo_nonetwork);
		registerChildView(PagerType.TYPE_WAITANSWER, new WaitAnswerView(
				getActivity()));
		registerChildView(PagerType.TYPE_CONTENTOK, initContentView());
	}

	private View initContentView()
	{
		m_detail_listview = new XListView(getActivity());
		m_detail_listview.setPullLoadEnable(false);
		m_detail_listview.setPullRefreshEnable(true);
		m_detail_listview.setOnItemClickListener(listener);
		m_detail_listview.setDivider(null);
		m_detail_listview.setXListViewListener(this);
		m_detail_listview.setHeaderDividersEnabled(true);
		m_detail_listview.setFadingEdgeLength(0);
		m_detail_listview.setCacheColorHint(0);
		m_detail_listview
				.setBackgroundColor(Color.parseColor("#fff8ed"));
		m_list_adapter = new FragmentTrialPeopleListAdapter(getActivity());

		// Inflated without a parent; holds the trial button and all the fields that
		// onUpdateContentView fills on each content load.
		m_view_head = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_trialdetail_head, null);
		Button btn_trial = (Button) m_view_head.findViewById(R.id.btn_trialnow);
		btn_trial.setOnClickListener(btnlistener);
		// The header is added before setAdapter, since ListView before API 19 rejects headers
		// added once an adapter is set.
		m_detail_listview.addHeaderView(m_view_head);
		m_detail_listview.setAdapter(m_list_adapter);
		return m_detail_listview;
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
		}
	};

	private View.OnClickListener btnlistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String Uid = AccountPreference.getUid(getActivity());
			// A null uid counts as not logged in, so the login activity opens and no query is
			// sent.
			if (Uid != null)
			{

				// Asks whether this user may try this goods id, using the same fixed "try" fid as
				// the detail query; the answer arrives in cachelistener.
				mQualificationQuery = new TrailQualificationQuery(getActivity());
				mQualificationQuery.addParam("req_user", Uid);
				mQualificationQuery.addParam("aid", mGoodsId);
				mQualificationQuery.addParam("fid", "try");
				mQualificationQuery.setSinglePage(true);
				mQualificationQuery.setCacheListener(cachelistener);
				mQualificationQuery.submit();

				openProgressDialog();

			}
			else
			{
				Intent it = new Intent(getActivity(),
						ZPZUserLoginActivity.class);
				startActivity(it);
			}

		}
	};

	private BaseHttpConnection.IDataResultListener cachelistener = new BaseHttpConnection.IDataResultListener()
	{

		@Override
		public void resultDataHasArrived(int result)
		{
			// The dialog is cancelable, so the user may have left the page by now: nothing to show.
			if (getActivity() == null)
			{
				return;
			}
			// 200 is the success code; mIsPermission then chooses between opening try-on with the
			// goods id and showing the "msg" value from the response head.
			if (result == 200)
			{
				if (mQualificationQuery.mIsPermission)
				{
					Intent it = new Intent(getActivity(),
							ZPZTryOnActivity.class);
					it.putExtra("aid", mGoodsId);
					startActivity(it);
				}
				else
				{
					Toast.makeText(
							getActivity(),
							""
									+ mQualificationQuery.m_resp_hm_head
											.get("msg"), Toast.LENGTH_SHORT)
							.show();
				}
			}
			else
			{
				// Every other result code gets the same generic error toast.
				Toast.makeText(getActivity(), "通信错误", Toast.LENGTH_SHORT)
						.show();
			}

			// Runs for every result code while the page is there, so the dialog opened after submit
			// is always dismissed.
			progress.dismiss();
		}

		@Override
		public void fromFileCacheTimeOut(String LastUpdateTime)
		{
		}

	};

	@Override
	protected void onUpdateContentView(PagerType code)
	{
		if (PagerType.TYPE_CONTENTOK == code)
		{
			boolean bAppend = false;
			// Page 1 rebuilds the people list, and page 2 onward appends to it.
			if (m_trialdetail_query.getCurPageNum() > 1)
			{
				bAppend = true;
			}

			m_list_adapter.setData(m_trialdetail_query.m_resp_list_people,
					bAppend);
			m_list_adapter.notifyDataSetChanged();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String updateTime = format.format(new Date());
			m_detail_listview.setLastUpdateTime(updateTime);
			// Unlike the search and posts lists, loading more is switched on after every content
			// load, whatever the row count.
			m_detail_listview.setPullLoadEnable(true);

			TextView trial_product_days = (TextView) m_view_head
					.findViewById(R.id.trial_product_days);
			// Each header field is built by string concatenation from m_resp_hm_base, so a missing
			// key shows as the text "null" beside its fixed label.
			trial_product_days.setText("剩"
					+ m_trialdetail_query.m_resp_hm_base.get("finish_date")
					+ "天");

			TextView trial_product_name = (TextView) m_view_head
					.findViewById(R.id.trial_product_name);
			trial_product_name.setText(""
					+ m_trialdetail_query.m_resp_hm_base.get("pname"));

			TextView trial_product_brand = (TextView) m_view_head
					.findViewById(R.id.trial_product_brand);
			trial_product_brand.setText("品牌: "
					+ m_trialdetail_query.m_resp_hm_base.get("brand"));

			TextView trial_product_num = (TextView) m_view_head
					.findViewById(R.id.trial_product_num);
			trial_product_num.setText("数量: "
					+ m_trialdetail_query.m_resp_hm_base.get("num"));

			TextView trial_product_price = (TextView) m_view_head
					.findViewById(R.id.trial_product_price);
			trial_product_price.setText("价格: "
					+ m_trialdetail_query.m_resp_hm_base.get("price"));

			TextView trial_product_date = (TextView) m_view_head
					.findViewById(R.id.trial_product_date);
			trial_product_date.setText("有效期: "
					+ m_trialdetail_query.m_resp_hm_base.get("start_date")
					+ "至"
					+ m_trialdetail_query.m_resp_hm_base.get("end_date"));

			ImageView iv_icon = (ImageView) m_view_head
					.findViewById(R.id.trial_product_icon);
			// Loads the "litpic" image into the product icon through the worker, using the size
			// and placeholder set in onCreate.
			mImageWorker.loadBitmap(""
					+ m_trialdetail_query.m_resp_hm_base.get("litpic"), iv_icon);

			ImageView iv_small = (ImageView) m_view_head
					.findViewById(R.id.trial_product_icon);
			mImageWorker.loadBitmap(""
					+ m_trialdetail_query.m_resp_hm_base.get("litpic"),
					iv_small);

			TextView goods_supplier_name = (TextView) m_view_head
					.findViewById(R.id.trial_product_name);
			goods_supplier_name.setText(""
					+ m_trialdetail_query.m_resp_hm_base.get("pname"));

			String source = ""
					+ m_trialdetail_query.m_resp_hm_base.get("detail");
			// The "detail" HTML is rendered as-is with no base URL, so relative links in it have
			// nothing to resolve against.
			MyWebView webview = (MyWebView) m_view_head
					.findViewById(R.id.trial_goods_detail_web);
			webview.loadDataWithBaseURL(null, source, "text/html", "UTF-8",
					null);

			// Property rows depend on m_view_head from initContentView, so this must run only
			// after the content view exists.
			addPropertyRow();
		}
		if (PagerType.TYPE_NODATA == code)
		{
			m_detail_listview.setPullLoadEnable(false);
		}
		// Runs for every page type, so the list's pull state is reset on success, no data and
		// errors alike.
		m_detail_listview.reset();
	}

	@Override
	protected void onCacheTimeOut(String LastUpdateTime)
	{
		m_detail_listview.reset();
		m_detail_listview.setLastUpdateTime(LastUpdateTime);
		// Shows the cached update time, then asks the list to auto-refresh using the header height
		// taken from dimensions in onCreate.
		m_detail_listview.autoRefresh(defHeight);
	}

	@Override
	protected UniversalQueryTool getQuery()
	{
		if (m_trialdetail_query == null)
		{
			// Created once, with the goods id appended to the class name, e.g. "TrialDetailQuery7"
			// for id "7", and fixed "try" and "aid" parameters.
			m_trialdetail_query = new TrialDetailQuery(
					getActivity(),
					TrialDetailQuery.class.getSimpleName() + mGoodsId);
			m_trialdetail_query.setSinglePage(false);
			m_trialdetail_query.addParam("fid", "try");
			m_trialdetail_query.addParam("aid", mGoodsId);
		}

		return m_trialdetail_query;
	}

	private void addPropertyRow()
	{
		// Rebuilds the property table from scratch on each content load, so a refresh replaces the
		// rows instead of adding a second copy.
		int count = m_trialdetail_query.m_resp_list_property.size();
		LinearLayout m_tableLayout = (LinearLayout) m_view_head
				.findViewById(R.id.tableLayout);
		m_tableLayout.removeAllViews();
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// With 3 properties, three rows are added and only the third hides its separator; an empty
		// list leaves the table empty.
		for (int i = 0; i < count; i++)
		{
			View tabrow = mInflater.inflate(
					R.layout.layout_goods_baseinfo_item, null);

			TextView tv_key = (TextView) tabrow
					.findViewById(R.id.goods_category_name);
			tv_key.setText(""
					+ m_trialdetail_query.m_resp_list_property.get(i).get("key"));

			TextView tv_value = (TextView) tabrow
					.findViewById(R.id.goods_category_content);
			tv_value.setText(""
					+ m_trialdetail_query.m_resp_list_property.get(i)
							.get("value"));
			View tv_line = tabrow.findViewById(R.id.goods_griddbox_line);
			// no separator line below the last row
			if (i == count - 1)
			{
				tv_line.setVisibility(View.GONE);
			}
			m_tableLayout.addView(tabrow);

		}
	}

}

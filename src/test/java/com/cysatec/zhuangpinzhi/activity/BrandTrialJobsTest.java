package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.TestServer;
import com.cysatec.zhuangpinzhi.app.BrandInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-23: brands, products and free trials, from Discovery's tiles against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrandTrialJobsTest {
	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void reset() {
		TestServer.get().reset();
	}

	/** Clicks the view with the id and returns the activity it starts. */
	private static Intent click(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	private static ListView filled(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000);
		return list;
	}

	private static List<String> names(ListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BrandInfo)
				out.add(((BrandInfo) adapter.getItem(i)).getName());
		return out;
	}

	@Test
	public void job16_brandIndexFilterSideBarAndGoods() {
		Activity discovery = Robolectric.buildActivity(ZPZDiscoveryActivity.class).setup().get();
		Intent open = click(discovery, R.id.layout_bg_fourth);
		Activity center = Robolectric.buildActivity(ZPZBrandCenterActivity.class, open).setup().get();
		ListView list = filled(center, R.id.brand_list);
		assertEquals(Arrays.asList("百雀羚", "兰蔻", "欧莱雅", "倩碧", "雅诗兰黛", "玉兰油", "资生堂", "自然堂"), names(list.getAdapter()));

		TextView filter = (TextView) center.findViewById(R.id.et_search_input);
		filter.setText("y");
		assertEquals(Arrays.asList("雅诗兰黛", "玉兰油"), names(list.getAdapter()));
		filter.setText("");

		View bar = center.findViewById(R.id.sidrbar);
		float y = bar.getHeight() * ("L".charAt(0) - 'A' + 0.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("兰蔻", ((BrandInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());

		int lancome = 1 + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(0), lancome, list.getItemIdAtPosition(lancome));
		Intent goods = shadowOf(center).getNextStartedActivity();
		assertEquals("brand", goods.getStringExtra("category"));
		Activity glist = Robolectric.buildActivity(ZPZGoodsListFragmentActivity.class, goods).setup().get();
		assertEquals("兰蔻", ((TextView) glist.findViewById(R.id.top_bar_title)).getText().toString());
		List<String> titles = texts(glist.getWindow().getDecorView());
		System.out.println(titles);
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}

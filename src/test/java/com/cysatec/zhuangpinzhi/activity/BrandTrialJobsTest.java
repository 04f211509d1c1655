/*
 * Robolectric tests of the brand, product and free-trial screens, run against the shared stub
 * server. Each screen is built from the intent the previous screen recorded. Every controller
 * opened through open() is destroyed newest first after each test. Waits go through
 * TestServer.await, and the checks of shown text use TestServer.texts with an in-order match. The
 * tall default screen lets lists lay out most of their rows. job16 overrides it with a short
 * screen so that a side-bar jump really scrolls.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.TestServer;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.app.BrandInfo;
import com.cysatec.zhuangpinzhi.http.MyTrialQuery;
import com.cysatec.zhuangpinzhi.http.MyZPZLogin;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-23: brands, products and free trials, from Discovery's tiles against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class BrandTrialJobsTest {
	/**
	 * Controllers built through open(), plus those added by hand, in the order they were opened.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void reset() {
		TestServer.get().reset();
	}

	/** Back out of every screen opened, newest first, as the user would. */
	@After
	public void back() {
		// Destroys newest first, so a screen underneath is never torn down while one above it is
		// still alive.
		for (int i = opened.size() - 1; i >= 0; i--)
			opened.get(i).pause().stop().destroy();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Clicks the view and returns the activity it starts. */
	private static Intent click(Activity from, View view) {
		view.performClick();
		// Runs the click handlers posted to the main looper before reading the recorded intent;
		// returns null if nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** The first list on the screen once it holds rows from the server. */
	private static ListView rows(Activity a) {
		ListView[] found = new ListView[1];
		// The lambda stores the list it finds in found, so the test gets it back without searching
		// twice; after 10 s the assertion fails.
		assertTrue(TestServer.await(() -> (found[0] = list(a.getWindow().getDecorView())) != null, 10000));
		return found[0];
	}

	private static ListView list(View v) {
		if (v instanceof ListView && v.isShown()) {
			ListView l = (ListView) v;
			// A list that holds only headers and footers yields null, so the search goes on to
			// later siblings.
			return l.getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount() ? l : null;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** Taps data row n (after the headers) and returns the activity it starts. */
	private static Intent tap(Activity from, ListView list, int n) {
		int p = list.getHeaderViewsCount() + n;
		// No row view is passed; the position counts the headers, so n = 0 is the first data row.
		list.performItemClick(null, p, list.getItemIdAtPosition(p));
		return shadowOf(from).getNextStartedActivity();
	}

	private static List<String> brands(ListView list) {
		List<String> out = new ArrayList<String>();
		// Walks the whole adapter, headers included, and keeps only BrandInfo items, which skips
		// header and section rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) instanceof BrandInfo)
				out.add(((BrandInfo) list.getItemAtPosition(i)).getName());
		return out;
	}

	/** Waits until the screen shows these texts in this order. */
	private static void shows(Activity a, String... expected) {
		// On failure the message lists every text on screen; each poll also lets a 20 ms frame run
		// through laidOut.
		assertTrue(TestServer.texts(a.getWindow().getDecorView()).toString(), TestServer.await(() -> inOrder(TestServer.texts(laidOut(a)), expected), 5000));
	}

	/** Lets the screen's next frame run, so that lists lay out their rows. */
	private static View laidOut(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return a.getWindow().getDecorView();
	}

	/**
	 * Checks that expected is a subsequence of all. With all [a, b, c, b] and expected [b, b], the
	 * first b is at 1 and the next is found at 3, so the check passes. With expected [c, a] it
	 * fails, because no a comes after c.
	 */
	private static boolean inOrder(List<String> all, String... expected) {
		int at = -1;
		for (String e : expected) {
			int next = all.subList(at + 1, all.size()).indexOf(e);
			if (next < 0)
				return false;
			at += next + 1;
		}
		return true;
	}

	private ZPZBrandCenterActivity brandCenter() {
		Activity discovery = open(ZPZDiscoveryActivity.class, null);
		// The fourth Discovery tile opens the brand centre.
		Intent brands = click(discovery, discovery.findViewById(R.id.layout_bg_fourth));
		return open(ZPZBrandCenterActivity.class, brands);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "h470dp")
	public void job16_brandIndexFilterSideBarAndGoods() {
		ZPZBrandCenterActivity center = brandCenter();
		ListView list = rows(center);
		assertEquals(Arrays.asList("百雀羚", "兰蔻", "欧莱雅", "倩碧", "雅诗兰黛", "玉兰油", "资生堂", "自然堂"), brands(list));

		TextView filter = (TextView) center.findViewById(R.id.et_search_input);
		filter.setText("y");
		assertEquals(Arrays.asList("雅诗兰黛", "玉兰油"), brands(list));
		filter.setText("");

		View bar = center.findViewById(R.id.sidrbar);
		// The side bar is split into 27 equal slots, and the touch falls in the middle of L's
		// slot, 11.5/27 of its height. On a 540 px bar that is y = 230.
		float y = bar.getHeight() * ('L' - 'A' + 0.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The touch must scroll the list so that the first brand under L is the top row.
		assertEquals("兰蔻", ((BrandInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());

		// Data row 1 is the second brand in the index.
		Intent goods = tap(center, list, 1);
		assertEquals("brand", goods.getStringExtra("category"));
		Activity glist = open(ZPZGoodsListFragmentActivity.class, goods);
		rows(glist);
		shows(glist, "兰蔻", "兰蔻菁纯丝绒口红", "兰蔻小黑瓶精华肌底液");
	}

	@Test
	public void job17_browseByType() {
		ZPZBrandCenterActivity center = brandCenter();
		Activity types = open(ZPZBrandCategoryActivity.class, click(center, center.findViewById(R.id.brand_leixing_layout)));
		ExpandableListView list = (ExpandableListView) rows(types);
		shows(types, "护肤", "23款", "彩妆", "1款");
		// Flat position 1 is the second group header while every group is collapsed; clicking it
		// expands that group.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		shadowOf(Looper.getMainLooper()).idle();
		shows(types, "护肤", "彩妆", "粉底", "口红");
		// Expanding the first group must collapse the second, as asserted next.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(list.isGroupExpanded(1));
		shows(types, "护肤", "洁面", "面霜", "精华", "彩妆");

		// With only the first group expanded, flat position 2 is its second child, a subtype row.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		Intent goods = shadowOf(types).getNextStartedActivity();
		assertEquals("subtype", goods.getStringExtra("category"));
		Activity glist = open(ZPZGoodsListFragmentActivity.class, goods);
		rows(glist);
		shows(glist, "面霜", "倩碧天才黄油润肤乳", "百雀羚水嫩倍现保湿面霜", "欧莱雅复颜抗皱紧致面霜");
	}

	@Test
	public void job18_browseByEffect() {
		ZPZBrandCenterActivity center = brandCenter();
		Activity effects = open(ZPZUniversalListViewActivity.class, click(center, center.findViewById(R.id.brand_gongxiao_layout)));
		ListView list = rows(effects);
		shows(effects, "按功效", "保湿", "美白", "抗老", "控油");
		Activity glist = open(ZPZGoodsListFragmentActivity.class, tap(effects, list, 2));
		rows(glist);
		shows(glist, "抗老", "雅诗兰黛特润修护精华露", "兰蔻小黑瓶精华肌底液", "资生堂红妍肌活精华露", "欧莱雅复颜抗皱紧致面霜");
		// The goods list was the last screen opened, so it is the last controller.
		ActivityController<?> glistc = opened.get(opened.size() - 1);
		glistc.pause().stop();
		glistc.newIntent(tap(effects, list, 0)).restart().resume(); // the same screen brought back for another effect
		shows(glist, "兰蔻小黑瓶精华肌底液", "倩碧天才黄油润肤乳", "资生堂红妍肌活精华露", "百雀羚水嫩倍现保湿面霜");
	}

	@Test
	public void job19_sortGoodsAndLoadMore() {
		ZPZGoodsListFragmentActivity glist = open(ZPZGoodsListFragmentActivity.class, new Intent()
				.putExtra("category", "effect").putExtra("id", "1").putExtra("title", "保湿"));
		rows(glist);
		shows(glist, "兰蔻小黑瓶精华肌底液", "倩碧天才黄油润肤乳", "资生堂红妍肌活精华露", "百雀羚水嫩倍现保湿面霜", "欧莱雅复颜抗皱紧致面霜", "百雀羚三生花洁面乳");
		// The second sort button orders by number of reviews, most first, as the shown review
		// counts confirm.
		glist.findViewById(R.id.radiobutton2).performClick();
		shows(glist, "兰蔻小黑瓶精华肌底液", "2点评", "百雀羚水嫩倍现保湿面霜", "1点评", "资生堂红妍肌活精华露", "0点评");
		// The third button orders by price, lowest first, and the list ends in its load-more
		// footer.
		glist.findViewById(R.id.radiobutton3).performClick();
		shows(glist, "百雀羚水嫩倍现保湿面霜", "价格: 98", "百雀羚三生花洁面乳", "价格: 100", "欧莱雅复颜抗皱紧致面霜", "价格: 199",
				"倩碧天才黄油润肤乳", "价格: 265", "资生堂红妍肌活精华露", "价格: 580", "查看更多");
		ListView list = rows(glist);
		// The first page holds 20 data rows.
		assertEquals(20, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// The last child on screen is the load-more footer; clicking it fetches the next page.
		list.getChildAt(list.getChildCount() - 1).performClick();
		shows(glist, "资生堂红妍肌活精华露", "价格: 580", "兰蔻小黑瓶精华肌底液", "价格: 760");
		// The second page adds one row, giving 21.
		assertEquals(21, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// The goods list was the first controller opened in this test.
		ZPZGoodsListFragmentActivity turned = (ZPZGoodsListFragmentActivity) opened.get(0).recreate().get(); // a rotation
		rows(turned);
		shows(turned, "百雀羚三生花洁面乳");
		// The recreated fragment's view must use the new activity as its context.
		assertSame(turned, turned.getSupportFragmentManager().findFragmentById(R.id.fragment_quanzicontent).getView().getContext());
	}

	@Test
	public void job20_productDetailAndReviews() {
		ZPZGoodsListFragmentActivity glist = open(ZPZGoodsListFragmentActivity.class, new Intent()
				.putExtra("category", "brand").putExtra("id", "1").putExtra("title", "兰蔻"));
		// Data row 1 carries the goods id "1" as the goodsid extra.
		Intent detail = tap(glist, rows(glist), 1);
		assertEquals("1", detail.getStringExtra("goodsid"));
		Activity product = open(ZPZGoodsDetailActivity.class, detail);
		rows(product);
		shows(product, "兰蔻小黑瓶精华肌底液", "所属品牌", "兰蔻", "所属分类", "精华", "760元/30ml", "修护肌底，改善肤质。",
				"阿敏", "值得回购", "价格有点贵，但效果对得起价格。", "Lily爱护肤", "吸收很快");
	}

	@Test
	public void job21_freeTrialsList() {
		Activity discovery = open(ZPZDiscoveryActivity.class, null);
		Activity trials = open(ZPZFreetrialActivity.class, click(discovery, discovery.findViewById(R.id.layout_bg_fifth)));
		ListView list = rows(trials);
		shows(trials, "兰蔻小黑瓶精华试用装", "品牌: 兰蔻", "剩12天", "百雀羚水嫩倍现面霜", "品牌: 百雀羚", "剩5天");
		// The second trial row carries aid "2".
		assertEquals("2", tap(trials, list, 1).getStringExtra("aid"));
	}

	@Test
	public void job22_trialDetailAndApplicants() {
		Activity trial = open(ZPZTrialDetailActivity.class, new Intent().putExtra("aid", "1"));
		rows(trial);
		shows(trial, "兰蔻小黑瓶精华试用装", "品牌: 兰蔻", "数量: 20", "有效期: 2025-11-20至2025-12-31", "剩12天",
				"规格", "7ml", "适用肤质", "所有肤质", "阿敏", "油皮想试试", "Lily爱护肤", "干皮求试用");
		Activity bare = open(ZPZTrialDetailActivity.class, new Intent().putExtra("aid", "3")); // no property rows
		shows(bare, "玉兰油多效修护霜试用装", "品牌: 玉兰油");
	}

	@Test
	public void job22_23_leavingBeforeTheAnswers() {
		ActivityController<ZPZTrialDetailActivity> trial;
		synchronized (TestServer.get()) { // the server holds its answer until the user has left
			trial = Robolectric.buildActivity(ZPZTrialDetailActivity.class, new Intent().putExtra("aid", "2")).setup();
			trial.pause().stop().destroy();
		}
		// Lets the held answers arrive after the screen is gone; the test passes only if nothing
		// fails on the destroyed screen.
		TestServer.idle(1000);

		// Logs in through the query class and stores the account, so the apply button sends a
		// request instead of opening login.
		MyZPZLogin login = new MyZPZLogin(RuntimeEnvironment.getApplication());
		login.addParam("username", "lily");
		login.addParam("password", "abc123");
		assertEquals(200, TestServer.answer(login));
		AccountPreference.SaveAcountInfo(RuntimeEnvironment.getApplication(), login.m_resp_hm_body);
		ActivityController<ZPZTrialDetailActivity> again = Robolectric.buildActivity(ZPZTrialDetailActivity.class, new Intent().putExtra("aid", "2")).setup();
		rows(again.get());
		synchronized (TestServer.get()) {
			again.get().findViewById(R.id.btn_trialnow).performClick();
			ShadowDialog.getLatestDialog().cancel(); // back closes the wait, back again leaves the page
			again.pause().stop().destroy();
		}
		TestServer.idle(1000);
		assertNull(shadowOf(again.get()).getNextStartedActivity()); // nothing opens for a page the user left
	}

	@Test
	public void job23_applyForTrial() throws Exception {
		Activity trial = open(ZPZTrialDetailActivity.class, new Intent().putExtra("aid", "2"));
		rows(trial);
		// No one is logged in, so the apply button opens the login screen.
		Intent login = click(trial, trial.findViewById(R.id.btn_trialnow));
		assertEquals(ZPZUserLoginActivity.class.getName(), login.getComponent().getClassName());
		Activity signIn = open(ZPZUserLoginActivity.class, login);
		((TextView) signIn.findViewById(R.id.ev_account_name)).setText("lily");
		((TextView) signIn.findViewById(R.id.ev_password)).setText("abc123");
		signIn.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestServer.await(signIn::isFinishing, 10000));

		// Now logged in, the same button asks the server and then opens the application form.
		trial.findViewById(R.id.btn_trialnow).performClick();
		Intent[] next = new Intent[1];
		assertTrue(TestServer.await(() -> (next[0] = shadowOf(trial).getNextStartedActivity()) != null, 10000));
		assertEquals("2", next[0].getStringExtra("aid"));
		ActivityController<ZPZTryOnActivity> formc = Robolectric.buildActivity(ZPZTryOnActivity.class, next[0]).setup();
		opened.add(formc);
		ZPZTryOnActivity form = formc.get();
		assertTrue(TestServer.await(() -> "李丽".equals(text(form, R.id.edit_press_name)), 10000));
		assertEquals("13800000002", text(form, R.id.edit_press_telephone));
		assertEquals("", text(form, R.id.tx_detail_address_country)); // the region prompt is no part of the address

		form.findViewById(R.id.btn_press_commit).performClick();
		// The form is checked on the device first: empty fields give a toast and no request.
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());

		ListView rowsList = (ListView) form.findViewById(R.id.elist);
		for (int i = 0; i < rowsList.getAdapter().getCount(); i++) {
			// getView builds each row directly, so rows that are off screen are reached too.
			View row = rowsList.getAdapter().getView(i, null, rowsList);
			if (((TextView) row.findViewById(R.id.select_text_title)).getText().toString().equals("月薪:")) {
				Intent choose = click(form, row.findViewById(R.id.relative));
				Activity chooser = open(Manager_Deatail_Activity.class, choose);
				ListView options = (ListView) chooser.findViewById(R.id.detail_list);
				// Option position 2 is chosen, and the chooser's result and data are handed back
				// to the form.
				options.performItemClick(null, 2, 2);
				shadowOf(form).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			}
		}

		((TextView) form.findViewById(R.id.press_title)).setText("想试试这款面霜");
		((TextView) form.findViewById(R.id.press_content_try)).setText("冬天脸干，会认真写报告。");
		// The form is paused and stopped as it would be under the region pickers.
		formc.pause().stop();
		Activity provinces = open(Detail_LocationActivity.class, click(form, form.findViewById(R.id.linear_address_arrow)));
		ListView plist = (ListView) provinces.findViewById(R.id.detail_list);
		plist.performItemClick(null, 0, 0);
		plist.performItemClick(null, 1, 1);
		Activity counties = open(Detail_CountryActivity.class, shadowOf(provinces).getNextStartedActivity());
		((ListView) counties.findViewById(R.id.detail_list)).performItemClick(null, 1, 1);
		Intent back = shadowOf(counties).getNextStartedActivity();
		assertEquals(ZPZTryOnActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP together with the single-top launch mode means the existing form gets the
		// intent through onNewIntent. A fresh form would lose the title typed above.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), ZPZTryOnActivity.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
		formc.newIntent(back).restart().resume();
		assertEquals("广东省深圳市南山区", text(form, R.id.tx_detail_address_country));
		// The typed title survives, which shows that the same form instance came back.
		assertEquals("想试试这款面霜", text(form, R.id.press_title));

		form.findViewById(R.id.btn_press_commit).performClick();
		assertTrue(TestServer.await(form::isFinishing, 10000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// Asks the server directly for this user's trials to check that the application was
		// stored.
		MyTrialQuery mine = new MyTrialQuery(form);
		mine.addParam("req_user", AccountPreference.getUid(form));
		assertEquals(200, TestServer.answer(mine));
		List<Object> names = new ArrayList<Object>();
		for (HashMap<String, Object> row : mine.m_resp_list_comment)
			names.add(row.get("pname"));
		// The list holds both the new application and one the account already had.
		assertEquals(Arrays.asList("百雀羚水嫩倍现面霜", "兰蔻小黑瓶精华试用装"), names);
		// applyForm returns the form body the server received for this user and trial.
		JsonObject sent = TestServer.get().applyForm(AccountPreference.getUid(form), "2");
		assertEquals("5000-10000元", sent.get("mon_pay").getAsString());
		// The sent address is the chosen region followed by the rest of the address.
		assertEquals("广东省深圳市南山区上海市徐汇区某路1号", sent.get("address").getAsString());

		// A second application for the same trial is refused by the server, which answers with a
		// toast.
		trial.findViewById(R.id.btn_trialnow).performClick();
		assertTrue(TestServer.await(() -> "您已经申请过该试用，请耐心等待审核".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}

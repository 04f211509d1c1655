/*
 * Robolectric tests of login, registration and the user's own pages, run against the shared stub
 * server. Started activities are only recorded, not launched. Each test therefore builds the next
 * screen from the recorded intent and hands results back with receiveResult. Server answers arrive
 * on background threads, so every check that depends on them waits through TestServer.await, which
 * pumps the main looper. The private helpers walk the whole view tree to find the list and the
 * texts that are actually shown.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.QQLoginActivity;
import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.TestServer;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.MyZPZLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 to 31: logging in and the user's own pages, from tab 3 (ZPZTabMyHomeActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	static {
		// Runs when the class loads, before any app class reads the server property, so the app
		// talks to the stub.
		TestServer.get();
	}

	private Context app;

	@Before
	public void setUp() {
		// The tests assert exact counts and list contents from the server's starting data, so data
		// added by an earlier test, such as job29's extra threads, must not carry over.
		TestServer.get().reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void job24LogInWithNameAndPassword() {
		// setup() runs create, start and resume, so the screen is showing.
		ZPZTabMyHomeActivity home = Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup().get();
		home.findViewById(R.id.person_subject_layout).performClick();
		// Only an intent for a result is recorded here; the same intent later routes the login
		// result back to home.
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		ZPZUserLoginActivity login = Robolectric.buildActivity(ZPZUserLoginActivity.class, asked.intent).setup().get();
		type(login, R.id.ev_account_name, "xiaomei");
		login.findViewById(R.id.btn_submit).performClick();
		// An empty password is rejected before any request is sent, so the toast can be checked at
		// once without waiting.
		assertEquals("密码不能为空, 密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.ev_password, "654321");
		login.findViewById(R.id.btn_submit).performClick();
		// A wrong password needs a round trip to the server, so the test waits for the toast.
		assertTrue(TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(login, R.id.ev_password, "123456");
		login.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestServer.await(login::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1001", AccountPreference.getUid(app));
		// Delivering RESULT_OK makes home load the profile; profileName waits for it to show.
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals("小美", profileName(home));
	}

	@Test
	public void job25LogInWithSina() {
		ZPZUserLoginActivity login = Robolectric.buildActivity(ZPZUserLoginActivity.class).setup().get();
		login.findViewById(R.id.sinawb_login_layout).performClick();
		assertTrue(TestServer.await(login::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The uid from the first third-party login is kept to check that a second login reuses the
		// same account rather than creating a new one.
		String uid = AccountPreference.getUid(app);
		assertTrue(AccountPreference.getNickName(app).startsWith("微博用户"));
		login = Robolectric.buildActivity(ZPZUserLoginActivity.class).setup().get();
		login.findViewById(R.id.sinawb_login_layout).performClick();
		assertTrue(TestServer.await(login::isFinishing, 10000));
		assertEquals(uid, AccountPreference.getUid(app));
	}

	@Test
	public void job26LogInWithQQ() {
		ZPZUserLoginActivity login = Robolectric.buildActivity(ZPZUserLoginActivity.class).setup().get();
		login.findViewById(R.id.qq_login_layout).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		// The QQ screen is built from the intent the login screen asked for; it logs in and
		// finishes by itself.
		QQLoginActivity qq = Robolectric.buildActivity(QQLoginActivity.class, asked.intent).setup().get();
		assertTrue(TestServer.await(qq::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(qq).getResultCode());
		assertTrue(AccountPreference.getNickName(app).startsWith("QQ用户"));
		// The login screen must pass the QQ result on to its own caller and finish.
		shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void job27Register() {
		ZPZUserLoginActivity login = Robolectric.buildActivity(ZPZUserLoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		ZPZUserRegisterActivity reg = Robolectric.buildActivity(ZPZUserRegisterActivity.class, asked.intent).setup().get();
		type(reg, R.id.ev_account_name, "lily");
		type(reg, R.id.ev_password, "pass01");
		// Mismatched passwords are caught on the device, so the toast is checked at once.
		type(reg, R.id.ev_re_password, "pass02");
		type(reg, R.id.ev_email, "new@example.com");
		reg.findViewById(R.id.btn_submit).performClick();
		assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ev_re_password, "pass01");
		reg.findViewById(R.id.btn_submit).performClick();
		// A taken name can only be known from the server's answer, hence the wait.
		assertTrue(TestServer.await(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(reg, R.id.ev_account_name, "xiaohong");
		reg.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestServer.await(reg::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("xiaohong", AccountPreference.getNickName(app));
		shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void job28MyProfile() {
		logIn("xiaomei", "123456");
		ZPZTabMyHomeActivity home = Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup().get();
		assertEquals("小美", profileName(home));
		assertEquals("美妆达人 /  积分  860", text(home, R.id.tv_person_grade));
		assertEquals("妆币  35", text(home, R.id.tv_person_zp_money));
		assertEquals("1", text(home, R.id.person_follow_value));
		assertEquals("2", text(home, R.id.person_fans_value));
	}

	@Test
	public void job29MyThreadsRepliesFavourites() {
		logIn("lily", "abc123");
		ZPZTabMyHomeActivity home = Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup().get();
		profileName(home);
		for (int row : new int[] { R.id.person_subject_layout, R.id.person_reply_layout, R.id.person_favoriten_layout }) {
			ActivityController<ZPZUniversalListViewActivity> list = openList(home, row);
			// Each of the three lists needs at least two rows, and tapping the first must open the
			// comment detail.
			assertTrue(texts(list.get(), R.id.article_title).size() >= 2);
			assertEquals(ZPZCommentDetailActivity.class.getName(), tap(list.get()).getComponent().getClassName());
			// Each list is destroyed before the next one opens, so listView finds only the new
			// screen's list.
			list.pause().stop().destroy();
		}
	}

	@Test
	public void job29MyThreadsNextPageFollowsTheFirst() throws Exception {
		logIn("xiaomei", "123456");
		// With a page size of 20, the 21 threads give a full first page and a second page of one.
		for (int i = 1; i <= 16; i++) { // she writes 16 more threads: 21 in all, more than a page of 20
			HttpURLConnection add = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/post/add_thread").openConnection();
			add.setDoOutput(true);
			// A form-encoded body posted straight to the server, bypassing the app.
			add.getOutputStream().write(("req_user=1001&fid=7101&title=t" + i + "&content=c" + i).getBytes());
			// getResponseCode sends the request and blocks until the server answers.
			assertEquals(200, add.getResponseCode());
		}
		ZPZTabMyHomeActivity home = Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup().get();
		profileName(home);
		ActivityController<ZPZUniversalListViewActivity> list = openList(home, R.id.person_subject_layout);
		ListView rows = listView(list.get());
		// Header and footer rows are counted by the adapter, so they are subtracted: an adapter
		// count of 22 with one header and one footer is 20 data rows.
		assertTrue(TestServer.await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 20, 10000));
		((XListView.IXListViewListener) list.get().getSupportFragmentManager().findFragmentById(R.id.fragment_specialcontent)).onLoadMore();
		assertTrue(TestServer.await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 21, 10000));
		list.pause().stop().destroy();
	}

	@Test
	public void job30MyFollowingsAndFans() {
		logIn("xiaomei", "123456");
		ZPZTabMyHomeActivity home;
		// While the lock is held the server keeps its answer back, so the taps below happen before
		// home has its profile data.
		synchronized (TestServer.get()) { // the server holds its answer: she taps before the counts come
			home = Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup().get();
			home.findViewById(R.id.person_follow_layout).performClick();
			home.findViewById(R.id.person_fans_layout).performClick();
			// null means both taps started nothing while the counts were still missing.
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		// The lock is released, so the held profile answer now arrives and is waited for.
		profileName(home);
		ActivityController<ZPZUniversalListViewActivity> list = openList(home, R.id.person_fans_layout);
		assertEquals("[Lily爱护肤, 阿敏]", texts(list.get(), R.id.myfans_name).toString());
		ZPZUniversalListViewActivity turned = list.recreate().get(); // a rotation: the list comes back, built for the new screen
		assertTrue(TestServer.await(() -> texts(turned, R.id.myfans_name).size() == 2, 10000));
		// The rebuilt fragment's view must belong to the new activity, not the destroyed one.
		assertSame(turned, turned.getSupportFragmentManager().findFragmentById(R.id.fragment_specialcontent).getView().getContext());
		// The controller now holds the recreated activity, so the tap goes to the live screen.
		Intent user = tap(list.get());
		assertEquals(ZPZUserHomeActivity.class.getName(), user.getComponent().getClassName());
		// The fan's uid travels as the "uid" extra of the user page intent.
		assertEquals("1002", user.getStringExtra("uid"));
		list.pause().stop().destroy();
		list = openList(home, R.id.person_follow_layout);
		assertEquals("[Lily爱护肤]", texts(list.get(), R.id.myfans_name).toString());
		list.pause().stop().destroy();
	}

	@Test
	public void job31MyTrialApplications() {
		logIn("lily", "abc123");
		ZPZTabMyHomeActivity home = Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup().get();
		profileName(home);
		ActivityController<ZPZUniversalListViewActivity> list = openList(home, R.id.person_try_layout);
		assertEquals("[兰蔻小黑瓶精华试用装]", texts(list.get(), R.id.mytrial_goods_name).toString());
		assertEquals("[2025-11-20]", texts(list.get(), R.id.mytrial_goods_date).toString());
		View flag = list.get().findViewById(R.id.mytrial_goods_flag);
		// getCreatedFromResId tells which drawable the status flag was given.
		assertEquals(R.drawable.ic_pass, shadowOf(flag.getBackground()).getCreatedFromResId());
		list.pause().stop().destroy();
	}

	/** Logs in the way the app stores a login: the server's /login answer saved by AccountPreference. */
	private void logIn(String name, String password) {
		// Logs in through the app's own query class rather than the screen, so tests that only
		// need a logged-in user skip the login UI.
		MyZPZLogin login = new MyZPZLogin(app);
		login.addParam("username", name);
		login.addParam("password", password);
		assertEquals(200, TestServer.answer(login));
		// Saving the response body is what makes the rest of the app see the user as logged in.
		AccountPreference.SaveAcountInfo(app, login.m_resp_hm_body);
	}

	/** Waits for the profile to arrive and returns the nickname it shows. */
	private static String profileName(Activity home) {
		// The wait's result is ignored: after 10 s the empty name is returned and the caller's
		// assertion fails.
		TestServer.await(() -> text(home, R.id.tv_person_name).length() > 0, 10000);
		return text(home, R.id.tv_person_name);
	}

	/** Taps a row of the profile's menu and runs the list screen it starts until its rows show. */
	private static ActivityController<ZPZUniversalListViewActivity> openList(Activity home, int row) {
		home.findViewById(row).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		ActivityController<ZPZUniversalListViewActivity> list = Robolectric.buildActivity(ZPZUniversalListViewActivity.class, next).setup();
		// Waits until the shown list has more than two child views; if that never happens the
		// controller is returned after 10 s anyway.
		TestServer.await(() -> listView(list.get()) != null && listView(list.get()).getChildCount() > 2, 10000);
		return list;
	}

	/** Taps the first row of the list screen and returns what it starts. */
	private static Intent tap(Activity screen) {
		ListView list = listView(screen);
		// Header rows come first, so the first data row's position equals the number of headers.
		int first = list.getHeaderViewsCount();
		// The child index matches the adapter position only while the list is scrolled to the top.
		list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Returns the first shown ListView in depth-first order, or null if none is shown.
	 */
	private static ListView listView(Activity screen) {
		List<View> found = new ArrayList<View>();
		collect(screen.getWindow().getDecorView(), found);
		for (View v : found)
			if (v instanceof ListView && v.isShown())
				return (ListView) v;
		return null;
	}

	/**
	 * Every view with this id must be a TextView; only shown ones count, so rows of a hidden list
	 * are left out.
	 */
	private static List<String> texts(Activity screen, int id) {
		List<View> found = new ArrayList<View>();
		collect(screen.getWindow().getDecorView(), found);
		List<String> out = new ArrayList<String>();
		for (View v : found)
			if (v.getId() == id && v.isShown())
				out.add(((TextView) v).getText().toString());
		return out;
	}

	/**
	 * Adds a parent before its children, giving depth-first order.
	 */
	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}

/*
 * Walks the Discovery tab and the circles tab under Robolectric against TestServer. Each scenario
 * builds a source activity and clicks a view or list row. It takes the next started Intent from
 * the activity's shadow and often builds the target activity from it, checking which seeded texts
 * show and which are filtered out. The helpers form one chain: shows polls the decor view's texts
 * through TestServer.await, row climbs from a matching TextView to its ListView child, and tapRow
 * clicks that child through the list so the screen's item listener runs. setUp only fetches the
 * TestServer instance and resets nothing, so the sponsored-card scenario calls reset itself.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.TestServer;
import com.cysatec.zhuangpinzhi.WebViewActivity;
import com.cysatec.zhuangpinzhi.component.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 15: circles, talent show, tutorials, search, the sponsored card, recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {
	@Before
	public void setUp() {
		// Nothing is reset here, unlike the other suites, so any server state a scenario relies on
		// must be set up in that scenario.
		TestServer.get();
	}

	@Test
	public void circlesChannelForumThreadsThenThread() {
		Activity tab = Robolectric.buildActivity(ZPZTabQuanziFragmentActivity.class).setup().get();
		// Selecting the second forum group first and then returning to the first checks that the
		// list follows the radio button both ways, not only on the first load.
		tab.findViewById(R.id.radiobutton2).performClick();
		assertTrue(shows(tab, "底妆交流", "眼妆唇妆"));
		tab.findViewById(R.id.radiobutton1).performClick();
		assertTrue(shows(tab, "保湿补水", "美白淡斑"));
		Intent posts = tapRow(tab, "保湿补水");
		assertEquals(ZPZPostsActivity.class.getName(), posts.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(ZPZPostsActivity.class, posts).setup().get();
		assertTrue(shows(list, "保湿补水", "干皮冬季保湿心得分享", "求推荐平价补水面膜", "敏感肌换季注意事项"));
		// The thread list must be limited to the tapped forum, so a thread title from another
		// forum must be absent.
		assertFalse(texts(list).contains("美白精华用了一个月的对比"));
		assertOpensThread(tapRow(list, "求推荐平价补水面膜"), "2");
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void talentShowCardsOpenDetailAndAuthor() {
		Activity show = Robolectric.buildActivity(ZPZDarenShowActivity.class, discoveryTile(R.id.layout_bg_first)).setup().get();
		assertTrue(shows(show, "今日妆容：秋日枫叶妆", "小美", "我的梳妆台", "阿敏"));
		assertOpensThread(tapRow(show, "我的梳妆台"), "13");
		View card = row(show, "今日妆容：秋日枫叶妆");
		// The avatar inside the card has its own click handler: it must open the author's home
		// with uid "1001" instead of opening the thread.
		card.findViewById(R.id.daren_avatar).performClick();
		Intent home = shadowOf(show).getNextStartedActivity();
		assertEquals(ZPZUserHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1001", home.getStringExtra("uid"));
	}

	@Test
	public void beginnerTutorialsListAndOpen() {
		Intent intent = discoveryTile(R.id.layout_bg_second);
		ActivityController<ZPZUniversalListViewActivity> screen = Robolectric.buildActivity(ZPZUniversalListViewActivity.class, intent).setup();
		Activity list = screen.get();
		assertTrue(shows(list, "新手教程", "新手护肤步骤：洁面、水、乳、霜", "化妆刷的种类与用法"));
		assertFalse(texts(list).contains("干皮冬季保湿心得分享"));
		assertOpensThread(tapRow(list, "化妆刷的种类与用法"), "11");
		// back, as a user leaves it
		screen.pause().stop().destroy();
	}

	@Test
	public void searchTypedWordThenHotWord() {
		Activity search = Robolectric.buildActivity(ZPZSearchActivity.class, discoveryTile(R.id.layout_bg_third)).setup().get();
		EditText input = (EditText) search.findViewById(R.id.et_search_input);
		// With the box still empty, the search action must start nothing, so the started-activity
		// queue stays null.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(search).getNextStartedActivity());
		input.setText("面膜");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent typed = shadowOf(search).getNextStartedActivity();
		assertEquals("面膜", typed.getStringExtra("keyword"));
		// getNextStartedActivity consumes each Intent, so this one comes from btn_search_now alone
		// and must carry the same keyword as the keyboard action.
		search.findViewById(R.id.btn_search_now).performClick();
		assertEquals("面膜", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
		// The result screen is built from the keyboard's Intent: "面膜" must match two titles and
		// exclude the foundation thread.
		Activity result = Robolectric.buildActivity(ZPZSearchResultActivity.class, typed).setup().get();
		assertTrue(shows(result, "求推荐平价补水面膜", "干皮冬季保湿心得分享"));
		assertFalse(texts(result).contains("粉底液色号怎么选"));
		assertOpensThread(tapRow(result, "干皮冬季保湿心得分享"), "1");

		// The hot words are list rows on the search screen itself, so tapping one starts a search
		// without typing.
		assertTrue(shows(search, "保湿", "粉底", "眼妆"));
		Intent hot = tapRow(search, "粉底");
		Activity hotResult = Robolectric.buildActivity(ZPZSearchResultActivity.class, hot).setup().get();
		assertTrue(shows(hotResult, "粉底液色号怎么选"));
		assertFalse(texts(hotResult).contains("干皮冬季保湿心得分享"));
	}

	@Test
	public void sponsoredCardCountsAndOpensItsPage() {
		TestServer.get().reset();
		Activity discovery = Robolectric.buildActivity(ZPZDiscoveryActivity.class).setup().get();
		assertTrue(shows(discovery, "秋冬护肤季", "精选好物，免费试用"));
		// adHits index 0 is awaited as at least one, because showing the card may count more than
		// once. Index 1 must be exactly one after a single click.
		assertTrue(TestServer.await(() -> TestServer.get().adHits()[0] >= 1, 5000));
		discovery.findViewById(R.id.layout_ad).performClick();
		assertTrue(TestServer.await(() -> TestServer.get().adHits()[1] == 1, 5000));
		Intent page = shadowOf(discovery).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		// The page URL must be the server's base URL plus "/ad/page", so the web view asks the
		// same TestServer.
		assertEquals(TestServer.get().baseUrl() + "/ad/page", url);
		Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		MyWebView view = (MyWebView) web.findViewById(R.id.webview);
		// The web view shadow's last loaded URL proves that WebViewActivity loaded the url extra
		// unchanged.
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void recommendedAppsOpensAndGoesBack() {
		Intent intent = discoveryTile(R.id.layout_bg_sixth);
		assertEquals(ZPZLadyAppsActivity.class.getName(), intent.getComponent().getClassName());
		Activity apps = Robolectric.buildActivity(ZPZLadyAppsActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, apps.findViewById(R.id.list).getVisibility());
		apps.findViewById(R.id.btn_back_now).performClick();
		// btn_back_now must call finish, which isFinishing then reports.
		assertTrue(apps.isFinishing());
	}

	/** Taps a tile of the Discovery tab and returns the intent it starts. */
	private static Intent discoveryTile(int id) {
		// A fresh Discovery activity on every call means the tile's Intent is the only one queued
		// on its shadow.
		Activity discovery = Robolectric.buildActivity(ZPZDiscoveryActivity.class).setup().get();
		discovery.findViewById(id).performClick();
		return shadowOf(discovery).getNextStartedActivity();
	}

	private static void assertOpensThread(Intent intent, String tid) {
		assertEquals(ZPZCommentDetailActivity.class.getName(), intent.getComponent().getClassName());
		HashMap<?, ?> info = (HashMap<?, ?>) intent.getBundleExtra("post").getSerializable("info");
		// Prefixing "" turns a tid stored as a number or as text into the same string before
		// comparing.
		assertEquals(tid, "" + info.get("tid"));
	}

	/** Waits up to 10 s until every text shows on the screen. */
	private static boolean shows(Activity activity, String... wanted) {
		// Polls because lists fill in after the server answers. All wanted texts must be present
		// at once within 10 s.
		return TestServer.await(() -> {
			List<String> seen = texts(activity);
			for (String w : wanted)
				if (!seen.contains(w))
					return false;
			return true;
		}, 10000);
	}

	private static List<String> texts(Activity activity) {
		return TestServer.texts(activity.getWindow().getDecorView());
	}

	/** The row of a shown list that holds the text. */
	private static View row(Activity activity, String text) {
		// Waiting for the text first lets the list load. A null row afterwards means the text
		// shows but not inside a ListView row.
		assertTrue(shows(activity, text));
		View row = row(activity.getWindow().getDecorView(), text);
		if (row == null)
			throw new AssertionError("no row with " + text);
		return row;
	}

	private static View row(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Climbs from the matching TextView until its parent is the ListView, leaving view on
			// the row the list owns.
			while (view.getParent() instanceof View && !(view.getParent() instanceof ListView))
				view = (View) view.getParent();
			// A match outside any list returns null, and the loop below keeps searching, so a
			// title bar with the same text is skipped.
			return view.getParent() instanceof ListView ? view : null;
		}
		// Hidden groups are not entered, so text in an invisible panel never yields a row.
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = row(((ViewGroup) view).getChildAt(i), text);
				if (row != null)
					return row;
			}
		return null;
	}

	/** Taps the list row holding the text and returns the intent it starts. */
	private static Intent tapRow(Activity activity, String text) {
		View row = row(activity, text);
		ListView list = (ListView) row.getParent();
		// getPositionForView maps the child to its adapter position, header rows included.
		// performItemClick then fires the OnItemClickListener as a real tap would.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		return shadowOf(activity).getNextStartedActivity();
	}
}

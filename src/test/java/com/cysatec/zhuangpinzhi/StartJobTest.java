/*
 * Checks the start-up flow. The splash, given a "tab" extra, finishes and starts MainActivity on
 * that tab. One back press shows a toast and a second one exits. Tabs 0 to 2 each come to show two
 * expected row texts. setUp calls TestServer.get before every test.
 */
package com.cysatec.zhuangpinzhi;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, the start: the splash opens the main screen on the tab asked for; back twice exits; tabs 0-2 show the server's rows. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Before
	public void setUp() {
		TestServer.get();
	}

	/**
	 * Runs the splash, checks that it starts MainActivity and is finishing, then builds
	 * MainActivity from that intent so the "tab" extra reaches it.
	 */
	private MainActivity start(int tab) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent().putExtra("tab", tab)).setup().get();
		TestServer.idle(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void splashOpensTheTabAskedFor() {
		MainActivity main = start(2);
		assertEquals(2, main.getTabHost().getCurrentTab());
		// Tab 2 has to be hosted by ZPZDiscoveryActivity through the local activity manager.
		assertEquals("ZPZDiscoveryActivity", main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		// Built directly without the splash, since back handling does not use the splash's intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		// Expects the exact toast text after the first press.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second press sends only ACTION_DOWN, and the test expects that alone to finish the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstThreeTabsShowServerRows() {
		MainActivity main = start(0);
		String[][] expected = { { "干皮冬季保湿心得分享", "美白精华用了一个月的对比" }, { "保湿补水", "美白淡斑" }, { "秋冬护肤季", "精选好物，免费试用" } };
		for (int tab = 0; tab < 3; tab++) {
			main.getTabHost().setCurrentTab(tab);
			List<String> want = Arrays.asList(expected[tab]);
			// Polls for up to 10000 ms until the decor view's texts include both rows, in any
			// order and among other texts.
			assertTrue("tab " + tab, TestServer.await(
					() -> TestServer.texts(main.getWindow().getDecorView()).containsAll(want), 10000));
		}
	}
}

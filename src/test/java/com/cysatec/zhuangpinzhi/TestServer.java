/*
 * Starts one stub HTTP server per JVM on first use and publishes its base URL as the app's server
 * and ad-server system properties. It also offers helpers that drive Robolectric's paused main
 * looper while tests wait for network answers. await polls a condition, answer submits a query and
 * waits for its result code, idle moves real and looper time forward together, and texts gathers
 * what the screen shows.
 */
package com.cysatec.zhuangpinzhi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in for tests and the start example: one per JVM (per Robolectric sandbox), on a free port,
 * with the system property "zpz.server" set to it before the app's CommConfig first loads (call get() first).
 */
public final class TestServer {
	private static StubServer server;

	public static synchronized StubServer get() {
		if (server == null) {
			// Port 0 lets the system pick a free port, so parallel JVMs do not collide.
			server = StubServer.start(0);
			// Both properties must be set before the app first reads its configuration; otherwise
			// it keeps whatever URL it saw first.
			System.setProperty("zpz.server", server.baseUrl());
			System.setProperty("zpz.ad.server", server.baseUrl());
		}
		return server;
	}

	/** Polls (about every 20 ms, up to timeoutMs) until done, running the main looper's due messages each time. */
	public static boolean await(BooleanSupplier done, long timeoutMs) {
		// The condition is checked before any sleep, so a timeout of 0 still checks once; a
		// timeout of 10000 allows 501 checks.
		for (long waited = 0; ; waited += 20) {
			// Network callbacks post their results to the main looper, and a paused looper runs
			// them only when idled here.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			if (waited >= timeoutMs)
				return false;
			sleep(20);
		}
	}

	/** Submits the query and waits up to 10 s for its answer; returns the result code its listener got. */
	public static int answer(UniversalQueryTool query) {
		// MIN_VALUE means no answer has come yet; after the 10 s timeout it is returned as is,
		// which no expected result code equals.
		final int[] code = { Integer.MIN_VALUE };
		query.setCacheListener(new BaseHttpConnection.IDataResultListener() {
			@Override
			public void resultDataHasArrived(int resultCode) {
				code[0] = resultCode;
			}

			@Override
			public void fromFileCacheTimeOut(String datetime) {
			}
		});
		query.submit();
		await(() -> code[0] != Integer.MIN_VALUE, 10000);
		return code[0];
	}

	/** Lets ms of app time pass in 50 ms steps, so that timers fire and network answers arrive. */
	public static void idle(long ms) {
		// The time is rounded up to whole 50 ms steps: 1000 gives 20 steps, and 1 still gives one
		// step.
		for (long t = 0; t < ms; t += 50) {
			// The real sleep gives background threads time to deliver, and idleFor moves the
			// looper clock so delayed messages also fire.
			sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The texts of the visible TextViews under view, in tree order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that is not VISIBLE hides its whole subtree, so its children are never visited.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of losing it, and the caller's loop goes on.
			Thread.currentThread().interrupt();
		}
	}
}

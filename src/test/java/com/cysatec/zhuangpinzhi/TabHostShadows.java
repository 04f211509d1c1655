/*
 * Shadow classes for TabActivity, TabHost, TabSpec and LocalActivityManager. RealTabActivity hands
 * back the activity's real tab host, and the empty RealTabHost and RealTabSpec replace
 * Robolectric's default shadows so the framework code runs unchanged. TabContentManager keeps one
 * activity per tab id and remembers which one was started last.
 */
package com.cysatec.zhuangpinzhi;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric fakes TabActivity, TabHost and its tab specs, and its ActivityThread cannot launch an embedded
 * activity, so MainActivity's tabs would stay empty. These shadows (set in robolectric.properties) let the
 * real TabHost of MainActivity's layout run, and start each tab's activity through Robolectric, as a
 * device's LocalActivityManager would.
 */
public final class TabHostShadows {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
		@RealObject
		private TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// The @Direct reflector calls TabActivity's own getTabHost instead of this shadow
			// method, so the call does not loop back here.
			return reflector(TabActivityReflector.class, real).getTabHost();
		}
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabContentManager {
		/**
		 * Keyed by tab id, and each activity is built once and reused when its tab is shown again,
		 * so it keeps its state across tab switches.
		 */
		private final Map<String, Activity> started = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				// The class comes from the intent's component, and create, start, postCreate and
				// resume bring the activity to the resumed state.
				current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			// Returns the activity's window, which the tab host uses for the tab's content.
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// null until the first startActivity call.
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// null for an id that has not been started.
			return started.get(id);
		}
	}
}

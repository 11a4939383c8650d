/*
 * Robolectric shadows that let a TabActivity use the TabHost from its own layout and host each tab
 * as its own activity. getTabHost looks the tabhost up in the layout, the empty TabHost and
 * TabSpec shadows leave those classes' real code running, and TabActivities replaces
 * LocalActivityManager's launch so each tab id maps to one activity that is built once and reused.
 */
package com.veltevan.livingcosts;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's TabActivity and TabHost shadows only record tabs: these let the app's tab screen run as on Android,
 * its TabHost the one in its layout and each tab an activity of its own.
 */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivityGroup {
	@RealObject
	private TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		// Null when the activity's layout has no view with android.R.id.tabhost.
		return (TabHost) real.findViewById(android.R.id.tabhost);
	}

	/** The real TabHost. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The real TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Starts each tab's activity through Robolectric, which can't run Android's embedded-activity launch. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, Activity> started = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Returning to a tab gives back the activity created the first time, with its state
			// intact.
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// Driven through create, start, postCreate and resume but, unlike setup(), not
				// made visible; the returned window is what TabHost places inside the tab.
				current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// The activity of the tab started last, or null before any tab starts.
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id that was never started.
			return started.get(id);
		}
	}
}

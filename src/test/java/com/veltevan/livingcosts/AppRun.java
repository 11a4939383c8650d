/*
 * Runs the app under Robolectric from its welcome screen against a local backend replacement,
 * printing each screen's visible text. It follows at most 10 screens: after letting the app settle
 * with 2 seconds of looper time it prints the screen, takes the next activity that screen started
 * and builds it, and stops when a screen starts nothing.
 */
package com.veltevan.livingcosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.livingcosts.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's run: starts the backend replacement, launches the app from its launcher and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		System.out.println("backend replacement at " + apiserver.ApiServer.start());
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int i = 0; screen != null && i < 10; i++) {
			TestApp.settle(2000);
			print(screen);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// getNextStartedActivity takes the intent off the queue, so each started activity is
			// followed once.
			if (next == null)
				break;
			// Only the component's class name is used, so an intent without an explicit component
			// fails here.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
		}
	}

	private static void print(Activity a) {
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("== " + a.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View v, StringBuilder out) {
		// Views that are not visible are skipped with all their descendants, so only what a user
		// could see is printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Each non-empty TextView, buttons and edit fields included, adds one bracketed entry in
		// tree order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}

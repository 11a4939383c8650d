/*
 * Runs the app's start screens under Robolectric against the in-process backend. Each test builds
 * an activity and lets the main looper run (settle), so that delayed splash steps and network
 * replies take effect. It then uses next to take the activity that screen started, as the given
 * class. Accounts are registered and logged in through TestApp before the splash is built, so the
 * saved log-in decides where the splash leads.
 */
package com.veltevan.livingcosts.activity;

import static com.veltevan.livingcosts.TestApp.click;
import static com.veltevan.livingcosts.TestApp.next;
import static com.veltevan.livingcosts.TestApp.settle;
import static com.veltevan.livingcosts.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.TestApp;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.Controller;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;

/** The start: splash, first-run guide, log-in, the main screen's tabs, and the automatic log-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestApp.freshBackend();
	}

	private WelcomeActivity splash() {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash acts on a timer: the last test idles 1499 ms and then runs one more task to
		// reach it, so 2000 ms is past the splash's step.
		settle(2000);
		return w;
	}

	@Test
	public void firstRunShowsTheGuideThenLogIn() {
		// With no saved log-in, the splash opens the guide, whose log-in button leads to
		// LoginActivity.
		NavigateActivity guide = next(splash(), NavigateActivity.class);
		click(guide, R.id.login_btn);
		next(guide, LoginActivity.class);
	}

	@Test
	public void logInChecksFieldsAndShowsTheServersMessage() throws Exception {
		TestApp.register("13900000001", "Mia", "pass123", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The fields are checked in order: an empty phone gives the account prompt, and a phone
		// with no password gives the password prompt.
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.dlg_input_account), TestApp.lastToast());

		type(login, R.id.phone_edit, "13900000001");
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.dlg_input_pwd), TestApp.lastToast());

		type(login, R.id.pwd_edit, "wrong99");
		click(login, R.id.login_btn);
		// The refusal text is fetched by making the same login call directly, with the MD5 of the
		// wrong password, so the test does not fix the server's wording; the toast must show it as
		// is, and nothing may start.
		String refused = TestApp.api("api.UserInfoService.login", "", new JSONObject().put("mobile", "13900000001")
				.put("pwd", new MD5().getMD5ofStr("wrong99"))).getString("msg");
		assertEquals(refused, TestApp.lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.pwd_edit, "pass123");
		click(login, R.id.login_btn);
		MainActivity main = next(login, MainActivity.class);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MeetingActivity);
	}

	@Test
	public void savedAccountLogsInByItselfAndTheGuideIsNotShownAgain() throws Exception {
		TestApp.register("13900000002", "Eve", "pass456", 2);
		TestApp.logIn("13900000002", "pass456");
		// The stored password is the MD5 digest that the login call sends, not the typed text.
		assertEquals("kept as the server receives it", new MD5().getMD5ofStr("pass456"),
				SharedPreferencesUtil.getLoginPwd(TestApp.app()));

		next(splash(), MainActivity.class);

		com.veltevan.livingcosts.Config.logout(TestApp.app());
		// After logout the splash goes to LoginActivity, not back to the guide.
		next(splash(), LoginActivity.class);
	}

	@Test
	public void aFailedProfileRequestAfterTheAutomaticLogInLeadsToLogIn() throws Exception {
		TestApp.register("13900000003", "Ida", "pass789", 2);
		TestApp.logIn("13900000003", "pass789");
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
		// Idling 1499 ms leaves the splash one task short; runToNextTask runs just that task, so
		// the profile request has not yet gone out.
		shadowOf(Looper.getMainLooper()).runToNextTask(); // the splash ends and sends the log-in alone
		Controller.getInstance().waitForIdle(15000); // the log-in is answered; then the server is gone
		// Loopback port 1 refuses the connection, so the profile request that follows the answered
		// log-in fails.
		System.setProperty("api.server", "http://127.0.0.1:1");
		try {
			settle();
		} finally {
			// Restored in finally, so a failing settle does not leave later tests aimed at the
			// dead port.
			System.setProperty("api.server", ApiServer.baseUrl());
		}
		assertEquals("加载失败", TestApp.lastToast());
		next(w, LoginActivity.class);
	}
}

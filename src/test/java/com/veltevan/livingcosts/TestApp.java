/*
 * Helpers shared by the app's Robolectric tests. settle drains both the Controller's requests and
 * the main looper, and click, next and logIn call it so each step finishes the work it started
 * before the test checks anything. api and register talk to the backend replacement over HTTP in
 * the app's own request format, and MediaScanner answers the media scanner call of the camera
 * flow.
 */
package com.veltevan.livingcosts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.livingcosts.activity.LoginActivity;
import com.veltevan.livingcosts.activity.MainActivity;

import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.Controller;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import apiserver.ApiServer;
import io.rong.imkit.RongIM;

/** What the app's tests share: the backend replacement, waiting for the app's work, following its screens. */
public final class TestApp {
	private TestApp() {
	}

	/** A fresh backend replacement and chat stand-in. */
	public static void freshBackend() {
		ApiServer.start();
		ApiServer.reset();
		RongIM.reset();
	}

	/** Waits for the Controller's requests and the main looper until neither has work left (time moves by ms). */
	public static void settle(long ms) {
		// At most 40 rounds; after that it returns even if work is still pending.
		for (int i = 0; i < 40; i++) {
			// Each round waits up to 15 seconds for requests and then runs looper tasks, which may
			// queue new requests, so it loops.
			Controller.getInstance().waitForIdle(15000);
			// With ms > 0 the looper clock moves by ms each round, so tasks delayed up to that
			// long run; settle() only runs what is already due.
			if (ms > 0)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			else
				shadowOf(Looper.getMainLooper()).idle();
			// Returns only when, in the same round, a zero-wait check finds the Controller idle
			// and the looper has nothing due.
			if (Controller.getInstance().waitForIdle(0) && shadowOf(Looper.getMainLooper()).isIdle())
				return;
		}
	}

	public static void settle() {
		settle(0);
	}

	/** Clicks a view and lets the app finish what the click started. */
	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// findViewById returns null for a view not on the screen, which makes this throw and fail
		// the test at that point.
		v.performClick();
		settle();
	}

	/** The screen the app started last from this one, built and shown as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// On mismatch the failure shows the expected class and the started one, or null when
		// nothing was started.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and makes it visible, as a real
		// launch would.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return a;
	}

	/** Types into a text field of the screen. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the log-in screen, as a user does; returns the main screen it leads to. */
	public static MainActivity logIn(String mobile, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_edit, mobile);
		type(login, R.id.pwd_edit, pwd);
		click(login, R.id.login_btn);
		return next(login, MainActivity.class);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A call to the backend replacement as the app sends it; returns the answer. */
	public static JSONObject api(String api, String token, JSONObject data) throws Exception {
		// The api name is sent as is, while token and data are URL-encoded form values.
		String body = "token=" + URLEncoder.encode(token, "UTF-8") + "&api=" + api + "&data="
				+ URLEncoder.encode(data.toString(), "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.baseUrl() + "/1/rest").openConnection();
		// setDoOutput makes the connection send a POST to the /1/rest path under the backend's
		// base URL.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// getInputStream throws an IOException for an error status, failing the calling test.
		InputStream in = c.getInputStream();
		JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		return answer;
	}

	/** Registers a user with the backend replacement; returns the session token. */
	public static String register(String mobile, String nick, String pwd, int gender) throws Exception {
		api("api.GetSmsCodeService.getRegSmsCode", "", new JSONObject().put("mobile", mobile));
		// A registration code is requested first, then registration uses that code as read back
		// from the backend replacement and the password hashed with MD5, as the app sends it.
		JSONObject r = api("api.UserInfoService.register", "", new JSONObject().put("mobile", mobile)
				.put("code", ApiServer.lastSmsCode(mobile)).put("pwd", new MD5().getMD5ofStr(pwd))
				.put("nick_name", nick).put("gender", gender).put("birth_date", "1995-05-05").put("cost", 300)
				.put("keep", 1));
		// The whole answer is the failure message when retcode is not 0.
		assertEquals(r.toString(), 0, r.getInt("retcode"));
		return r.getJSONObject("data").getString("token");
	}

	public static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The device's media scanner, which Android asks for the camera's output file of an app targeting below 30. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Any call is answered with the path in arg as a file Uri under EXTRA_STREAM; the
			// method name is not checked.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The other provider operations return nothing and change nothing.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}

/*
 * Drives the account screens end to end against a fresh local backend, tapping views and typing
 * text the way a user would, then checking both the toasts shown and what the backend stored. Each
 * test starts from an empty backend, registers whatever users it needs and follows a screen chain:
 * login to register to the two profile steps, the three forgotten-password steps, settings to the
 * password change or log-out, and register or about-us to the agreement page. Screens that start
 * another screen for a result are answered by hand through the helpers below, because nothing
 * hands results back between them automatically.
 */
package com.veltevan.livingcosts.activity;

import static com.veltevan.livingcosts.TestApp.click;
import static com.veltevan.livingcosts.TestApp.lastToast;
import static com.veltevan.livingcosts.TestApp.next;
import static com.veltevan.livingcosts.TestApp.settle;
import static com.veltevan.livingcosts.TestApp.text;
import static com.veltevan.livingcosts.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.TestApp;
import com.veltevan.livingcosts.app.db.UserDBManager;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** Account jobs: register and complete the profile, the agreement, forgotten and changed password, log-out, re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Every test begins with an empty backend, so the fixed phone numbers and nicknames the tests
	 * use can never collide with data left over from an earlier test.
	 */
	@Before
	public void setUp() {
		TestApp.freshBackend();
	}

	/** Answers a screen started for a result with the result the started screen set, as Android does. */
	private static void answer(Activity from, Activity child) {
		// The child screen's own intent, result code and result intent are fed back to the parent,
		// which mimics the system calling the parent's onActivityResult.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// The handler may post work or backend calls, so the looper is run until it is idle before
		// the caller checks anything.
		settle();
	}

	/** Picks "album" in the photo dialog, answers the system picker with a new JPEG and confirms the crop. */
	private static void pickPhoto(Activity a, int color) throws Exception {
		// This relies on the photo dialog being the latest dialog shown, so the caller must have
		// opened it just before calling.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The colour goes into the file name, so each pick in one test writes a separate file, for
		// example camera-65536.jpg for red.
		File jpeg = new File(FileUtil.getTempDir(), "camera" + color + ".jpg");
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A file URI with a real JPEG behind it lets the screen resolve a path and move on to the
		// crop screen.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		ClipPictureActivity clip = next(a, ClipPictureActivity.class);
		click(clip, R.id.btn_sure);
		// The crop screen's result has to be passed back to the profile screen before the photo
		// counts as picked.
		answer(a, clip);
	}

	/** Picks "album" in the photo dialog and answers with an album entry that has no file path, as newer platforms do. */
	private static void pickEntryWithoutFile(Activity a) {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The content URI is backed by an empty cursor, so the screen cannot resolve a file path
		// from it.
		Uri entry = Uri.parse("content://media.example/images/1");
		shadowOf(a.getContentResolver()).setCursor(entry, new RoboCursor());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(entry));
		// The screen must refuse the entry with the not-found toast and start no crop screen.
		assertEquals(a.getString(R.string.dlg_pic_not_find), lastToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Opens a chooser screen started for a result, taps its row and hands the result back. */
	private static void choose(Activity a, int view, Class<? extends Activity> type, int row) {
		click(a, view);
		Activity list = next(a, type);
		ListView lv = (ListView) list.findViewById(R.id.list);
		// The item id is taken from the list's adapter, so the click carries the same id a real
		// tap on that row would.
		lv.performItemClick(null, row, lv.getItemIdAtPosition(row));
		answer(a, list);
	}

	private static Store.User user(String mobile) {
		// The store is shared with the backend's request threads, so it is read under its own
		// lock.
		synchronized (ApiServer.store()) {
			return ApiServer.store().userByMobile(mobile);
		}
	}

	@Test
	public void registerCompleteBothStepsAndReachTheMainScreen() throws Exception {
		// An existing user named "Taken" is registered first so that the first profile submit
		// below fails on a duplicate nickname.
		TestApp.register("13900000021", "Taken", "pass123", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.regist_btn);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// A five-digit number has to be refused before any code is sent.
		type(reg, R.id.phone_edit, "12345");
		click(reg, R.id.get_code_btn);
		assertEquals(reg.getString(R.string.dlg_err_phonenumber), lastToast());
		type(reg, R.id.phone_edit, "13900000022");
		click(reg, R.id.get_code_btn);
		assertEquals(reg.getString(R.string.dlg_send_success), lastToast());
		click(reg, R.id.right_txt);
		assertEquals(reg.getString(R.string.dlg_input_mobile_verification_code), lastToast());
		type(reg, R.id.code_edit, ApiServer.lastSmsCode("13900000022"));
		type(reg, R.id.pwd_edit, "secret1");
		// Clicking the box once here unchecks it, and the next submit must then fail with the
		// agreement toast.
		reg.findViewById(R.id.check_box).performClick();
		click(reg, R.id.right_txt);
		assertEquals(reg.getString(R.string.dlg_agree_protocal), lastToast());
		reg.findViewById(R.id.check_box).performClick();
		click(reg, R.id.right_txt);

		CompleteInfoActivity info = next(reg, CompleteInfoActivity.class);
		click(info, R.id.right_txt);
		// Avatar, nickname and birth date are checked in that order, so the avatar toast comes
		// first.
		assertEquals("请上传头像", lastToast());
		click(info, R.id.avatar_img);
		pickPhoto(info, Color.RED);
		type(info, R.id.nick_edit, "Taken");
		click(info, R.id.right_txt);
		assertEquals("请填写出生年月", lastToast());
		click(info, R.id.birth_view);
		// The date picker is shown as a popup window rather than a dialog, so it is found as the
		// newest global window view.
		List<View> windows = WindowInspector.getGlobalWindowViews();
		View popup = windows.get(windows.size() - 1);
		((DatePicker) popup.findViewById(R.id.year)).updateDate(java.time.LocalDate.now().getYear() - 5, 0, 1);
		popup.findViewById(R.id.btn_sure).performClick();
		// A date five years back gives an age of 5, which falls outside the 12 to 100 range the
		// screen accepts.
		assertEquals("年龄应在12-100岁之间，请重新设置", lastToast());
		click(info, R.id.birth_view);
		windows = WindowInspector.getGlobalWindowViews();
		popup = windows.get(windows.size() - 1);
		((DatePicker) popup.findViewById(R.id.year)).updateDate(1996, 4, 6);
		popup.findViewById(R.id.btn_sure).performClick();
		// DatePicker months count from zero, so month index 4 is shown as "05".
		assertEquals("1996-05-06", text(info, R.id.birth_txt));
		click(info, R.id.femail_view);
		info.findViewById(R.id.beg_type_radio).performClick();
		type(info, R.id.cost_edit, "500");
		click(info, R.id.right_txt);
		// The nickname is checked by the backend only after the local checks pass, and it clashes
		// with the user registered at the start.
		assertEquals("昵称已存在", lastToast());
		type(info, R.id.nick_edit, "Lena");
		click(info, R.id.right_txt);

		Store.User u = user("13900000022");
		assertEquals("Lena", u.nickName);
		assertEquals(2, u.gender);
		assertEquals("1996-05-06", u.birthDate);
		assertEquals(2, u.keep);
		assertEquals(500, u.cost);
		// The backend stores the MD5 of the password typed at registration, not the plain text.
		assertEquals(new MD5().getMD5ofStr("secret1"), u.pwd);
		assertTrue(u.logoUrl, u.logoUrl.startsWith(ApiServer.baseUrl() + "/files/"));
		synchronized (ApiServer.store()) {
			// The uploaded avatar is also posted as the user's first feed, which holds the avatar
			// URL.
			assertEquals(u.uin, ApiServer.store().feeds.get(0).uin);
			assertEquals(u.logoUrl, ApiServer.store().feeds.get(0).urls.get(0));
		}

		CompleteInfoStep2Activity step2 = next(info, CompleteInfoStep2Activity.class);
		// The chooser rows map to stored values: city row 2 is stored as area "2", job row 1 is
		// stored as 2 and income row 2 is stored as 3.
		choose(step2, R.id.loc_txt_view, ChooseCityActivity.class, 2);
		choose(step2, R.id.profession_txt_view, ChooseSingleActivity.class, 1);
		choose(step2, R.id.income_txt_view, ChooseSingleActivity.class, 2);
		assertEquals("上海", text(step2, R.id.loc_txt));
		assertEquals(step2.getResources().getStringArray(R.array.job_array)[1], text(step2, R.id.job_txt));
		ViewGroup grid = (ViewGroup) step2.findViewById(R.id.gridview);
		grid.getChildAt(0).performClick();
		pickPhoto(step2, Color.BLUE);
		grid.getChildAt(1).performClick();
		pickPhoto(step2, Color.GREEN);
		// Two picked photos and one further cell make three children.
		assertEquals(3, grid.getChildCount());
		grid.getChildAt(1).performLongClick(); // drag the second photo to the first place
		// Lifting the finger at (1, 1) drops the dragged photo on the first cell.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		click(step2, R.id.sub_btn);
		next(step2, MainActivity.class);
		u = user("13900000022");
		assertEquals("2", u.workArea);
		assertEquals(2, u.job);
		assertEquals(3, u.income);
		assertEquals(2, u.phos.size());
		// The photo picked second got the higher id, so having it first in the stored list shows
		// that the drag reordered the upload.
		assertTrue("the photo picked last comes first", u.phos.get(0).id > u.phos.get(1).id);
	}

	@Test
	public void profileFirstStepRefusesAnAlbumEntryWithoutFileAndAnAmountTooLarge() throws Exception {
		CompleteInfoActivity info = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		click(info, R.id.avatar_img);
		pickEntryWithoutFile(info);
		click(info, R.id.avatar_img);
		pickPhoto(info, Color.RED);
		type(info, R.id.nick_edit, "Lena");
		// The birth date is set through the screen's callback directly, without using the popup.
		info.onBirthClick("1996-05-06", "");
		type(info, R.id.cost_edit, "99999999999");
		click(info, R.id.right_txt);
		// An amount of eleven digits is refused with the same prompt as a missing amount.
		assertEquals("请输入金额", lastToast());
	}

	@Test
	public void profileSecondStepReplacesAPickedPhotoInPlace() throws Exception {
		TestApp.register("13900000023", "Gia", "pass123", 2);
		TestApp.logIn("13900000023", "pass123");
		CompleteInfoStep2Activity step2 = Robolectric.buildActivity(CompleteInfoStep2Activity.class).setup().get();
		ViewGroup grid = (ViewGroup) step2.findViewById(R.id.gridview);
		grid.getChildAt(0).performClick();
		// A photo cell given an entry without a file stays empty, so the same cell can be tapped
		// again.
		pickEntryWithoutFile(step2);
		grid.getChildAt(0).performClick();
		pickPhoto(step2, Color.RED);
		// Tapping a filled cell swaps its photo in place, so three picks still leave only two
		// photos and three cells.
		grid.getChildAt(0).performClick(); // the red photo: pick another in its place
		pickPhoto(step2, Color.BLUE);
		grid.getChildAt(1).performClick();
		pickPhoto(step2, Color.GREEN);
		assertEquals(3, grid.getChildCount());
		click(step2, R.id.sub_btn);
		next(step2, MainActivity.class);
		assertEquals(2, user("13900000023").phos.size());
	}

	@Test
	public void userAgreementOpensFromRegisterAndAboutUs() throws Exception {
		// Register is opened straight from an intent with the phone registration type, so no login
		// screen is involved.
		Intent i = new Intent(TestApp.app(), RegisterActivity.class).putExtra("regist_type", RegisterActivity.PHONE_TYPE);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		click(reg, R.id.protocal_txt);
		ProtocolActivity page = next(reg, ProtocolActivity.class);
		assertEquals("用户协议", text(page, R.id.title_txt));
		assertAgreementShows(page);

		TestApp.register("13900000031", "Ann", "pass123", 2);
		TestApp.logIn("13900000031", "pass123");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, R.id.about_us_view);
		AboutUsActivity about = next(settings, AboutUsActivity.class);
		click(about, R.id.protocal_view);
		assertAgreementShows(next(about, ProtocolActivity.class));
	}

	/** the page is the backend's, on this machine, and it answers */
	private static void assertAgreementShows(ProtocolActivity page) throws Exception {
		assertEquals("用户协议", text(page, R.id.title_txt));
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The web view must load the policy page from the local backend's base URL.
		assertEquals(ApiServer.baseUrl() + "/policy.html", url);
		// The URL is fetched over HTTP as well, to prove that the page the web view was pointed at
		// actually serves the agreement text.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		assertTrue(new String(conn.getInputStream().readAllBytes(), "UTF-8").contains("用户协议"));
	}

	@Test
	public void resetAForgottenPasswordInThreeStepsThenLogIn() throws Exception {
		TestApp.register("13900000041", "Bea", "oldpass1", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_pwd_btn);
		ForgetPwdStep01Activity step1 = next(login, ForgetPwdStep01Activity.class);
		// A seven-digit account is refused before any code is sent.
		type(step1, R.id.account_edit, "1390000");
		click(step1, R.id.right_txt);
		assertEquals("账号有误", lastToast());
		type(step1, R.id.account_edit, "13900000041");
		click(step1, R.id.right_txt);
		ForgetPwdStep02Activity step2 = next(step1, ForgetPwdStep02Activity.class);
		assertEquals(step2.getString(R.string.dlg_send_success), lastToast());
		// The clock is moved 61 s on, past the 60 s resend countdown, so the button text goes back
		// to its initial label.
		TestApp.settle(61000); // the 60 s countdown ends: the code can be sent again
		assertEquals("获取验证码", text(step2, R.id.get_code_btn));
		// Toasts are cleared first, so the check below can only pass if the resend shows a new
		// toast.
		ShadowToast.reset();
		click(step2, R.id.get_code_btn);
		assertEquals(step2.getString(R.string.dlg_send_success), lastToast());
		// After a resend the button stays disabled while the new countdown runs.
		assertFalse(step2.findViewById(R.id.get_code_btn).isEnabled());
		click(step2, R.id.right_txt);
		assertEquals("请填写验证码", lastToast());
		// Step 2 accepts any non-empty code, so the wrong code is only caught at step 3 when it is
		// submitted with the new password.
		type(step2, R.id.code_edit, "000000");
		click(step2, R.id.right_txt);
		ForgetPwdStep03Activity step3 = next(step2, ForgetPwdStep03Activity.class);
		type(step3, R.id.pwd_edit, "newpass1");
		click(step3, R.id.right_txt);
		assertEquals("验证码错误或已过期", lastToast());
		// On the failed code, step 3 must stay where it is and start no screen.
		assertNull(shadowOf(step3).getNextStartedActivity());

		// Step 2 is still open under step 3, so the real code is typed there and a new step 3 is
		// started.
		type(step2, R.id.code_edit, ApiServer.lastSmsCode("13900000041"));
		click(step2, R.id.right_txt);
		step3 = next(step2, ForgetPwdStep03Activity.class);
		type(step3, R.id.pwd_edit, "short");
		click(step3, R.id.right_txt);
		// "short" has five characters, one fewer than the 6 to 16 the screen allows.
		assertEquals("请设置6~16位密码", lastToast());
		type(step3, R.id.pwd_edit, "newpass1");
		click(step3, R.id.right_txt);
		next(step3, LoginActivity.class);
		assertEquals(step3.getString(R.string.dlg_set_success), lastToast());
		TestApp.logIn("13900000041", "newpass1");
	}

	@Test
	public void changeThePasswordInSettingsThenLogIn() throws Exception {
		TestApp.register("13900000051", "Cat", "oldpass1", 2);
		TestApp.logIn("13900000051", "oldpass1");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, R.id.update_pwd_view);
		ResetLoginPasswardActivity reset = next(settings, ResetLoginPasswardActivity.class);
		type(reset, R.id.org_pwd_edit, "wrongpw1");
		type(reset, R.id.pwd_edit, "newpass2");
		type(reset, R.id.repwd_edit, "newpass3");
		click(reset, R.id.sub_btn);
		// The new password and its repeat are compared locally before the backend sees the wrong
		// original password.
		assertEquals(reset.getString(R.string.dlg_input_pwd_dif), lastToast());
		type(reset, R.id.repwd_edit, "newpass2");
		click(reset, R.id.sub_btn);
		assertEquals("原密码错误", lastToast());
		type(reset, R.id.org_pwd_edit, "oldpass1");
		click(reset, R.id.sub_btn);
		assertEquals(reset.getString(R.string.dlg_update_success), lastToast());
		assertTrue(reset.isFinishing());
		// The saved login password is the MD5 of the new one, matching what the backend stores.
		assertEquals("the next start logs in with it", new MD5().getMD5ofStr("newpass2"),
				SharedPreferencesUtil.getLoginPwd(TestApp.app()));
		TestApp.logIn("13900000051", "newpass2");
	}

	@Test
	public void logOutFromSettingsClearsTheSession() throws Exception {
		TestApp.register("13900000061", "Dee", "pass123", 2);
		TestApp.logIn("13900000061", "pass123");
		// The token is saved before logging out so that the backend can be asked afterwards
		// whether it still accepts it.
		String token = SharedPreferencesUtil.getToken(TestApp.app());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, R.id.exit_btn);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.sure_btn).performClick();
		settle();
		next(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertEquals("", SharedPreferencesUtil.getToken(TestApp.app()));
		assertNull(new UserDBManager(TestApp.app()).getUser());
		assertNull(io.rong.imlib.RongIMClient.getCurrentUserId());
		// The backend answers the old token with retcode 9999, showing the server side of the
		// session ended too.
		assertEquals(9999, TestApp.api("api.UserInfoService.getMyself", token, new JSONObject()).getInt("retcode"));
	}

	@Test
	public void anExpiredSessionLeadsToLogIn() throws Exception {
		TestApp.register("13900000071", "Eli", "pass123", 2);
		TestApp.logIn("13900000071", "pass123");
		// The session is ended on the backend only, so the app still holds a token the backend now
		// refuses.
		TestApp.api("api.UserInfoService.logout", SharedPreferencesUtil.getToken(TestApp.app()), new JSONObject());
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The screen's first backend call is refused, and running the looper lets the app react
		// with the re-login toast and the login screen.
		settle();
		assertEquals(my.getString(R.string.dlg_re_login), lastToast());
		next(my, LoginActivity.class);
		assertEquals("", SharedPreferencesUtil.getToken(TestApp.app()));
		assertNull(new UserDBManager(TestApp.app()).getUser());
	}
}

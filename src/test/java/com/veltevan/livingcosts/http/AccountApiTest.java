/*
 * Makes account calls end to end, as the screens make them. Each request is a UIAsnTask run on the
 * Controller's worker, and its parsed model comes back through a main-looper Handler that stores
 * it in got. run clears got, waits for the Controller to go idle, then idles the main looper so
 * that the posted message is delivered. The order matters: the Handler runs only on the looper.
 * Register goes through the SMS-code step first, and its result feeds login, profile, failure and
 * upload tests.
 */
package com.veltevan.livingcosts.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

/** The account calls, made as the activities make them: UIAsnTask on the Controller, JsonUtils parsing. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

	@Before
	public void setUp() {
		ApiServer.start();
		// start only creates the server the first time, while reset swaps in an empty Store;
		// together they give each test a running server with no accounts.
		ApiServer.reset();
	}

	private Object got;
	/**
	 * Bound to the main looper, so handleMessage runs only when run idles that looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got = msg.obj;
		}
	};

	/** Runs one task on the Controller, as the screens do, and returns what its Handler received. */
	private Object run(UIAsnTask task) {
		// Cleared so that a task whose Handler gets no message returns null rather than the
		// previous call's model.
		got = null;
		Controller.getInstance().execute(task);
		// A false result (not idle within 10 s) fails the test before a stale got could be read.
		assertTrue(Controller.getInstance().waitForIdle(10000));
		shadowOf(Looper.getMainLooper()).idle();
		return got;
	}

	/** A REST call with the parameters the activities' initBaseParams and callers build. */
	private Object call(int code, String api, String token, Map<String, Object> data) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("v", "1"));
		params.add(new BasicNameValuePair("device_type", "1"));
		// With null data an empty string goes out; ApiServer.dispatch then uses an empty JSON
		// object, because the text does not start with "{".
		params.add(new BasicNameValuePair("data", data == null ? "" : ConfigUtil.getJsonStr(data)));
		params.add(new BasicNameValuePair("api", api));
		// The sign is the MD5 of a fixed string of field names; ApiServer.dispatch reads only api,
		// data and token, so the sign's value is not checked here.
		params.add(new BasicNameValuePair("sign", new MD5().getMD5ofStr("tokenvdevice_typedevice_idapp_versiondataapi")));
		return run(new UIAsnTask(handler, params, code));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		// Arguments go in key/value pairs with String keys: map("cost", 500, "keep", 1) gives
		// {cost=500, keep=1}.
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private String register(String mobile, String nick, String pwd) {
		// The SMS code must be requested first; the server records it, so lastSmsCode can put it
		// into the register call.
		BaseModel sms = (BaseModel) call(20001, "api.GetSmsCodeService.getRegSmsCode", "", map("mobile", mobile));
		assertEquals(0, sms.retcode);
		BaseModel reg = (BaseModel) call(20002, "api.UserInfoService.register", "",
				map("mobile", mobile, "code", ApiServer.lastSmsCode(mobile), "pwd", new MD5().getMD5ofStr(pwd),
						"nick_name", nick, "gender", 2, "birth_date", "1995-05-05", "logo_url", "", "blur_logo_url", "",
						"cost", 500, "keep", 1));
		// The server's msg is the failure text, so a refused registration shows its reason.
		assertEquals(reg.msg, 0, reg.retcode);
		return reg.token;
	}

	@Test
	public void registerThenLogInAndReadMyselfBack() {
		register("13800000001", "Lily", "secret1");
		BaseModel login = (BaseModel) call(20004, "api.UserInfoService.login", "",
				map("mobile", "13800000001", "pwd", new MD5().getMD5ofStr("secret1")));
		assertEquals(0, login.retcode);
		assertFalse(login.token.isEmpty());

		// Null data: the profile is found by the login token alone.
		GetMyselfModel me = (GetMyselfModel) call(20010, "api.UserInfoService.getMyself", login.token, null);
		assertEquals(0, me.retcode);
		assertEquals("Lily", me.mUserInfoModel.nick_name);
		assertEquals("13800000001", me.mUserInfoModel.mobile);
		assertEquals(500, me.mUserInfoModel.cost);
	}

	@Test
	public void failuresCarryTheServersMessage() {
		register("13800000002", "Anna", "right");
		BaseModel wrongPwd = (BaseModel) call(20004, "api.UserInfoService.login", "",
				map("mobile", "13800000002", "pwd", new MD5().getMD5ofStr("wrong")));
		assertNotEquals(0, wrongPwd.retcode);
		assertFalse(ConfigUtil.isEmpty(wrongPwd.msg));

		BaseModel badCode = (BaseModel) call(20002, "api.UserInfoService.register", "",
				map("mobile", "13800000003", "code", "000000", "pwd", "x", "nick_name", "Zoe", "gender", 1));
		assertNotEquals(0, badCode.retcode);
		assertFalse(ConfigUtil.isEmpty(badCode.msg));

		GetMyselfModel expired = (GetMyselfModel) call(20010, "api.UserInfoService.getMyself", "no-such-token", null);
		// An unknown token maps to no user in ApiServer.dispatch, which answers TOKEN_INVALID
		// (9999) before the api runs.
		assertEquals(9999, expired.retcode);
	}

	@Test
	public void uploadedPictureIsServedBackByItsUrl() throws Exception {
		File src = new File(FileUtil.getTempDir(), "pick.jpg");
		// A 40×30 solid-colour JPEG written to the temp directory stands for the picked picture.
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(src);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		// The upload task takes file paths instead of form parameters; 20062 is its request code
		// here.
		UIAsnTask upload = new UIAsnTask(handler, 20062);
		upload.paths = Arrays.asList(src.getPath());
		UploadFileModel res = (UploadFileModel) run(upload);
		assertEquals(0, res.retcode);
		assertEquals(1, res.upload_list.size());

		// The bytes compared come from temp_0.jpg in the temp directory, the file the upload
		// sends, not pick.jpg itself.
		byte[] sent = Files.readAllBytes(new File(FileUtil.getTempDir() + "temp_0.jpg").toPath());
		// ApiServer.upload builds the URL as base + "/files/" + stored name, and its file handler
		// serves the stored bytes unchanged.
		InputStream in = new URL(res.upload_list.get(0).url).openStream();
		byte[] served = in.readAllBytes();
		in.close();
		assertArrayEquals(sent, served);
	}
}

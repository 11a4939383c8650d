/*
 * Shows a splash screen for 1500 ms, then either routes to the guide or login screen, or signs in
 * again with the stored mobile and password. The sign-in chain runs in order. login saves the new
 * token and calls getMyself. getMyself saves the user, then either stores the returned chat token
 * and opens MainActivity or, when that token is empty, calls getRongyunToken, whose handler does
 * the same store-and-open step. Each request is built the same way from the base parameters, a
 * JSON data field, an api name and a sign. A failure anywhere in the chain opens the login screen.
 */
package com.veltevan.livingcosts.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.KeepApp;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

	private ProgressBar loading;
	/**
	 * Delay in milliseconds before startIndex runs.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_welcome, R.string.app_name);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		loading = (ProgressBar) findViewById(R.id.loading);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Each pause overwrites the display width and height kept in static KeepApp fields.
		Display display = getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		Window win = this.getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);

		int top = rect.top;
		KeepApp.disPlayW = display.getWidth();
		KeepApp.disPlayH = display.getHeight();

	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		begin();
	}

	private void startIndex() {
		// Silent sign-in is tried only when both the login token and the RY token are stored. If
		// either is empty, the guide screen opens when getUseGuard is false, otherwise the login
		// screen, and this screen finishes.
		if (ConfigUtil.isEmpty(SharedPreferencesUtil.getToken(context))
				|| ConfigUtil.isEmpty(SharedPreferencesUtil.getRYToken(context))) {
			if (!SharedPreferencesUtil.getUseGuard(context))
				ConfigUtil.goActivtiy(context, NavigateActivity.class, null);
			else
				ConfigUtil.goActivtiy(context, LoginActivity.class, null);
			finish();
		} else
			gotoIndex();
	}

	/**
	 * token is sent inside the JSON data field, and the reply goes to getRongyunToken_handler.
	 */
	private void getRongyunToken(String token) {
		Map map = new HashMap();
		map.put("token", token);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.RongyunService.token"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(getRongyunToken_handler,
				params, BaseHandlerUI.RongyunService_token_code);
		mController.execute(mUIAsnTask);
	}

	private void getMyself() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		// This call sends no arguments, so the data field is empty.
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.getMyself"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (null != msg.obj) {
						try {
							GetMyselfModel entity = (GetMyselfModel) msg.obj;
							if (0 == entity.retcode) {
								// The returned profile is saved under its uin before the token
								// check, so the user record is written whichever path follows.
								LoginActivity.saveUser(context,
										entity.mUserInfoModel.uin, mgr_user,
										entity.mUserInfoModel);
								// An empty token in the reply means a separate RongyunService call
								// is needed, passing the stored login token.
								if (ConfigUtil.isEmpty(entity.token))
									getRongyunToken(SharedPreferencesUtil
											.getToken(context));
								else {
									SharedPreferencesUtil.saveRYToken(context,
											entity.token);
									ConfigUtil.goActivtiy(context,
											MainActivity.class, null);
									finish();
								}
								break;
							}
							// Every non-zero code ends at the login screen; 9999 shows the
							// re-login text, and other codes show the server's msg when present.
							if (9999 == entity.retcode) {
								ConfigUtil.showToastCenter(context,
										getString(R.string.dlg_re_login));
							} else if (null != entity.msg) {
								ConfigUtil.showToastCenter(context, entity.msg);
							}
							ConfigUtil.goActivtiyForResult(context,
									LoginActivity.class, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, params, BaseHandlerUI.UserInfoService_getMyself_code);
		mController.execute(mUIAsnTask);
	}

	private void begin() {
		// A Handler made with no arguments is bound to the current thread's Looper, so startIndex
		// runs on the thread that ran initContent once the delay has passed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startIndex();
			}
		}, SPLASH_DISPLAY_LENGHT);

	}

	/**
	 * Kept as a field so getRongyunToken can hand it to the task. On retcode 0 it saves
	 * entity.token as the RY token, opens MainActivity and finishes; on any other code it opens
	 * the login screen. Messages with other what values are ignored.
	 */
	private Handler getRongyunToken_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				if (null != msg.obj) {
					try {
						BaseModel entity = (BaseModel) msg.obj;
						if (0 == entity.retcode) {
							SharedPreferencesUtil
									.saveRYToken(context, entity.token);
							ConfigUtil.goActivtiy(context, MainActivity.class,
									null);
							finish();
							break;
						}
						ConfigUtil.goActivtiy(context, LoginActivity.class, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	private void gotoIndex() {
		// The progress bar is shown only on the silent sign-in path.
		loading.setVisibility(View.VISIBLE);
		login(SharedPreferencesUtil.getLoginMobile(context),
				SharedPreferencesUtil.getLoginPwd(context));
	}

	/**
	 * account and pwd are final because the handler passes them to loginFinish, together with the
	 * new token, once the reply succeeds.
	 */
	private void login(final String account, final String pwd) {
		MD5 md5 = new MD5();
		Map map = new HashMap();
		map.put("mobile", account);
		map.put("pwd", pwd);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.login"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (null != msg.obj) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							// getMyself runs only after loginFinish has handled the new token,
							// keeping the chain in order.
							if (0 == entity.retcode) {
								LoginActivity.loginFinish(context, account, pwd,
										entity.token);
								getMyself();
								break;
							}
							// 9999 shows the re-login text and opens the login screen; any other
							// code shows a non-empty msg and then opens the login screen as well.
							if (9999 == entity.retcode) {
								ConfigUtil.showToastCenter(context,
										getString(R.string.dlg_re_login));
								ConfigUtil.goActivtiyForResult(context,
										LoginActivity.class, null);
								break;
							} else if (!ConfigUtil.isEmpty(entity.msg)) {
								ConfigUtil.showToastCenter(context,
										entity.msg);
							}
							ConfigUtil.goActivtiyForResult(context,
									LoginActivity.class, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, params, BaseHandlerUI.UserInfoService_login_code);
		mController.execute(mUIAsnTask);
	}
}

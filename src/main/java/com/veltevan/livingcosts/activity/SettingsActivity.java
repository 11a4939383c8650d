/*
 * A settings screen that restores two local preference switches and a server-backed profile flag,
 * shows the cache size and app version, and opens password, feedback, about, share and app-store
 * screens. Every server call (logout, version check, profile modify) follows one pattern: common
 * params from initBaseParams, a JSON "data" value, an "api" method name and a "sign" digest are
 * handed to a UIAsnTask run by mController. The reply comes back on a Handler as
 * TASK_NOTIFY_RETURN_DATA and is branched on retcode. Dialog buttons built with this as listener
 * come back through the same onClick, so their cases depend on the dialog fields having been set
 * first.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.KeepApp;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.CheckAppVersionModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.http.UpdateManager;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingsActivity extends BaseActivity {

	private CheckBox switch_01, switch_02, switch_03;
	private View update_pwd_view;
	private View feedback_view;
	private View share_view;
	private View about_us_view;
	private View clear_cache_view;
	private View update_view;
	private View comment_view;// 评论

	private TextView cache_size_txt;
	private TextView version_txt;
	private Button exit_btn;
	/**
	 * True only while a version check started by the update row is pending; it decides whether the
	 * reply shows a dialog or toast, or only the red badge.
	 */
	private boolean click_update = false;
	private ImageView has_new_img;
	/**
	 * Set when exit_btn is clicked; the cancel_btn and sure_btn cases dismiss it, so they assume
	 * that click happened first.
	 */
	private CustomeDlg double_dlg;
	/**
	 * Set when share_view is clicked; each share-platform case dismisses it before sharing.
	 */
	CustomeDlg dlg_share;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		initParams(R.layout.activity_settings, R.string.title_settings);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		switch_01 = (CheckBox) findViewById(R.id.switch_01);
		switch_02 = (CheckBox) findViewById(R.id.switch_02);
		switch_03 = (CheckBox) findViewById(R.id.switch_03);
		// The switches are loaded here before their listener is attached, so restoring the state
		// does not save preferences again or send a modify request.
		switch_01.setChecked(SharedPreferencesUtil.getMsgReceive(context));
		switch_02.setChecked(SharedPreferencesUtil.getVoiceMode(context));
		// The server field free_view maps 1 to checked and any other value to unchecked; the
		// listener sends back the same 1/0 encoding.
		if (user.free_view == 1) {
			switch_03.setChecked(true);
		} else {
			switch_03.setChecked(false);
		}
		has_new_img = (ImageView) findViewById(R.id.has_new_img);
		comment_view = findViewById(R.id.comment_view);
		comment_view.setOnClickListener(this);
		update_pwd_view = findViewById(R.id.update_pwd_view);
		update_pwd_view.setOnClickListener(this);
		feedback_view = findViewById(R.id.feedback_view);
		feedback_view.setOnClickListener(this);
		share_view = findViewById(R.id.share_view);
		share_view.setOnClickListener(this);
		about_us_view = findViewById(R.id.about_us_view);
		about_us_view.setOnClickListener(this);
		clear_cache_view = findViewById(R.id.clear_cache_view);
		clear_cache_view.setOnClickListener(this);
		update_view = findViewById(R.id.update_view);
		update_view.setOnClickListener(this);
		cache_size_txt = (TextView) findViewById(R.id.cache_size_txt);
		version_txt = (TextView) findViewById(R.id.version_txt);
		exit_btn = (Button) findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(this);

		switch_01.setOnCheckedChangeListener(mOnCheckedChangeListener);
		switch_02.setOnCheckedChangeListener(mOnCheckedChangeListener);
		switch_03.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// The size is measured by walking the cache folder on each initContent; clearing later
		// just writes "0M" rather than measuring again.
		cache_size_txt.setText(FileUtil.setFileSize(FileUtil
				.getFolderSize(new File(FileUtil.getCacheDir()))));
		version_txt.setText("v" + ConfigUtil.getVersionName(context));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume with click_update still false, so a result only toggles the
		// has_new_img badge and never opens the update flow.
		checkAppVersion(ConfigUtil.getVersionName(context), "1");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update_pwd_view:
			ConfigUtil.goActivtiy(context, ResetLoginPasswardActivity.class,
					null);
			break;
		case R.id.feedback_view:
			ConfigUtil.goActivtiy(context, FeedbackActivity.class, null);
			break;
		case R.id.share_view:
			// The dialog gets this activity as click listener, so its platform icons (wx_img,
			// qq_img, etc.) arrive in the cases further down.
			dlg_share = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_SHARE, this);
			dlg_share.show();
			break;
		case R.id.comment_view:
			try {
				// Asks any installed market app for this package's details page; if nothing can
				// handle the intent, startActivity throws and the catch shows a toast instead.
				String packetName = context.getPackageName();
				Uri uri = Uri.parse("market://details?id=" + packetName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				ConfigUtil.showToastCenter(context,
						getString(R.string.dlg_not_commend));
			}

			break;

		case R.id.about_us_view:
			ConfigUtil.goActivtiy(context, AboutUsActivity.class, null);
			break;
		case R.id.clear_cache_view:
			FileUtil.deleteFolderFile(FileUtil.getCacheDir(), true);
			cache_size_txt.setText("0M");
			break;
		case R.id.update_view:
			// The flag must be set before the request so the reply handler knows to act on it; it
			// is cleared only after a retcode 0 reply.
			click_update = true;
			showProgressDlg();
			checkAppVersion(ConfigUtil.getVersionName(context), "1");
			break;
		case R.id.exit_btn:
			double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_DOUBLE,
					this);
			double_dlg.content_str = getResources().getString(
					R.string.dlg_logout_ask);
			double_dlg.show();
			break;
		// Both buttons come from double_dlg, which only exists after exit_btn was clicked.
		case R.id.cancel_btn:
			double_dlg.dismiss();
			break;
		// The progress dialog shown here is dismissed in logout's handler when the reply arrives.
		case R.id.sure_btn:
			double_dlg.dismiss();
			showProgressDlg();
			logout();
			break;
		case R.id.wx_img:
			dlg_share.dismiss();
			shareContent(SHARE_MEDIA.WEIXIN);
			break;

		case R.id.wxcircle_img:
			dlg_share.dismiss();
			shareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;

		case R.id.qqkj_img:
			dlg_share.dismiss();
			shareContent(SHARE_MEDIA.QZONE);
			break;
		case R.id.qq_img:
			dlg_share.dismiss();
			shareContent(SHARE_MEDIA.QQ);
			break;
		case R.id.tencentwb_img:
			dlg_share.dismiss();
			shareContent(SHARE_MEDIA.TENCENT);
			break;
		case R.id.sina_img:
			dlg_share.dismiss();
			shareContent(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	private void logout() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		// The sign is the MD5 of this constant string, so it is the same for every request and
		// does not depend on the parameter values.
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.logout"));
		params.add(new BasicNameValuePair("sign", sign));

		// The Handler is created on the UI thread, so handleMessage can touch views and start
		// activities directly.
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								// Local teardown on success runs in this order: session config,
								// stored users, then the user database is closed, the RongIM
								// connection dropped, the login screen started, and finally the
								// app's activities exited via KeepApp.
								Config.logout(context);

								mgr_user.deleteAll();
								mgr_user.closeDB();

								RongIM.getInstance().disconnect(false);

								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
								KeepApp.getInstance().exit();
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							} else {
								if (null != entity.msg) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserInfoService_logout_code);
		mController.execute(mUIAsnTask);
	}

	/** 检查更新 */
	private void checkAppVersion(String app_version, String device_type) {
		// The raw map is serialised by ConfigUtil.getJsonStr into the "data" parameter, e.g.
		// {"app_version":"1.2","device_type":"1"}.
		Map map = new HashMap();
		map.put("app_version", app_version);
		map.put("device_type", device_type);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.SystemMsgService.checkAppVersion"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					// The badge is hidden on every reply and shown again only when the server
					// reports newest == false, so a failed check leaves it hidden.
					has_new_img.setVisibility(View.GONE);
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							CheckAppVersionModel entity = (CheckAppVersionModel) msg.obj;
							if (entity.retcode == 0) {
								if (entity.newest == false) {
									has_new_img.setVisibility(View.VISIBLE);
									// The update flow starts only for a user-started check; the
									// resume check leaves it at the badge.
									if (click_update) {
										upVersion(entity.is_update,
												entity.downurl);
										click_update = false;
									}
								} else {
									// Same rule on the up-to-date side: the "already latest" toast
									// appears only after an explicit tap.
									if (click_update) {
										ConfigUtil.showToastCenter(
												context,
												getString(R.string.dlg_is_last_version));
										click_update = false;
									}
								}
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							} else {
								if (null != entity.msg) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.SystemMsgService_checkAppVersion_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * flag is the server's is_update value, passed unchanged to UpdateManager.checkUpdate together
	 * with the app name and download URL.
	 */
	private void upVersion(int flag, String downurl) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("name", this.getString(R.string.app_name));
		hashMap.put("url", downurl);
		UpdateManager manager = new UpdateManager(this, hashMap);
		manager.checkUpdate(flag);
	}

	private void getMyself() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", null));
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
					dismissProgressDlg();
					if (msg.obj != null) {
					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserInfoService_getMyself_code);
		mController.execute(mUIAsnTask);
	}

	/** 修改信息 */
	private void modify(final int free_view) {
		Map map = new HashMap();
		map.put("free_view", free_view);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.modify"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								// The local user and its stored row change only on retcode 0;
								// other replies leave user.free_view as it was.
								user.free_view = free_view;
								mgr_user.updateUser(user.uin, user);
							} else if (9999 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							} else {
								if (null != entity.msg) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserInfoService_modify_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * One listener serves all three switches and tells them apart by identity: the first two are
	 * saved locally at once, the third needs a server round trip.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView == switch_01) {
				SharedPreferencesUtil.saveMsgReceive(context, isChecked);
			} else if (buttonView == switch_02) {
				SharedPreferencesUtil.saveVoiceMode(context, isChecked);
			} else if (buttonView == switch_03) {
				int free_view = 0;
				if (switch_03.isChecked()) {
					free_view = 1;
				} else {
					free_view = 0;
				}
				// The progress dialog is dismissed by modify's reply handler.
				showProgressDlg();
				modify(free_view);
			}
		}
	};
}

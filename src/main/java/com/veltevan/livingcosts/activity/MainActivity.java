package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.veltevan.livingcosts.DateContext;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.KeepApp;
import com.veltevan.livingcosts.app.db.FriendDBManager;
import com.veltevan.livingcosts.app.db.UserDBManager;
import com.veltevan.livingcosts.app.db.model.CheckAppVersionModel;
import com.veltevan.livingcosts.app.db.model.GetMyCoinModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.DatabaseHelper;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.Controller;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.http.UpdateManager;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	public static final int DATING = 0;
	public static final int NEARBY = 1;
	public static final int MESSAGE = 2;
	public static final int MINE = 3;
	public static final int CENTER = 4;
	private TabHost m_tabHost;
	private TabWidget mTabs;
	private ImageView center_img;
	private int curr_tab_index;
	private RelativeLayout tab01;
	private RelativeLayout tab02;
	private RelativeLayout tab03;
	private RelativeLayout tab04;
	private RelativeLayout tab_center;
	private KeepApp mDatingApp;
	private Activity context;
	private int skip = -1;
	CustomeDlg dlg;
	private ImageView mind_img;
	public boolean can_tab = true;
	private View warn_view;
	public TextView warn_num_txt;
	protected FriendDBManager mgr_friend;
	protected UserDBManager mgr_user;
	protected UserInfoModel friend, user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		mgr_user = new UserDBManager(context);
		user = mgr_user.getUser();
		mgr_friend = new FriendDBManager(context);
		friend = mgr_friend.getUser();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			skip = b.getInt("skip");
		}

		setContentView(R.layout.activity_main);
		mDatingApp = KeepApp.getInstance();
		mDatingApp.addActivity(context);
		m_tabHost = getTabHost(); // 获取Tab实例
		mTabs = (TabWidget) findViewById(android.R.id.tabs);// 获得tab的布局
		mTabs.setDividerDrawable(null);// 去除tab中间分割线
		m_tabHost.setup();
		tab01 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.item_tab_view, null);
		((ImageView) tab01.findViewById(R.id.img))
				.setImageResource(R.drawable.tab_01_drawable);

		tab02 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.item_tab_view, null);
		((ImageView) tab02.findViewById(R.id.img))
				.setImageResource(R.drawable.tab_02_drawable);

		tab03 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.item_tab_view, null);
		ImageView img03 = ((ImageView) tab03.findViewById(R.id.img));
		warn_view = tab03.findViewById(R.id.warn_view);

		warn_num_txt = (TextView) tab03.findViewById(R.id.warn_num_txt);
		img03.setImageResource(R.drawable.tab_03_drawable);
		tab04 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.item_tab_view, null);
		((ImageView) tab04.findViewById(R.id.img))
				.setImageResource(R.drawable.tab_04_drawable);

		tab_center = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.item_tab_view, null);
		addOneTab();
		addTwoTab();
		addThreeTab();
		addFourTab();
		m_tabHost.setOnTabChangedListener(mOnTabChangeListener);
		registerMessageReceiver();

		mind_img = (ImageView) findViewById(R.id.mind_img);
		if (!SharedPreferencesUtil.getUseGuard(context)) {
			SharedPreferencesUtil.saveUseGuard(context, true);
			mind_img.setOnTouchListener(mOnTouchListener);
			mind_img.setVisibility(View.VISIBLE);
		} else {
			mind_img.setVisibility(View.GONE);
		}
		if (skip == -1) {
			checkAppVersion(ConfigUtil.getVersionName(context), "1");
		} else {
			goToWhere();
		}
		initRongyunData(SharedPreferencesUtil.getRYToken(context));
		DateContext.getInstance().receiveMessage();

		List<UserInfoModel> lists = mgr_friend.query();
		boolean isEmpty = ConfigUtil.isEmpty(lists);
	}

	private void initRongyunData(String token) {
		/**
		 * 注册自定义消息
		 **/
		try {
			RongIMClient.registerMessageType(LDCustomeMessage.class);
		} catch (AnnotationNotFoundException e) {
			e.printStackTrace();
		}

		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				/*
				 * 连接融云成功
				 */
				@Override
				public void onSuccess(String userid) {
				}

				/**
				 * 连接融云失败
				 *
				 * @param errorCode
				 *            错误码
				 */
				@Override
				public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
					errorCode.getMessage();
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

			@Override
			public boolean onClickUserPortrait(Context context,
					RongIMClient.ConversationType conversationType,
					final RongIMClient.UserInfo user) {
				try {
					if (!user.getUserId().equals(
							"KEFU1422846037054")) {
						Bundle mBundle = new Bundle();
						mBundle.putBoolean("myself", false);
						mBundle.putInt("fuin", Integer.valueOf(user.getUserId()));
						Intent intent = new Intent(context, HomeActivity.class);
						intent.putExtras(mBundle);
						context.startActivity(intent);
					}

				} catch (Exception e) {
				}

				return false;
			}

			@Override
			public boolean onClickMessage(Context context, RongIMClient.Message message) {
				if (message.getContent() instanceof LocationMessage) {
					Intent intent = new Intent(context, LocationActivity.class);
					intent.putExtra("location", message.getContent());
					context.startActivity(intent);
				} else if (message.getContent() instanceof RichContentMessage) {
					RichContentMessage m = (RichContentMessage) message
							.getContent();
					String extra = m.getExtra();
					int d_id = 0;
					try {
						JSONObject j = new JSONObject(extra);
						d_id = j.getInt("id");
						int uin = j.getInt("uin");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Bundle mBundle = new Bundle();
					mBundle.putInt("d_id", d_id);
					int uin = user.uin;
					Intent intent = new Intent(context, CommentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (mBundle != null) {
						intent.putExtras(mBundle);
					}
					context.startActivity(intent);

				}
				return false;
			}
		});
		RongIM.setLocationProvider(new RongIM.LocationProvider() {
			/**
			 * 打开位置选择界面
			 * @param context 上下文
			 * @param callback 回调*/
			@Override
			public void onStartLocation(Context context,
					RongIM.LocationProvider.LocationCallback callback) {
				DateContext.getInstance().setLastLocationCallback(callback);

				Intent intent = new Intent(context, LocationActivity.class);
				context.startActivity(intent);
			}
		});

		RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {
			/**
			 * 根据 userId 获取用户信息，先查好友，再查自己。
			 *
			 * @param userId
			 *            需要获取用户信息的用户 Id。
			 * @return 用户信息。
			 */
			@Override
			public RongIMClient.UserInfo getUserInfo(String userId) {
				RongIMClient.UserInfo info = null;

				UserInfoModel user = mgr_friend.queryUserByUin(userId);

				if (user != null) {
					info = new RongIMClient.UserInfo(userId, user.nick_name, user.logo_url);
				} else {
					UserInfoModel my_user = mgr_user.queryUserByUin(userId);
					if (my_user != null) {
						info = new RongIMClient.UserInfo(userId, my_user.nick_name,
								my_user.logo_url);
					}
				}

				return info;
			}

		}, true);

		RongIM.setGetFriendsProvider(new RongIM.GetFriendsProvider() {
			/**
			 * 获取所有好友信息，包括自己。
			 *
			 * @return 好友信息。
			 */
			@Override
			public List<RongIMClient.UserInfo> getFriends() {
				List<RongIMClient.UserInfo> list = new ArrayList<RongIMClient.UserInfo>();
				List<UserInfoModel> friends = mgr_friend.query();
				for (UserInfoModel model : friends) {
					RongIMClient.UserInfo info = new RongIMClient.UserInfo(String.valueOf(model.uin),
							model.nick_name, ConfigUtil.get_s_logo(model.logo_url));
					list.add(info);
				}
				RongIMClient.UserInfo info = new RongIMClient.UserInfo(String.valueOf(user.uin),
						user.nick_name, ConfigUtil.get_s_logo(user.logo_url));
				list.add(info);
				return list;
			}
		});

	}

	private void clearDateWarn() {
		if (warn_view != null) {
			warn_num = 0;
			warn_view.setVisibility(View.GONE);
		}
	}

	public void setWarnNum(int num) {
		if (warn_num_txt != null) {
			if (num <= 0) {
				warn_num_txt.setText("0");
				warn_view.setVisibility(View.GONE);
			} else {
				warn_num_txt.setText(String.valueOf(num));
				warn_view.setVisibility(View.VISIBLE);
			}

		}
	}

	public void addOneTab() {
		Intent intent = new Intent();
		intent.setClass(this, MeetingActivity.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("0");
		spec.setIndicator(tab01);
		spec.setContent(intent);
		m_tabHost.addTab(spec);

	}

	public void addTwoTab() {
		Intent intent = new Intent();
		intent.setClass(this, NearActivity.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("1");
		spec.setIndicator(tab02);
		spec.setContent(intent);
		m_tabHost.addTab(spec);

	}

	public void addThreeTab() {
		Intent intent = new Intent();
		intent.setClass(this, MessageActivity.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("2");
		spec.setIndicator(tab03);
		spec.setContent(intent);
		m_tabHost.addTab(spec);

	}

	public void addFourTab() {
		Intent intent = new Intent();
		intent.setClass(this, MyActivity.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("3");
		spec.setIndicator(tab04);
		spec.setContent(intent);
		m_tabHost.addTab(spec);

	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mind_img.setVisibility(View.GONE);
			return false;
		}
	};

	/*
	 * 监听tab切换
	 */
	TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			curr_tab_index = Integer.parseInt(tabId);

			if (Integer.parseInt(tabId) == MESSAGE) {// 信息
				// 清除消息数
				clearDateWarn();
			}

		}
	};

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.veltevan.datingtreasure.datemsg".equals(intent
					.getAction())) {
				Bundle b = intent.getExtras();
				warn_num = b.getInt("unread_num");// 未读数
				int uin = b.getInt("uin");

				UserInfoModel friend_model = mgr_friend
						.queryUserByUin(String.valueOf(uin));
				if (friend_model == null) {
					getUserSimpleInfo(uin);
				}

				if (curr_tab_index != MESSAGE) {// 不是消息界面，设置消息数，是消息在页面设置
					setWarnNum(warn_num);

				}

			}
		}
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
		if (mgr_user != null) {
			mgr_user.closeDB();
		}
		if (mgr_friend != null) {
			mgr_friend.closeDB();
		}
	}

	private Handler checkAppVersion_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							CheckAppVersionModel entity = (CheckAppVersionModel) msg.obj;
							if (entity.retcode == 0) {
								if (!entity.newest) { // 有更新

									upVersion(entity.is_update, entity.downurl);
								}

							} else {
								int retcode = entity.retcode;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void goToHome() {
		m_tabHost.setCurrentTab(DATING);
	}

	public void goToWhere() {
		m_tabHost.setCurrentTab(skip);
	}

	private int warn_num;

	protected void initBaseParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("token", SharedPreferencesUtil.getToken(context)));
		params.add(new BasicNameValuePair("v", "1"));
		params.add(new BasicNameValuePair("device_type", "1"));
		params.add(new BasicNameValuePair("device_id", ConfigUtil.getImei(context)));
		params.add(new BasicNameValuePair("app_version", ConfigUtil.getVersionName(context)));
	}

	private void checkAppVersion(String app_version, String device_type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_version", app_version);
		map.put("device_type", device_type);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil
				.getJsonStr(map)));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.SystemMsgService.checkAppVersion"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(checkAppVersion_handler, params,
				BaseHandlerUI.SystemMsgService_checkAppVersion_code);
		// 将异步任务交付给控制器统一管理
		Controller.getInstance().execute(mUIAsnTask);
	}

	private void upVersion(int flag, String downurl) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("name", getString(R.string.app_name));
		hashMap.put("url", downurl);
		UpdateManager manager = new UpdateManager(this, hashMap);
		manager.checkUpdate(flag);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.veltevan.datingtreasure.datemsg");
		registerReceiver(mMessageReceiver, filter);
	}

	private MessageReceiver mMessageReceiver;

	/**
	 * 领取魅力
	 */
	protected void coin() {
		MD5 md5 = new MD5();
		Map<String, Object> map = new HashMap<>();
		map.put("type", 3);

		List<NameValuePair> params = new ArrayList<>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil
				.getJsonStr(map)));
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserAccountService.myCoin"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
						if (msg.obj != null) {
							try {
								GetMyCoinModel entity = (GetMyCoinModel) msg.obj;
								if (entity.retcode == 0) {
									if (entity.coins > 0) {
										dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_GET_COIN, dlg_click);
										dlg.getcoin_type = 1;
										dlg.content_str = "+" + entity.coins + "魅力";
										dlg.show();
									}

									SharedPreferencesUtil.saveLastGetCoinLoginTime(context,
											System.currentTimeMillis());

								} else {
									if (9999 == entity.retcode) {
										ConfigUtil.goActivtiy(context, LoginActivity.class,
												null);
									} else {
										if (entity.msg != null) {
											ConfigUtil.showToastCenter(context,
													entity.msg);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						break;
				}
			}

		}, params, BaseHandlerUI.UserAccountService_myCoin_code);
		Controller.getInstance().execute(mUIAsnTask);

	}

	private void getUserSimpleInfo(final int fuin) {

		Map<String, Object> map = new HashMap<>();
		map.put("fuin", fuin);
		List<NameValuePair> params = new ArrayList<>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil
				.getJsonStr(map)));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.getUserSimpleInfo"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
						if (msg.obj != null) {
							try {
								GetMyselfModel entity = (GetMyselfModel) msg.obj;
								if (entity.retcode == 0) {
									UserInfoModel friend_model = new UserInfoModel(
											fuin, entity.mUserInfoModel.logo_url,
											entity.mUserInfoModel.nick_name,
											entity.mUserInfoModel.gender);
									DatabaseHelper.setFriends(context, fuin, mgr_friend,
											friend_model);

								} else {
									if (9999 == entity.retcode) {
										ConfigUtil.showToastCenter(context,
												getString(R.string.dlg_re_login));
										ConfigUtil.goActivtiyForResult(context,
												LoginActivity.class, null);
									} else {
										if (entity.msg != null) {
											ConfigUtil.showToastCenter(context,
													entity.msg);
										}

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}

		}, params, BaseHandlerUI.UserInfoService_getUserSimpleInfo_code);
		Controller.getInstance().execute(mUIAsnTask);

	}

	View.OnClickListener dlg_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dlg.dismiss();
		}
	};


}

/*
 * Wraps one private SharedPreferences file in paired static save and get methods, one pair per key
 * constant. Every getter reopens the file through getInfoSharedPreferences and supplies its own
 * default when the key is absent, so those defaults decide first-run behaviour. Every saver
 * commits synchronously, so the value is on disk when the call returns, but the call blocks the
 * calling thread. Each key must keep one stored type, because reading a key with a getter of
 * another type throws ClassCastException.
 */
package com.veltevan.livingcosts.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储
 */
public class SharedPreferencesUtil {
	/** 信息存储文件名 **/
	public static final String INFOS_SP = "infos_sp";
	/** 保存风格 **/
	public static final String TOPIC_INFO = "topic_info";
	/** 保存登陆密码信息 **/
	public static final String LOGIN_PWD = "login_pwd";
	/** 保存手机号码 **/
	public static final String LOGIN_MOBILE = "login_mobile";
	/** 保存token */
	public static final String LOGO_TOKEN = "login_token";

	public static final String RY_TOKEN = "ry_token";
	/** 保存收藏信息 **/
	private static final String FAV_LOGO = "fav_logo";
	/** 是否使用防盗 **/
	private static final String USE_GUARD = "read_flag";
	/** 是否接收推送信息 **/
	public static final String RECEIVE_MSG_INFO = "receive_msg_info";
	/** 是否为语音模式 **/
	public static final String VOICE_INFO = "voice_info";
	private static final String DEVICE_INFO = "device_info";
	private static final String NAVIGATE = "navigate";
	private static final String EMAIL_INFO = "email_info";

	private static final String KF_MSG = "kf_msg";
	private static final String KF_MSG_TIME = "kf_msg_time";
	public static final String LAST_GETCOIN_LOGIN_TIME = "last_get_coin_login_time";
	public static final String LAST_GETCOIN_SHARE_TIME = "last_get_coin_share_time";
	public static final String LAST_GETCOIN_COMMENT_TIME = "last_get_coin_comment_time";
	/**
	 * Every helper uses this one file name, so all keys share a file. MODE_PRIVATE limits access
	 * to this app.
	 */
	public static SharedPreferences getInfoSharedPreferences(Context c) {
		return c.getSharedPreferences(INFOS_SP, Context.MODE_PRIVATE);
	}
	
	public static void saveKFMsg(Context c, String content) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(KF_MSG, content);
		// commit() writes synchronously and returns a success flag that is not checked here, so a
		// failed write goes unnoticed; the other savers follow the same pattern.
		localEditor.commit();
	}

	public static String getKFMsg(Context c) {
		// Defaults to an empty string rather than null, so callers can use the result without a
		// null check.
		return getInfoSharedPreferences(c).getString(KF_MSG, "");
	}
	
	public static void saveKFMsgTime(Context c, String content) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(KF_MSG_TIME, content);
		localEditor.commit();
	}

	public static String getKFMsgTime(Context c) {
		// The default is the string "100", not a number, so a caller that parses it gets 100 until
		// saveKFMsgTime runs.
		return getInfoSharedPreferences(c).getString(KF_MSG_TIME, "100");
	}
	
	/**
	 * 是否使用防盗
	 */
	public static void saveUseGuard(Context c, boolean has_read_ids) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putBoolean(USE_GUARD, has_read_ids);
		localEditor.commit();
	}

	public static boolean getUseGuard(Context c) {
		return getInfoSharedPreferences(c).getBoolean(USE_GUARD, false);
	}

	/**
	 * 保存登陆手机
	 */
	public static void saveLoginMobile(Context c, String userid) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(LOGIN_MOBILE, userid);
		localEditor.commit();
	}

	public static String getLoginMobile(Context c) {
		// Returns null until saveLoginMobile has stored a value.
		return getInfoSharedPreferences(c).getString(LOGIN_MOBILE, null);
	}

	/**
	 * 保存登陆密码（登录时发给服务器的MD5）
	 */
	public static void saveLoginPwd(Context c, String pwd) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(LOGIN_PWD, pwd);
		localEditor.commit();
	}

	public static String getLoginPwd(Context c) {
		// Returns exactly the string the caller passed to saveLoginPwd, or null if none was saved.
		return getInfoSharedPreferences(c).getString(LOGIN_PWD, null);
	}
	
	/**
	 * 保存登陆时间
	 */
	public static void saveLastGetCoinLoginTime(Context c, long time) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putLong(LAST_GETCOIN_LOGIN_TIME, time);
		localEditor.commit();
	}

	public static long  getLastGetCoinLoginTime(Context c) {
		// A default of 0 means that before any save, now minus this value spans the whole epoch,
		// so any elapsed-time check treats the action as never done.
		return getInfoSharedPreferences(c).getLong(LAST_GETCOIN_LOGIN_TIME, 0);
	}
	
	/**
	 * 保存评论时间
	 */
	public static void saveLastGetCoinCommentTime(Context c, long time) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putLong(LAST_GETCOIN_COMMENT_TIME, time);
		localEditor.commit();
	}

	public static long getLastGetCoinCommentTime(Context c) {
		return getInfoSharedPreferences(c).getLong(LAST_GETCOIN_COMMENT_TIME, 0);
	}
	
	/**
	 * 保存分享时间
	 */
	public static void saveLastGetCoinShareTime(Context c, long time) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putLong(LAST_GETCOIN_SHARE_TIME, time);
		localEditor.commit();
	}

	public static long getLastGetCoinShareTime(Context c) {
		return getInfoSharedPreferences(c).getLong(LAST_GETCOIN_SHARE_TIME, 0);
	}
	
	/**
	 * 保存Token
	 */
	public static void saveToken(Context c, String token) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(LOGO_TOKEN, token);
		localEditor.commit();
	}

	public static String getToken(Context c) {
		// Returns null until saveToken runs. It is kept apart from the RY_TOKEN slot, so the two
		// tokens never overwrite each other.
		return getInfoSharedPreferences(c).getString(LOGO_TOKEN, null);
	}

	/**
	 * 保存Token
	 */
	public static void saveRYToken(Context c, String token) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(RY_TOKEN, token);
		localEditor.commit();
	}

	public static String getRYToken(Context c) {
		return getInfoSharedPreferences(c).getString(RY_TOKEN, null);
	}

	/**
	 * 保存风格
	 */
	public static void saveTopicStyle(Context c, int skin_type) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putInt(TOPIC_INFO, skin_type);
		localEditor.commit();
	}

	public static int getTopicStyle(Context c) {
		// Returns style 0 until saveTopicStyle stores another int.
		return getInfoSharedPreferences(c).getInt(TOPIC_INFO, 0);
	}

	/**
	 * 保存接收消息与否
	 */
	public static void saveMsgReceive(Context c, boolean receive_new_msg) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putBoolean(RECEIVE_MSG_INFO, receive_new_msg);
		localEditor.commit();
	}

	public static boolean getMsgReceive(Context c) {
		// Defaults to true, so receiving stays on until saveMsgReceive(c, false) is called.
		return getInfoSharedPreferences(c).getBoolean(RECEIVE_MSG_INFO, true);
	}

	// 保存消息提醒方式
	public static void saveVoiceMode(Context c, boolean mode) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putBoolean(VOICE_INFO, mode);
		localEditor.commit();
	}

	// 获取mode
	public static boolean getVoiceMode(Context c) {
		// Defaults to true, like getMsgReceive.
		return getInfoSharedPreferences(c).getBoolean(VOICE_INFO, true);
	}

	// 保存收藏logo
	public static void saveFavLogo(Context c, String logs) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(FAV_LOGO, logs);
		localEditor.commit();
	}

	// 获取收藏logo
	public static String getFavLogo(Context c) {
		// The default is eighteen zeros joined by commas, so splitting on ',' yields 18 "0"
		// entries. saveFavLogo replaces the whole string and never merges.
		return getInfoSharedPreferences(c).getString(FAV_LOGO, "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
	}

	public static void saveNavigate(Context c, boolean has_help) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putBoolean(NAVIGATE, has_help);
		localEditor.commit();
	}

	public static boolean getNavigate(Context c) {
		// Defaults to false until saveNavigate(c, true) is called.
		return getInfoSharedPreferences(c).getBoolean(NAVIGATE, false);
	}

	// 保存设备信息
	public static void saveDeviceInfo(Context c, String device_info) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(DEVICE_INFO, device_info);
		localEditor.commit();
	}

	public static String getDeviceInfo(Context c) {
		return getInfoSharedPreferences(c).getString(DEVICE_INFO, null);
	}

	// 保存邮箱信息
	public static void saveEmailInfo(Context c, String email_info) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
		localEditor.putString(EMAIL_INFO, email_info);
		localEditor.commit();
	}

	public static String getEmailInfo(Context c) {
		// Returns null until saveEmailInfo runs, as getDeviceInfo does for device info.
		return getInfoSharedPreferences(c).getString(EMAIL_INFO, null);
	}

}

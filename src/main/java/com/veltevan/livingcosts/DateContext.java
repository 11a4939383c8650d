/*
 * Singleton that receives RongIM messages for the whole app. Each message goes through onMessage.
 * Assistant messages (LDCustomeMessage) are parsed from their JSON extras into a local database
 * row. A broadcast then carries the combined unread count and the sender id, and a status-bar
 * notification may follow. init must run before any message arrives, since every step uses the
 * stored context. The singleton also keeps the latest location-picker callback so that
 * LocationActivity can hand back the chosen place.
 */
package com.veltevan.livingcosts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.veltevan.livingcosts.app.db.CustomeMsgDBManager;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云消息接收：小助手消息（LDCustomeMessage）存入本地数据库，每条新消息都广播未读数和发送者，并按设置在状态栏提醒；
 * 另保存位置选择的回调，供 LocationActivity 取用。KeepApp 启动时调用 init(context)。
 */
public class DateContext {

	/**
	 * A fixed id means each new message replaces the previous notification instead of stacking
	 * another one.
	 */
	private static final int NEW_MESSAGE_NOTIFICATION = 1;
	private static DateContext instance;
	private Context context;
	private RongIM.LocationProvider.LocationCallback lastLocationCallback;

	public static void init(Context context) {
		// Keeps the application context rather than the caller's, so the singleton never holds an
		// activity alive.
		getInstance().context = context.getApplicationContext();
	}

	/**
	 * Created lazily; synchronized so that two threads cannot build two instances.
	 */
	public static synchronized DateContext getInstance() {
		if (instance == null) {
			instance = new DateContext();
		}
		return instance;
	}

	/** 注册融云的消息接收监听 */
	public void receiveMessage() {
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public void onReceived(RongIMClient.Message message, int left) {
				onMessage(message);
			}
		});
	}

	/**
	 * uin starts as the RongIM sender id and is replaced by the JSON uin for assistant messages,
	 * because those name their user in the extras.
	 */
	private void onMessage(RongIMClient.Message message) {
		String uin = message.getSenderUserId();
		CustomeMsgDBManager mgr = new CustomeMsgDBManager(context);
		try {
			if (message.getContent() instanceof LDCustomeMessage) {
				LDCustomeMessage msg = new LDCustomeMessage();
				try {
					// Malformed extras throw here before mgr.add, so nothing is stored, but the
					// broadcast and notification still go out.
					JSONObject j = new JSONObject(((LDCustomeMessage) message.getContent()).getExtas());
					msg.action_id = j.optString("action_id");
					msg.action_type = j.optString("action_type");
					msg.time = j.optString("time");
					msg.content = j.optString("content");
					msg.uin = j.optString("uin");
					msg.logo_url = j.optString("logo_url");
					msg.nick_name = j.optString("nick_name");
					// New rows start unread so they count toward the badge below.
					msg.is_read = 0;
					mgr.add(msg);
					uin = msg.uin;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 未读数：融云会话未读 + 小助手未读
			int unread_num = RongIM.getInstance().getTotalUnreadCount();
			for (LDCustomeMessage m : mgr.query()) {
				if (m.is_read == 0) {
					unread_num++;
				}
			}
			Intent intent = new Intent("com.veltevan.datingtreasure.datemsg");
			intent.putExtra("unread_num", unread_num);
			try {
				// A non-numeric uin falls back to 0 instead of aborting the broadcast.
				intent.putExtra("uin", Integer.valueOf(uin));
			} catch (NumberFormatException e) {
				intent.putExtra("uin", 0);
			}
			context.sendBroadcast(intent);
			notifyNewMessage();
		} finally {
			// The database is closed even when a step above throws.
			mgr.closeDB();
		}
	}

	/** 新消息提醒打开时在状态栏提醒，声音提醒打开时带默认提示音 */
	private void notifyNewMessage() {
		if (!SharedPreferencesUtil.getMsgReceive(context)) {
			return;
		}
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name)).setContentText("您有一条新消息").setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, 0));
		if (SharedPreferencesUtil.getVoiceMode(context)) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NEW_MESSAGE_NOTIFICATION, builder.build());
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback callback) {
		lastLocationCallback = callback;
	}

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return lastLocationCallback;
	}
}

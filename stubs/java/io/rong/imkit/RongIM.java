/*
 * Stand-in for the RongCloud IMKit entry point (io.rong.imkit.RongIM), written for stubs/.
 * It works on the in-memory IM service of io.rong.imlib.RongIMClient (this JVM) as the connected
 * user; callbacks arrive on the main thread. Its conversation screen is ConversationView /
 * ConversationActivity. reset() empties the service and drops the providers (tests).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIM {

	public interface ConversationBehaviorListener {
		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType,
				RongIMClient.UserInfo user);

		boolean onClickMessage(Context context, RongIMClient.Message message);
	}

	public interface LocationProvider {
		/** The app's location screen answers through the callback. */
		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String reason);
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface GetFriendsProvider {
		List<RongIMClient.UserInfo> getFriends();
	}

	public interface OperationCallback {
		enum ErrorCode {
			NOT_CONNECTED
		}

		void onSuccess();

		void onError(ErrorCode errorCode);
	}

	private static final RongIM instance = new RongIM();
	static ConversationBehaviorListener behaviorListener;
	static LocationProvider locationProvider;
	static GetUserInfoProvider userInfoProvider;
	static GetFriendsProvider friendsProvider;

	public static RongIM getInstance() {
		return instance;
	}

	/** Start-up call of the app; the in-memory service needs no set-up. */
	public static void init(Context context) {
	}

	public static void reset() {
		RongIMClient.reset();
		behaviorListener = null;
		locationProvider = null;
		userInfoProvider = null;
		friendsProvider = null;
	}

	public static void connect(String token, final RongIMClient.ConnectCallback callback) {
		final String userId = RongIMClient.connect(token);
		post(new Runnable() {
			@Override
			public void run() {
				if (userId != null) {
					callback.onSuccess(userId);
				} else {
					callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
				}
			}
		});
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	/**
	 * cacheUserInfo is ignored in this stub, so userInfo() asks the provider again on every
	 * lookup; RongCloud IMKit instead keeps the user info it has fetched in a cache when this flag
	 * is true.
	 */
	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean cacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setGetFriendsProvider(GetFriendsProvider provider) {
		friendsProvider = provider;
	}

	/** The receive hook: listener gets every message sent to the connected user. */
	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	/** The name of userId from the app's provider, else the id itself. */
	static RongIMClient.UserInfo userInfo(String userId) {
		RongIMClient.UserInfo info = null;
		try {
			if (userInfoProvider != null) {
				info = userInfoProvider.getUserInfo(userId);
			}
		} catch (RuntimeException e) {
			info = null;
		}
		return info != null ? info : new RongIMClient.UserInfo(userId, userId, null);
	}

	/** The connected user's private conversations, newest first. Callable from any thread. */
	public List<RongIMClient.Conversation> getConversationList() {
		String me = RongIMClient.getCurrentUserId();
		if (me == null) {
			return new ArrayList<RongIMClient.Conversation>();
		}
		List<RongIMClient.Conversation> list = RongIMClient.getConversationList(me, RongIMClient.ConversationType.PRIVATE);
		for (RongIMClient.Conversation c : list) {
			c.setSenderUserName(userInfo(c.getSenderUserId()).getName());
		}
		return list;
	}

	public int getUnreadCount(RongIMClient.ConversationType type, String targetId) {
		String me = RongIMClient.getCurrentUserId();
		return me == null ? 0 : RongIMClient.getUnreadCount(me, type, targetId);
	}

	public int getTotalUnreadCount() {
		String me = RongIMClient.getCurrentUserId();
		return me == null ? 0 : RongIMClient.getTotalUnreadCount(me);
	}

	public RongIMClient.Message sendMessage(RongIMClient.ConversationType type, String targetId,
			RongIMClient.MessageContent content, final RongIMClient.SendMessageCallback callback) {
		String me = RongIMClient.getCurrentUserId();
		final RongIMClient.Message sent = me == null ? null : RongIMClient.send(me, type, targetId, content);
		final RongIMClient.SendMessageCallback.ErrorCode error = me == null
				? RongIMClient.SendMessageCallback.ErrorCode.NOT_CONNECTED
				: RongIMClient.SendMessageCallback.ErrorCode.REJECTED_BY_BLACKLIST;
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (sent != null) {
						callback.onSuccess(sent.getMessageId());
					} else {
						callback.onError(-1, error);
					}
				}
			});
		}
		return sent;
	}

	/** Opens the conversation screen with the service. */
	public void startCustomerServiceChat(Context context, String serviceId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("customer_service")
				.appendQueryParameter("targetId", serviceId).build();
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.setData(uri);
		intent.putExtra("title", title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * receivePush is ignored in this stub, which only clears the connected user; in RongCloud
	 * IMKit the flag decides whether push notifications keep arriving after the disconnect.
	 */
	public void disconnect(boolean receivePush) {
		RongIMClient.disconnect();
	}

	public void addToBlacklist(String userId, OperationCallback callback) {
		setBlacklisted(userId, true, callback);
	}

	public void removeFromBlacklist(String userId, OperationCallback callback) {
		setBlacklisted(userId, false, callback);
	}

	private void setBlacklisted(String userId, boolean add, final OperationCallback callback) {
		final String me = RongIMClient.getCurrentUserId();
		if (me != null) {
			RongIMClient.setBlacklisted(me, userId, add);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (me != null) {
					callback.onSuccess();
				} else {
					callback.onError(OperationCallback.ErrorCode.NOT_CONNECTED);
				}
			}
		});
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}

/*
 * Stand-in for the RongCloud IM client library (io.rong.imlib.RongIMClient), written for stubs/.
 * It is a small in-memory IM service inside this JVM (static store):
 * - the backend replacement registers every IM token it issues with registerToken(token, userId);
 *   connect(token) makes that user the connected one;
 * - send() stores a message in the private conversation of both users (the receiver's copy counts
 *   as unread) and queues it for the receiver, whose receive listener gets it on the main thread
 *   while that user is connected (at once, or after the next connect);
 * - reset() empties the service (tests).
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

	public enum ConversationType {
		PRIVATE, CUSTOMER_SERVICE
	}

	/** Base of every message. Subclasses write themselves to a Parcel. */
	public static abstract class MessageContent implements Parcelable {
		@Override
		public int describeContents() {
			return 0;
		}

		/** false: the message is only handed to the receiver and kept in no conversation. */
		public boolean isPersisted() {
			return true;
		}
	}

	public static class UserInfo {
		private String userId;
		private String name;
		private String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}

	public static class Message {
		private final int messageId;
		private final ConversationType type;
		private final String targetId;
		private final String senderUserId;
		private final MessageContent content;
		private final long sentTime;

		Message(int messageId, ConversationType type, String targetId, String senderUserId,
				MessageContent content, long sentTime) {
			this.messageId = messageId;
			this.type = type;
			this.targetId = targetId;
			this.senderUserId = senderUserId;
			this.content = content;
			this.sentTime = sentTime;
		}

		public int getMessageId() {
			return messageId;
		}

		/** The other user of the conversation, seen from the copy's owner. */
		public String getTargetId() {
			return targetId;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}
	}

	public static class Conversation {
		private final ConversationType type;
		private final String targetId;
		private final List<Message> messages = new ArrayList<Message>();
		private Message latest;
		private int unread;
		private String senderUserName;

		Conversation(ConversationType type, String targetId) {
			this.type = type;
			this.targetId = targetId;
		}

		public MessageContent getLatestMessage() {
			return latest.content;
		}

		public String getTargetId() {
			return targetId;
		}

		/** Who wrote the latest message: its user id unless a name was set. */
		public String getSenderUserName() {
			return senderUserName != null ? senderUserName : latest.senderUserId;
		}

		public void setSenderUserName(String name) {
			senderUserName = name;
		}

		public String getSenderUserId() {
			return latest.senderUserId;
		}

		/** Time of the latest message, epoch ms. */
		public long getReceivedTime() {
			return latest.sentTime;
		}

		private Conversation copy() {
			Conversation c = new Conversation(type, targetId);
			c.latest = latest;
			c.unread = unread;
			return c;
		}
	}

	public static abstract class ConnectCallback {
		public enum ErrorCode {
			TOKEN_INCORRECT("token incorrect");

			private final String message;

			ErrorCode(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public enum ErrorCode {
			NOT_CONNECTED, REJECTED_BY_BLACKLIST
		}

		public abstract void onSuccess(int messageId);

		public abstract void onProgress(int messageId, int percent);

		public abstract void onError(int messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many queued messages follow this one. */
		void onReceived(Message message, int left);
	}

	private static final Object lock = new Object();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	/** owner -> "type/targetId" -> conversation */
	private static final Map<String, Map<String, Conversation>> store = new HashMap<String, Map<String, Conversation>>();
	/** receiver -> messages not yet handed to the receive listener */
	private static final Map<String, List<Message>> inbox = new HashMap<String, List<Message>>();
	private static final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
	private static final List<Runnable> observers = new CopyOnWriteArrayList<Runnable>();
	private static String currentUserId;
	private static OnReceiveMessageListener receiveListener;
	private static int lastMessageId;

	/** Called by the backend replacement for every IM token it issues. */
	public static void registerToken(String token, String userId) {
		synchronized (lock) {
			tokens.put(token, userId);
		}
	}

	/** Empties the service: tokens, conversations, queued messages, blacklists, session, listener, observers. */
	public static void reset() {
		observers.clear();
		synchronized (lock) {
			tokens.clear();
			store.clear();
			inbox.clear();
			blacklists.clear();
			currentUserId = null;
			receiveListener = null;
			lastMessageId = 0;
		}
	}

	public static void registerMessageType(Class<? extends MessageContent> type)
			throws AnnotationNotFoundException {
		// This stub rejects only null and abstract classes and never checks for the MessageTag
		// annotation, unlike the RongCloud library, which throws this exception when a message
		// class lacks that annotation.
		if (type == null || Modifier.isAbstract(type.getModifiers())) {
			throw new AnnotationNotFoundException("not a message type: " + type);
		}
	}

	/** Makes the token's user the connected one. Returns that user id, or null for an unknown token. */
	public static String connect(String token) {
		String userId;
		synchronized (lock) {
			userId = token == null ? null : tokens.get(token);
			if (userId != null) {
				currentUserId = userId;
			}
		}
		flushInbox();
		return userId;
	}

	public static void disconnect() {
		synchronized (lock) {
			currentUserId = null;
		}
	}

	public static String getCurrentUserId() {
		synchronized (lock) {
			return currentUserId;
		}
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		synchronized (lock) {
			receiveListener = listener;
		}
		flushInbox();
	}

	/** r runs on the main thread after every change of the store. */
	public static void addObserver(Runnable r) {
		observers.add(r);
	}

	public static void removeObserver(Runnable r) {
		observers.remove(r);
	}

	/**
	 * Sends content from senderId to targetId. Returns the sender's copy, or null when targetId has
	 * put senderId on its blacklist. Tests may call it to let another user write.
	 */
	public static Message send(String senderId, ConversationType type, String targetId, MessageContent content) {
		Message sent;
		synchronized (lock) {
			Set<String> black = blacklists.get(targetId);
			if (black != null && black.contains(senderId)) {
				return null;
			}
			int id = ++lastMessageId;
			long now = System.currentTimeMillis();
			sent = new Message(id, type, targetId, senderId, content, now);
			Message received = new Message(id, type, senderId, senderId, content, now);
			boolean other = !targetId.equals(senderId);
			if (content.isPersisted()) {
				add(senderId, sent, false);
				if (other) {
					add(targetId, received, true);
				}
			}
			if (other) {
				List<Message> box = inbox.get(targetId);
				if (box == null) {
					box = new ArrayList<Message>();
					inbox.put(targetId, box);
				}
				box.add(received);
			}
		}
		flushInbox();
		for (Runnable r : observers) {
			post(r);
		}
		return sent;
	}

	private static void add(String owner, Message m, boolean unread) {
		Conversation c = conversation(owner, m.type, m.targetId, true);
		c.messages.add(m);
		c.latest = m;
		if (unread) {
			c.unread++;
		}
	}

	private static Conversation conversation(String owner, ConversationType type, String targetId, boolean create) {
		Map<String, Conversation> list = store.get(owner);
		if (list == null) {
			if (!create) {
				return null;
			}
			list = new HashMap<String, Conversation>();
			store.put(owner, list);
		}
		String key = type + "/" + targetId;
		Conversation c = list.get(key);
		if (c == null && create) {
			c = new Conversation(type, targetId);
			list.put(key, c);
		}
		return c;
	}

	/** owner's conversations of the given type, newest first (copies). */
	public static List<Conversation> getConversationList(String owner, ConversationType type) {
		List<Conversation> result = new ArrayList<Conversation>();
		synchronized (lock) {
			Map<String, Conversation> list = store.get(owner);
			if (list != null) {
				for (Conversation c : list.values()) {
					if (c.type == type) {
						result.add(c.copy());
					}
				}
			}
		}
		Collections.sort(result, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				return a.latest.messageId != b.latest.messageId ? (b.latest.messageId > a.latest.messageId ? 1 : -1) : 0;
			}
		});
		return result;
	}

	/** The messages of owner's conversation with targetId, oldest first. */
	public static List<Message> getMessages(String owner, ConversationType type, String targetId) {
		synchronized (lock) {
			Conversation c = conversation(owner, type, targetId, false);
			return c == null ? new ArrayList<Message>() : new ArrayList<Message>(c.messages);
		}
	}

	public static int getUnreadCount(String owner, ConversationType type, String targetId) {
		synchronized (lock) {
			Conversation c = conversation(owner, type, targetId, false);
			return c == null ? 0 : c.unread;
		}
	}

	public static int getTotalUnreadCount(String owner) {
		int n = 0;
		synchronized (lock) {
			Map<String, Conversation> list = store.get(owner);
			if (list != null) {
				for (Conversation c : list.values()) {
					n += c.unread;
				}
			}
		}
		return n;
	}

	public static void clearUnread(String owner, ConversationType type, String targetId) {
		synchronized (lock) {
			Conversation c = conversation(owner, type, targetId, false);
			if (c != null) {
				c.unread = 0;
			}
		}
	}

	/** Puts userId on owner's blacklist (add) or takes it off: owner then gets no messages from userId. */
	public static void setBlacklisted(String owner, String userId, boolean add) {
		synchronized (lock) {
			Set<String> black = blacklists.get(owner);
			if (black == null) {
				black = new HashSet<String>();
				blacklists.put(owner, black);
			}
			if (add) {
				black.add(userId);
			} else {
				black.remove(userId);
			}
		}
	}

	/** Hands the connected user's queued messages to the receive listener, on the main thread. */
	private static void flushInbox() {
		post(new Runnable() {
			@Override
			public void run() {
				List<Message> list;
				OnReceiveMessageListener l;
				synchronized (lock) {
					l = receiveListener;
					if (l == null || currentUserId == null || !inbox.containsKey(currentUserId)) {
						return;
					}
					list = inbox.remove(currentUserId);
				}
				for (int i = 0; i < list.size(); i++) {
					l.onReceived(list.get(i), list.size() - 1 - i);
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}

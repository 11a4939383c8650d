/*
 * Stand-in for the RongCloud IMKit conversation screen part (written for stubs/): a view that a
 * layout embeds (<io.rong.imkit.ConversationView .../>). It shows the messages of the conversation
 * that its activity's intent data names (rong://<pkg>/conversation/private?targetId=<id>), with a
 * text field, a location button (asks the app's LocationProvider) and a send button. Showing the
 * conversation marks it read. Tapping a message or a sender calls the app's
 * ConversationBehaviorListener.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * Builds a scrolling message list and an input bar in code, tagging the list, text field, location
 * button and send button rc_list, rc_edit, rc_location and rc_send. Each refresh reads the target
 * again from the host activity's intent URI: the targetId query value, and CUSTOMER_SERVICE when
 * the last path segment is customer_service. It then rebuilds the rows from
 * RongIMClient.getMessages and clears the unread count. While attached, refresher is registered as
 * a RongIMClient observer. A sent message triggers a refresh only on success, and the error and
 * location-failure callbacks have empty bodies.
 */
public class ConversationView extends LinearLayout {

	private RongIMClient.ConversationType type = RongIMClient.ConversationType.PRIVATE;
	private String targetId;
	private final LinearLayout list;
	private final EditText edit;
	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public ConversationView(Context context) {
		this(context, null);
	}

	public ConversationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		ScrollView scroll = new ScrollView(context);
		list = new LinearLayout(context);
		list.setOrientation(VERTICAL);
		list.setTag("rc_list");
		scroll.addView(list);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(context);
		edit = new EditText(context);
		edit.setHint("输入消息");
		edit.setTag("rc_edit");
		bar.addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button location = new Button(context);
		location.setText("位置");
		location.setTag("rc_location");
		location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
		bar.addView(location);
		Button send = new Button(context);
		send.setText("发送");
		send.setTag("rc_send");
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString().trim();
				if (text.length() > 0) {
					edit.setText("");
					send(new TextMessage(text));
				}
			}
		});
		bar.addView(send);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refresh();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		RongIMClient.addObserver(refresher);
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		RongIMClient.removeObserver(refresher);
		super.onDetachedFromWindow();
	}

	private Activity activity() {
		Context c = getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	private void readTarget() {
		Activity a = activity();
		Uri data = a == null ? null : a.getIntent().getData();
		if (data != null && data.getQueryParameter("targetId") != null) {
			targetId = data.getQueryParameter("targetId");
			type = "customer_service".equals(data.getLastPathSegment())
					? RongIMClient.ConversationType.CUSTOMER_SERVICE : RongIMClient.ConversationType.PRIVATE;
		}
	}

	/** Shows the connected user's messages with the target and marks them read. */
	void refresh() {
		readTarget();
		list.removeAllViews();
		String me = RongIMClient.getCurrentUserId();
		if (me == null || targetId == null) {
			return;
		}
		List<RongIMClient.Message> messages = RongIMClient.getMessages(me, type, targetId);
		RongIMClient.clearUnread(me, type, targetId);
		for (final RongIMClient.Message m : messages) {
			final RongIMClient.UserInfo sender = RongIM.userInfo(m.getSenderUserId());
			LinearLayout row = new LinearLayout(getContext());
			TextView name = new TextView(getContext());
			name.setText(sender.getName() + "：");
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (RongIM.behaviorListener != null) {
						RongIM.behaviorListener.onClickUserPortrait(getContext(), type, sender);
					}
				}
			});
			TextView text = new TextView(getContext());
			text.setText(describe(m.getContent()));
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (RongIM.behaviorListener != null) {
						RongIM.behaviorListener.onClickMessage(getContext(), m);
					}
				}
			});
			row.addView(name);
			row.addView(text);
			list.addView(row);
		}
	}

	private static String describe(RongIMClient.MessageContent content) {
		if (content instanceof TextMessage) {
			return ((TextMessage) content).getContent();
		} else if (content instanceof LocationMessage) {
			return "[位置] " + ((LocationMessage) content).getPoi();
		} else if (content instanceof VoiceMessage) {
			return "[语音]";
		} else if (content instanceof ImageMessage) {
			return "[图片]";
		} else if (content instanceof RichContentMessage) {
			return ((RichContentMessage) content).getContent();
		}
		return "";
	}

	private void send(RongIMClient.MessageContent content) {
		readTarget();
		if (targetId == null) {
			return;
		}
		RongIM.getInstance().sendMessage(type, targetId, content, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(int messageId) {
				refresh();
			}

			@Override
			public void onProgress(int messageId, int percent) {
			}

			@Override
			public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
			}
		});
	}

	private void startLocation() {
		if (RongIM.locationProvider != null) {
			RongIM.locationProvider.onStartLocation(getContext(), new RongIM.LocationProvider.LocationCallback() {
				@Override
				public void onSuccess(LocationMessage message) {
					send(message);
				}

				@Override
				public void onFailure(String reason) {
				}
			});
		}
	}
}

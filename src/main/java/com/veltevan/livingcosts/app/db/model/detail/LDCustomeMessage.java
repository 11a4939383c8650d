/*
 * IM message content for assistant notices, carrying the notice fields plus a push text and a JSON
 * extras string. The fields cross process boundaries through a Parcel, where writeToParcel and
 * CREATOR must handle them in one fixed order.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;

/**
 * 小助手消息（融云自定义消息）：评论、回复、同意、视频认证邀请等通知。
 * 发送方填 content、pushContent 和 extas（JSON：action_id, action_type, time, content, uin,
 * logo_url, nick_name）；接收方由 DateContext 解出 extas，按下面的字段存入 CustomeMsgDBManager。
 */
public class LDCustomeMessage extends RongIMClient.MessageContent {

	/**
	 * Not among the keys of the extras JSON; here it is only carried through the Parcel.
	 */
	public int _id;
	public String uin;
	public String nick_name;
	public String logo_url;
	public String action_type;// 1同意 2评论 3回复 4视频认证邀请
	public String action_id;
	public String content;
	public String time;
	public int is_read;// 0未读 1已读

	/**
	 * pushContent has only a setter here and reaches the other side only through the Parcel.
	 */
	private String pushContent;
	private String extas;

	public LDCustomeMessage() {
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public void setExtas(String extas) {
		this.extas = extas;
	}

	public String getExtas() {
		return extas;
	}

	/** 只投递给对方，不进融云会话列表（小助手消息在本地数据库里） */
	@Override
	public boolean isPersisted() {
		return false;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is a contract with createFromParcel: an int, seven strings, an int, then
		// two strings. A field that is added or moved must change in both places, or every later
		// field is read shifted.
		dest.writeInt(_id);
		dest.writeString(uin);
		dest.writeString(nick_name);
		dest.writeString(logo_url);
		dest.writeString(action_type);
		dest.writeString(action_id);
		dest.writeString(content);
		dest.writeString(time);
		dest.writeInt(is_read);
		dest.writeString(pushContent);
		dest.writeString(extas);
	}

	/**
	 * The Parcelable machinery finds this creator by the name CREATOR, so it must stay public
	 * static final under that name.
	 */
	public static final Parcelable.Creator<LDCustomeMessage> CREATOR = new Parcelable.Creator<LDCustomeMessage>() {
		@Override
		public LDCustomeMessage createFromParcel(Parcel in) {
			LDCustomeMessage m = new LDCustomeMessage();
			m._id = in.readInt();
			m.uin = in.readString();
			m.nick_name = in.readString();
			m.logo_url = in.readString();
			m.action_type = in.readString();
			m.action_id = in.readString();
			m.content = in.readString();
			m.time = in.readString();
			m.is_read = in.readInt();
			m.pushContent = in.readString();
			m.extas = in.readString();
			return m;
		}

		@Override
		public LDCustomeMessage[] newArray(int size) {
			return new LDCustomeMessage[size];
		}
	};
}

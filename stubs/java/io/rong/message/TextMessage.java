/*
 * Stand-in for the RongCloud text message (io.rong.message.TextMessage), written for stubs/:
 * a text and an extra string that travels with it unchanged.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent {

	private String content;
	private String extra;

	public TextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(extra);
	}
}

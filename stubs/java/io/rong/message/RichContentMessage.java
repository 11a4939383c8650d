/*
 * Stand-in for the RongCloud rich content message (io.rong.message.RichContentMessage), written
 * for stubs/: a text and an extra JSON string.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {

	private String content;
	private String extra;

	public RichContentMessage(String content, String extra) {
		this.content = content;
		this.extra = extra;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(extra);
	}
}

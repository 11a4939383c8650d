/*
 * Stand-in for the RongCloud voice message (io.rong.message.VoiceMessage), written for stubs/:
 * the URI of the voice file.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.RongIMClient;

public class VoiceMessage extends RongIMClient.MessageContent {

	private String uri;

	public VoiceMessage(String uri) {
		this.uri = uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uri);
	}
}

/*
 * Stand-in for the RongCloud image message (io.rong.message.ImageMessage), written for stubs/:
 * the URI of the image file.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.RongIMClient;

public class ImageMessage extends RongIMClient.MessageContent {

	private String uri;

	public ImageMessage(String uri) {
		this.uri = uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uri);
	}
}

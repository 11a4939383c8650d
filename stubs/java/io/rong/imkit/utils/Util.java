/*
 * Stand-in for the RongCloud IMKit Util (written for stubs/): link highlighting in message text and
 * the active network type (-1 when there is none).
 */
package io.rong.imkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

public class Util {

	public static SpannableStringBuilder highLight(SpannableStringBuilder text) {
		Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		return text;
	}

	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? -1 : info.getType();
	}
}

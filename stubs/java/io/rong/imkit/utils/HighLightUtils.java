/*
 * Stand-in for the RongCloud IMKit HighLightUtils (written for stubs/): wraps a message text into
 * styled text for Util.highLight (no emoji markup exists here).
 */
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;

public class HighLightUtils {

	public static SpannableStringBuilder loadHighLight(String text) {
		return new SpannableStringBuilder(text == null ? "" : text);
	}
}

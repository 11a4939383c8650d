/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent; plain no-op stand-in in stubs/):
 * session start and stop are not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

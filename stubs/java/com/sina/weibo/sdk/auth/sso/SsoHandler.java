/*
 * Stand-in for the Sina Weibo SDK's single sign-on handler (sign-in service; plain stand-in in
 * stubs/). There is no Weibo app: nothing answers a sign-in.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

	/**
	 * This stub does nothing, so no sign-in listener is ever called; the Weibo SDK hands the
	 * sign-in result on to the listener given when sign-in began.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

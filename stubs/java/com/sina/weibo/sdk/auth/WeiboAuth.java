/*
 * Stand-in for the Sina Weibo SDK's sign-in entry (sign-in service; plain stand-in in stubs/).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	/**
	 * The arguments are ignored in this stub, whereas the Weibo SDK keeps them as the app's
	 * sign-in details.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}

/*
 * Stand-in for the WeChat SDK's factory (sign-in/share service; plain stand-in in stubs/).
 * There is no WeChat app here: the handle registers nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}
		};
	}
}

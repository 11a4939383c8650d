/*
 * Stand-in for the WeChat SDK's API handle (sign-in/share service; plain stand-in in stubs/).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** false: no WeChat app to register with. */
	boolean registerApp(String appId);
}

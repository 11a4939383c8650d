/*
 * Stand-in for the Qiniu 6.x upload callback (com.qiniu.auth.JSONObjectRet), written for stubs/.
 * IO.putFile calls it on the main thread.
 */
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

	public abstract void onProcess(long current, long total);

	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(Exception ex);
}

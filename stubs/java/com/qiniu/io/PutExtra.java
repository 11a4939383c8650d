/*
 * Stand-in for the Qiniu 6.x upload options (com.qiniu.io.PutExtra), written for stubs/:
 * custom variables ("x:name") sent with an upload.
 */
package com.qiniu.io;

import java.util.HashMap;
import java.util.Map;

public class PutExtra {

	public Map<String, String> params = new HashMap<String, String>();
}

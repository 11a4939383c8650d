/*
 * Stand-in for the Tencent location SDK's request (com.tencent.map.geolocation), written for
 * stubs/: how much to find out for a fix (point only, city, or points of interest too).
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	public static final int REQUEST_LEVEL_GEO = 0;
	public static final int REQUEST_LEVEL_NAME = 1;
	public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
	public static final int REQUEST_LEVEL_POI = 4;

	private int requestLevel = REQUEST_LEVEL_GEO;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int level) {
		requestLevel = level;
		return this;
	}

	public int getRequestLevel() {
		return requestLevel;
	}
}

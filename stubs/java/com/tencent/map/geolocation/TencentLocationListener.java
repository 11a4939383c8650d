/*
 * Stand-in for the Tencent location SDK's listener (com.tencent.map.geolocation), written for
 * stubs/. error 0 means a fix; any other value means none could be had.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}

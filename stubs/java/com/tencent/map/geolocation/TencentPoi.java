/*
 * Stand-in for the Tencent location SDK's point of interest (com.tencent.map.geolocation),
 * written for stubs/.
 */
package com.tencent.map.geolocation;

public interface TencentPoi {

	String getName();

	String getAddress();

	double getLatitude();

	double getLongitude();
}

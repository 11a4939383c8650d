/*
 * Stand-in for the Tencent location SDK's fix (com.tencent.map.geolocation), written for stubs/:
 * the point, its city and nearby points of interest.
 */
package com.tencent.map.geolocation;

import java.util.List;

public interface TencentLocation {

	double getLatitude();

	double getLongitude();

	/** "" when unknown. */
	String getCity();

	List<TencentPoi> getPoiList();
}

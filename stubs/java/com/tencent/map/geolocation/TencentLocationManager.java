/*
 * Stand-in for the Tencent location SDK's manager (com.tencent.map.geolocation), written for
 * stubs/. It hands on to Android's LocationManager (last known fix, then updates, of the GPS and
 * network providers) and Geocoder (city and points of interest; getGeocoder() is the one it asks,
 * so that a test can set its answers). Listeners are called on the main thread; error 1 when no
 * provider is enabled.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {

	private static TencentLocationManager instance;
	private final Context context;
	private final Geocoder geocoder;
	private final Map<TencentLocationListener, LocationListener> active = new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context context) {
		this.context = context;
		geocoder = new Geocoder(context, Locale.CHINA);
	}

	public Geocoder getGeocoder() {
		return geocoder;
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new TencentLocationManager(app);
		}
		return instance;
	}

	/** Returns 0. The first fix comes from the newest last known location, then from updates. */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		final int level = request.getRequestLevel();
		final LocationListener updates = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				deliver(listener, location, level);
			}
		};
		active.put(listener, updates);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		boolean enabled = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (lm == null || !lm.isProviderEnabled(provider)) {
					continue;
				}
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
				// The request's interval is never read in this stub: each provider is asked with
				// zero minimum time and distance, so every update it gives is passed on, whereas
				// the Tencent SDK spaces fixes by the interval the request sets.
				lm.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
				enabled = true;
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// no such provider
			}
		}
		final Location first = last;
		if (first != null || !enabled) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (active.get(listener) != updates) {
						return;
					}
					if (first != null) {
						deliver(listener, first, level);
					} else {
						listener.onLocationChanged(null, 1, "no location provider enabled");
					}
				}
			});
		}
		// This stub returns 0 even when no provider could be registered, for lack of permission or
		// of an enabled provider; the Tencent SDK returns a nonzero code when registration fails.
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener updates = active.remove(listener);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (updates != null && lm != null) {
			lm.removeUpdates(updates);
		}
	}

	private void deliver(TencentLocationListener listener, Location location, int level) {
		final double lat = location.getLatitude();
		final double lng = location.getLongitude();
		List<Address> found = new ArrayList<Address>();
		if (level != TencentLocationRequest.REQUEST_LEVEL_GEO && Geocoder.isPresent()) {
			try {
				List<Address> list = geocoder.getFromLocation(lat, lng, 10);
				if (list != null) {
					found = list;
				}
			} catch (IOException e) {
				// no geocoding: no city, no points of interest
			} catch (IllegalArgumentException e) {
				// point out of range
			}
		}
		String city = "";
		for (Address a : found) {
			String c = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
			if (c != null) {
				city = c;
				break;
			}
		}
		final String fixCity = city;
		final List<TencentPoi> pois = new ArrayList<TencentPoi>();
		if (level == TencentLocationRequest.REQUEST_LEVEL_POI) {
			for (final Address a : found) {
				pois.add(new TencentPoi() {
					@Override
					public String getName() {
						return a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
					}

					@Override
					public String getAddress() {
						return a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
					}

					@Override
					public double getLatitude() {
						return a.hasLatitude() ? a.getLatitude() : lat;
					}

					@Override
					public double getLongitude() {
						return a.hasLongitude() ? a.getLongitude() : lng;
					}
				});
			}
		}
		listener.onLocationChanged(new TencentLocation() {
			@Override
			public double getLatitude() {
				return lat;
			}

			@Override
			public double getLongitude() {
				return lng;
			}

			@Override
			public String getCity() {
				return fixCity;
			}

			@Override
			public List<TencentPoi> getPoiList() {
				return pois;
			}
		}, 0, "OK");
	}
}

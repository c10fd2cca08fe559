/*
 * Stand-in for AMap's location SDK, which no package registry serves: hands on to the phone's own LocationManager
 * ("lbs" is its network provider; setGpsEnable(true) adds GPS) and passes each fix on as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final List<LocationListener> forwards = new ArrayList<LocationListener>();
	private AMapLocationListener listener;
	private long minTime;
	private float minDistance;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		this.listener = listener;
		this.minTime = minTime;
		this.minDistance = minDistance;
		request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
	}

	public void setGpsEnable(boolean enable) {
		if (enable && listener != null) {
			request(LocationManager.GPS_PROVIDER);
		}
	}

	private void request(String provider) {
		final AMapLocationListener target = listener;
		LocationListener forward = new LocationListener() {
			public void onLocationChanged(Location location) {
				target.onLocationChanged(new AMapLocation(location));
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		forwards.add(forward);
		manager.requestLocationUpdates(provider, minTime, minDistance, forward);
	}

	/**
	 * Ignores its argument and stops every forwarder this proxy registered, unlike AMap, which
	 * removes only the given listener's updates.
	 */
	public void removeUpdates(AMapLocationListener listener) {
		for (LocationListener forward : forwards) {
			manager.removeUpdates(forward);
		}
		forwards.clear();
	}

	/**
	 * Only drops the listener, so forwarders stay registered, whereas AMap's destory also stops
	 * locating.
	 */
	public void destory() {
		listener = null;
	}
}

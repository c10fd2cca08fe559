/*
 * Stand-in for AMap's location SDK, which no package registry serves: Android's location listener, and the fixes
 * that LocationManagerProxy passes on.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}

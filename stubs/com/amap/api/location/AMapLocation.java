/*
 * Stand-in for AMap's location SDK, which no package registry serves: a location fix as the phone reported it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}

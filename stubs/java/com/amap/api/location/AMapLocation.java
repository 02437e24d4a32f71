/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.location;

import android.location.Location;

/** A fix handed on from Android's LocationManager. */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}

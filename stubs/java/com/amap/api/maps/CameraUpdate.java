/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change of the camera, applied by AMap.moveCamera. */
public abstract class CameraUpdate {
	abstract CameraPosition apply(AMap map);
}

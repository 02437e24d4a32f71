/*
 * Stand-in for the AMap SDK's LatLng (the map SDK can't be had here): a plain coordinate pair.
 */
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

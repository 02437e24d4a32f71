/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

/**
 * One linear projection: 256 * 2^zoom pixels for 360 degrees in both directions, the camera
 * target in the middle of the map.
 */
public class Projection {
	private final CameraPosition camera;
	private final int width, height;
	private final double ppd;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		// Latitude scales linearly and tilt and bearing are ignored, unlike the SDK's Web Mercator
		// map, which can also be rotated and tilted.
		ppd = 256 * Math.pow(2, camera.zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(width / 2.0 + (latLng.longitude - camera.target.longitude) * ppd),
				(int) Math.round(height / 2.0 - (latLng.latitude - camera.target.latitude) * ppd));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(camera.target.latitude - (point.y - height / 2.0) / ppd,
				camera.target.longitude + (point.x - width / 2.0) / ppd);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, height)),
				fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(width, 0)));
	}
}

/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				CameraPosition c = map.camera;
				return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				return new CameraPosition(target, zoom, map.camera.tilt, map.camera.bearing);
			}
		};
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				return position;
			}
		};
	}

	/** Centres the bounds and takes the largest zoom that shows them inside the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(AMap map) {
				LatLng sw = bounds.southwest, ne = bounds.northeast;
				LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
				double w = Math.max(1, map.mapView.mapWidth() - 2 * padding);
				double h = Math.max(1, map.mapView.mapHeight() - 2 * padding);
				double spanLat = Math.max(ne.latitude - sw.latitude, 1e-6);
				double spanLng = Math.max(ne.longitude - sw.longitude, 1e-6);
				double ppd = Math.min(w / spanLng, h / spanLat);
				// Zoom is worked out on the linear projection and capped at 20, while the SDK fits
				// the bounds on its Mercator map.
				float zoom = (float) Math.min(20, Math.log(ppd * 360 / 256) / Math.log(2));
				return new CameraPosition(center, zoom, map.camera.tilt, map.camera.bearing);
			}
		};
	}
}

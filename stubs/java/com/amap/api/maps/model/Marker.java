/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

/** A marker on the map; its info window is shown through showInfoWindow, by the app or by a tap the app does not consume. */
public class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private LatLng position;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		// The map is not redrawn and the info window is not moved here, while in the SDK the
		// marker moves at once.
		this.position = position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public boolean isDraggable() {
		return options.draggable;
	}

	public Bitmap icon() {
		return options.icon == null ? null : options.icon.bitmap;
	}

	public int iconWidth() {
		return icon() == null ? 40 : icon().getWidth();
	}

	public int iconHeight() {
		return icon() == null ? 40 : icon().getHeight();
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.hideInfoWindow();
		}
	}

	public boolean isInfoWindowShown() {
		return map.getInfoMarker() == this;
	}
}

/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: keeps the markers, polylines and polygons that are added and the camera,
 * and hands taps, marker taps and drags to the listeners. Drawing uses one linear projection
 * around the camera target (see Projection).
 */
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
	CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
	int mapType = MAP_TYPE_NORMAL;
	LatLng myLocation;
	Marker infoMarker;
	View infoView;
	InfoWindowAdapter infoWindowAdapter;
	OnMapClickListener mapClickListener;
	OnMapLoadedListener mapLoadedListener;
	OnMarkerClickListener markerClickListener;
	OnMarkerDragListener markerDragListener;
	private LocationSource locationSource;
	private final UiSettings uiSettings = new UiSettings();

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMapScreenMarkers() {
		// Returns every marker added, while the SDK returns only the markers inside the visible
		// area of the map.
		return new ArrayList<Marker>(markers);
	}

	public Polyline addPolyline(PolylineOptions options) {
		polylines.add(options);
		mapView.invalidate();
		return new Polyline();
	}

	/**
	 * Returns nothing here, unlike the SDK, whose addPolygon returns the Polygon it adds.
	 */
	public void addPolygon(PolygonOptions options) {
		polygons.add(options);
		mapView.invalidate();
	}

	/** Removes every marker, polyline and polygon. */
	public void clear() {
		hideInfoWindow();
		markers.clear();
		polylines.clear();
		polygons.clear();
		mapView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(this);
		mapView.refreshInfoWindow();
		mapView.invalidate();
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps to the new camera at once, while the SDK animates the move over time.
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, mapView.mapWidth(), mapView.mapHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
		mapView.invalidate();
	}

	/**
	 * The type is ignored here, while in the SDK it sets how the own position is located and
	 * followed.
	 */
	public void setMyLocationType(int type) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** true asks the location source for fixes, which then show as the own-position dot. */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = new LatLng(location.getLatitude(), location.getLongitude());
					mapView.invalidate();
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * The listener is dropped, so taps on an info window never reach the app, unlike the SDK.
	 */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/** Shows the adapter's view for the marker on the map (used by Marker). */
	public void showInfoWindow(Marker marker) {
		hideInfoWindow();
		if (infoWindowAdapter == null) {
			return;
		}
		View view = infoWindowAdapter.getInfoWindow(marker);
		if (view == null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		if (view != null) {
			infoMarker = marker;
			infoView = view;
			mapView.addView(view);
			mapView.refreshInfoWindow();
		}
	}

	public void hideInfoWindow() {
		if (infoView != null) {
			mapView.removeView(infoView);
		}
		infoView = null;
		infoMarker = null;
	}

	public Marker getInfoMarker() {
		return infoMarker;
	}

	Marker markerAt(float x, float y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point p = projection.toScreenLocation(marker.getPosition());
			int w = marker.iconWidth(), h = marker.iconHeight();
			if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
				return marker;
			}
		}
		return null;
	}
}

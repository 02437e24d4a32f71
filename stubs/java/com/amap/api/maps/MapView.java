/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

/**
 * Draws the map's overlays plainly: a background by map type, polygons, polylines, markers, the
 * own position and the info window (a live child view above its marker). Taps go to the marker or
 * map listeners; a draggable marker can be dragged; a drag elsewhere pans the map.
 */
public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded = false;
	private float downX, downY;
	private boolean moved;
	private Marker pressed;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle methods are empty here, while the SDK's MapView needs each of them passed on
	 * from the activity.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	int mapWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int mapHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	void refreshInfoWindow() {
		View view = map.infoView;
		if (view == null) {
			return;
		}
		view.measure(MeasureSpec.makeMeasureSpec(mapWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		Point p = map.getProjection().toScreenLocation(map.infoMarker.getPosition());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = p.x - view.getMeasuredWidth() / 2;
		lp.topMargin = p.y - map.infoMarker.iconHeight() - view.getMeasuredHeight();
		view.setLayoutParams(lp);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded && getWidth() > 0) {
			loaded = true;
			if (map.mapLoadedListener != null) {
				post(new Runnable() {
					@Override
					public void run() {
						map.mapLoadedListener.onMapLoaded();
					}
				});
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A flat colour takes the place of the map tiles the SDK draws for each map type.
		canvas.drawColor(map.mapType == AMap.MAP_TYPE_SATELLITE ? Color.rgb(0x4A, 0x5D, 0x3A) : Color.rgb(0xF2, 0xEF, 0xE6));
		Projection projection = map.getProjection();
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (PolygonOptions polygon : map.polygons) {
			if (polygon.points.isEmpty()) {
				continue;
			}
			Path path = new Path();
			for (int i = 0; i < polygon.points.size(); i++) {
				Point p = projection.toScreenLocation(polygon.points.get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(polygon.fillColor);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(polygon.strokeColor);
			paint.setStrokeWidth(polygon.strokeWidth);
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		for (PolylineOptions line : map.polylines) {
			paint.setColor(line.color);
			paint.setStrokeWidth(line.width);
			for (int i = 1; i < line.points.size(); i++) {
				Point a = projection.toScreenLocation(line.points.get(i - 1));
				Point b = projection.toScreenLocation(line.points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		if (map.myLocation != null) {
			Point p = projection.toScreenLocation(map.myLocation);
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p.x, p.y, 12, paint);
		}
		for (Marker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			if (marker.icon() != null) {
				canvas.drawBitmap(marker.icon(), p.x - marker.iconWidth() / 2f, p.y - marker.iconHeight(), null);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y - marker.iconHeight() / 2f, marker.iconWidth() / 2f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			dragging = false;
			pressed = map.markerAt(downX, downY);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX, dy = event.getY() - downY;
			if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return true;
			}
			moved = true;
			Projection projection = map.getProjection();
			// A draggable marker starts moving once the finger passes the touch slop, while the
			// SDK starts a drag only after a long press.
			if (pressed != null && pressed.isDraggable()) {
				if (!dragging) {
					dragging = true;
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDragStart(pressed);
					}
				}
				pressed.setPosition(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
				if (map.markerDragListener != null) {
					map.markerDragListener.onMarkerDrag(pressed);
				}
			} else {
				LatLng from = projection.fromScreenLocation(new Point((int) downX, (int) downY));
				LatLng to = projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY()));
				LatLng target = map.camera.target;
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(target.latitude + from.latitude - to.latitude,
						target.longitude + from.longitude - to.longitude), map.camera.zoom));
				downX = event.getX();
				downY = event.getY();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (map.markerDragListener != null) {
					map.markerDragListener.onMarkerDragEnd(pressed);
				}
			} else if (!moved) {
				if (pressed != null) {
					// false from the listener: the map also shows the marker's info window
					if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(pressed)) {
						pressed.showInfoWindow();
					}
				} else if (map.mapClickListener != null) {
					map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) downX, (int) downY)));
				}
			}
			pressed = null;
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}

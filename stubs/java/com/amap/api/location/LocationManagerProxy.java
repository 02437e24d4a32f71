/*
 * Stand-in for the AMap SDK (a map renderer, location device and geocoding server that cannot run
 * here): only the members this app calls. See stubs/java/com/amap/api/maps/AMap.java.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Hands location requests on to Android's LocationManager ("lbs" is the network provider). */
public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener wrapper = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		listeners.put(listener, wrapper);
		try {
			// "lbs" is handed to Android's network provider here, while in the SDK it names AMap's
			// own network positioning.
			manager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, minTime,
					minDistance, wrapper, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no such provider or no permission: no fixes
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = listeners.remove(listener);
		if (wrapper != null) {
			manager.removeUpdates(wrapper);
		}
	}

	public void destory() {
		for (LocationListener wrapper : listeners.values()) {
			manager.removeUpdates(wrapper);
		}
		listeners.clear();
	}
}

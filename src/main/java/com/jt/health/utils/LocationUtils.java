/*
 * Keeps at most one location listener registered, through static state. register picks the network
 * provider if it is enabled and GPS otherwise. It removes any earlier listener and then requests
 * updates.
 */
package com.jt.health.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 定位：网络定位优先，其次 GPS
 */
public class LocationUtils {
	private static LocationManager locationManager;
	private static LocationListener listener;

	public static boolean isLocationEnabled() {
		// Uses the context saved by Util.init, which must have run first.
		LocationManager manager = (LocationManager) Util.getContext().getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 向可用的定位源申请位置更新，没有可用的定位源时返回 false
	 */
	@SuppressLint("MissingPermission")
	public static boolean register(Context context, LocationListener locationListener) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider;
		if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			return false;
		}
		// Removing the previous listener first keeps only one listener active.
		unregister();
		// Updates come at most every 1000 ms, with no minimum distance.
		manager.requestLocationUpdates(provider, 1000, 0, locationListener);
		locationManager = manager;
		listener = locationListener;
		return true;
	}

	public static void unregister() {
		if (locationManager != null && listener != null) {
			locationManager.removeUpdates(listener);
		}
		// locationManager is kept, but with listener null, a repeated unregister skips
		// removeUpdates.
		listener = null;
	}
}

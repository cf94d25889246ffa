package com.renvazo.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the enabled providers (GPS and network) for one fix and hands the first one to the
 * LocationResult. When none comes within the wait, the newest last known location, or null,
 * is handed over instead.
 */
public class MyLocation {

	private static final long WAIT_FOR_FIX_MILLIS = 20000;

	private LocationManager locationManager;
	private LocationResult locationResult;
	/**
	 * On the main looper, like the location updates, so the timeout and a fix never run finish at
	 * once.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			finish(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private final Runnable lastKnownLocation = new Runnable() {
		public void run() {
			Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location net = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The network location is taken only when GPS has none or the network fix is newer;
			// both null hand over null.
			if (gps == null || (net != null && net.getTime() > gps.getTime())) {
				gps = net;
			}
			finish(gps);
		}
	};

	/**
	 * Returns false, and looks no further, when no provider is enabled.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		// A second call replaces a pending result, so only the newest caller is answered.
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			return false;
		}
		if (gpsEnabled) {
			// Zero time and distance deliver every update, and finish stops them after the first.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		}
		if (networkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		}
		handler.postDelayed(lastKnownLocation, WAIT_FOR_FIX_MILLIS);
		return true;
	}

	/**
	 * The timeout and the updates are stopped before answering, so a late fix or the timeout finds
	 * the result cleared.
	 */
	private void finish(Location location) {
		handler.removeCallbacks(lastKnownLocation);
		locationManager.removeUpdates(listener);
		// Only the first fix is handed over, even when both providers answer.
		LocationResult result = locationResult;
		locationResult = null;
		if (result != null) {
			result.gotLocation(location);
		}
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}

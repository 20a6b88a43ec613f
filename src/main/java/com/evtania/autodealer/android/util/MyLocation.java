/*
 * getLocation registers one listener with every enabled provider and arms a 20-second timer.
 * Whichever comes first, a live fix or the timer's choice of last known location, goes through
 * finish, which cancels the other path and calls the result once. One instance serves one request
 * at a time, because a second call replaces the stored result and manager. The listener and the
 * timer both run on the main looper, so they never run at the same time.
 */
package com.evtania.autodealer.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;

/**
 * Finds where the device is: the first fix from GPS or the network, or, when none comes in time,
 * the newest last known location (null when there is none).
 */
public class MyLocation {

	public static GeoPoint mCurrentLocation;

	private static final long WAIT_FOR_FIX = 20000;

	private LocationManager mLocationManager;
	private LocationResult mLocationResult;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private final LocationListener mListener = new LocationListener() {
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

	private final Runnable mGetLastLocation = new Runnable() {
		public void run() {
			Location gps = lastKnown(LocationManager.GPS_PROVIDER);
			Location network = lastKnown(LocationManager.NETWORK_PROVIDER);
			if (gps != null && network != null) {
				// Compares getTime, so when the timestamps are equal the GPS location is chosen.
				finish(gps.getTime() >= network.getTime() ? gps : network);
			} else {
				finish(gps != null ? gps : network);
			}
		}
	};

	/**
	 * When neither provider is enabled the result is never called.
	 */
	public void getLocation(Context context, LocationResult result) {
		mLocationResult = result;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = isEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = isEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			return;
		}
		if (gpsEnabled) {
			// Distance and time thresholds of 0 ask for every update; only the first one is used,
			// because finish unregisters the listener.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
		}
		if (networkEnabled) {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
		}
		mHandler.postDelayed(mGetLastLocation, WAIT_FOR_FIX);
	}

	private boolean isEnabled(String provider) {
		try {
			return mLocationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	private Location lastKnown(String provider) {
		try {
			return mLocationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Clearing mLocationResult before calling it turns any later fix or timer run into a no-op, so
	 * the caller hears exactly once even if several updates arrive.
	 */
	private void finish(Location location) {
		mHandler.removeCallbacks(mGetLastLocation);
		mLocationManager.removeUpdates(mListener);
		if (mLocationResult != null) {
			LocationResult result = mLocationResult;
			mLocationResult = null;
			result.gotLocation(location);
		}
	}
}

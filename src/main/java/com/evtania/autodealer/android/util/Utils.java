/*
 * Screen helpers: a connectivity check that warns with a short toast, a long toast for a failed
 * request (both show the same message), and a lenient parser for flags.
 */
package com.evtania.autodealer.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils {

	private static final String CONNECTION_PROBLEM = "Problem with your internet connection now, please check it again";

	/**
	 * Shows the connection warning when the device has no network; returns whether it has one.
	 */
	public static boolean checkInternetConnection(Activity activity) {
		ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
		// A network that is still connecting already counts as connected.
		boolean connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		if (!connected) {
			Toast.makeText(activity, CONNECTION_PROBLEM, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	/**
	 * Tells that a request to the web service failed.
	 */
	public static void showConnectionProblem(Context context) {
		Toast.makeText(context, CONNECTION_PROBLEM, Toast.LENGTH_LONG).show();
	}

	/**
	 * The web service writes flags as "true"/"false" or "1"/"0".
	 */
	public static boolean parseBooleanValue(String value) {
		if (value == null) {
			return false;
		}
		String trimmed = value.trim();
		// Example: " TRUE " and "1" give true; "yes", "01" and null give false.
		return trimmed.equalsIgnoreCase("true") || trimmed.equals("1");
	}
}

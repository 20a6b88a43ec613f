/*
 * Holds app-wide string values: login defaults, the Facebook app id, a storage root path and two
 * media file extensions.
 */
package com.evtania.autodealer.android.constant;

public class UtilConstant
{

	public static final String USERNAME = "demo";
	public static final String PASSWORD = "demo";

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	public static String SDCARD_STORAGE = "/mnt/sdcard/";
	public static String GPP_EXTENSION = ".3gp";
	public static String MPEG4 = ".mpeg4";
}

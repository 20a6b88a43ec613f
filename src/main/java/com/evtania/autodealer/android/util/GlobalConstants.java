/*
 * Holds the intent extra keys shared between screens; VehicleList reads VEHICLE_OBJECT to get its
 * VehicleInfo.
 */
package com.evtania.autodealer.android.util;

public class GlobalConstants {
	public static final String VEHICLE_OBJECT = "vehicle_object";
	public static final String WARRANTY_OBJECT = "warranty_object";

}

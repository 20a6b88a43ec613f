/*
 * Null and whitespace-only strings both count as empty: "  " is empty, while " a " is not.
 */
package com.evtania.autodealer.android.util;

public class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}
}

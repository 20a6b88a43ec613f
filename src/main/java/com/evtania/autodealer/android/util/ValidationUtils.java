/*
 * Checks e-mail and phone input by pattern after trimming the surrounding spaces; null fails both
 * checks.
 */
package com.evtania.autodealer.android.util;

import java.util.regex.Pattern;

public class ValidationUtils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Digits with the separators a phone number is written with: spaces, dots, dashes, brackets
	 * and a leading plus; 7 to 15 digits in all.
	 */
	private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 .()-]+$");

	public static boolean isEmailAddress(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isPhone(String phone) {
		if (phone == null || !PHONE.matcher(phone.trim()).matches()) {
			return false;
		}
		// Example: "(12) 345-67" matches the pattern and has 7 digits, so it passes; "123-45" has
		// only 5 and fails.
		int digits = phone.replaceAll("[^0-9]", "").length();
		return digits >= 7 && digits <= 15;
	}
}

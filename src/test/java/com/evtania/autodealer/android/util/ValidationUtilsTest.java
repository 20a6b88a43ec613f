/*
 * Pins down the input checks: which email addresses and phone numbers pass, and how service flags
 * read as booleans.
 */
package com.evtania.autodealer.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilsTest {

	@Test
	public void emailAddresses() {
		assertTrue(ValidationUtils.isEmailAddress("ann.carter+car@mail.example.com"));
		assertFalse(ValidationUtils.isEmailAddress("ann.example.com"));
		// A domain with no dot is rejected, and so is any space in the address.
		assertFalse(ValidationUtils.isEmailAddress("ann@example"));
		assertFalse(ValidationUtils.isEmailAddress("ann @example.com"));
		assertFalse(ValidationUtils.isEmailAddress(""));
	}

	@Test
	public void phoneNumbers() {
		assertTrue(ValidationUtils.isPhone("(555) 123-4567"));
		assertTrue(ValidationUtils.isPhone("+1 555.123.4567"));
		// Numbers with too few digits, or with letters, fail even when written with the usual
		// separators.
		assertFalse(ValidationUtils.isPhone("555-12"));
		assertFalse(ValidationUtils.isPhone("555-CALL-NOW"));
		assertFalse(ValidationUtils.isPhone(""));
	}

	@Test
	public void serviceFlags() {
		assertTrue(Utils.parseBooleanValue("true"));
		// Flags are trimmed and read without regard to case, "1" counts as true, and null reads as
		// false rather than throwing.
		assertTrue(Utils.parseBooleanValue(" TRUE "));
		assertTrue(Utils.parseBooleanValue("1"));
		assertFalse(Utils.parseBooleanValue("false"));
		assertFalse(Utils.parseBooleanValue("0"));
		assertFalse(Utils.parseBooleanValue(null));
	}
}

/*
 * Shows one-button alert dialogs, titled either "Warning" or a given title, whose OK button only
 * dismisses them. showMissingFieldsAlert chooses singular or plural wording by splitting the field
 * list at commas.
 */
package com.evtania.autodealer.android.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertHelper {

	public static void showWarningMessageAlert(Context context, String message) {
		showMessageAlert(context, "Warning", message);
	}

	/**
	 * Names the missing required fields. Two or more labels joined by ", " get the plural
	 * wording; for example "Carrier, Phone" splits into 2 parts.
	 */
	public static void showMissingFieldsAlert(Context context, String missingFields) {
		// An empty string also splits into one part, so it gets the singular wording.
		if (missingFields.split(",").length > 1) {
			showWarningMessageAlert(context, "Fields " + missingFields + " are required");
		} else {
			showWarningMessageAlert(context, "Field " + missingFields + " is required");
		}
	}

	public static void showMessageAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}
}

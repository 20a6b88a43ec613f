package com.evtania.autodealer.android.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertHelper {

	public static void showWarningMessageAlert(Context context, String message) {
		showMessageAlert(context, "Warning", message);
	}

	public static void showMessageAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}
}

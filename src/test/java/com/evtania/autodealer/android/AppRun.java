package com.evtania.autodealer.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher under Robolectric and prints what each screen shows. Not part
 * of the test run; see the README. -Dsteps takes steps separated by ';': type:ID=TEXT, click:ID,
 * item:ID=POSITION (a tap on a list or grid row), menu:ID, dialog:ID (a view of the open dialog),
 * ok (the open alert's button), back.
 */
public class AppRun extends AppDriver {

	private Activity current;

	@Test
	public void run() throws Exception {
		current = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show();
		current = next(current);
		show();
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().length() == 0) {
				continue;
			}
			System.out.println("> " + step.trim());
			perform(step.trim());
			settle();
			show();
		}
	}

	private void perform(String step) throws Exception {
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
		String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
		String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
		if (verb.equals("type")) {
			type(current, id(name), value);
		} else if (verb.equals("click")) {
			click(current, id(name));
		} else if (verb.equals("item")) {
			AdapterView<?> list = (AdapterView<?>) current.findViewById(id(name));
			int position = Integer.parseInt(value);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		} else if (verb.equals("menu")) {
			shadowOf(current).clickMenuItem(id(name));
		} else if (verb.equals("dialog")) {
			ShadowDialog.getLatestDialog().findViewById(id(name)).performClick();
		} else if (verb.equals("ok")) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else if (verb.equals("back")) {
			current.onBackPressed();
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Lets background work finish and follows the app to the screen it opened. */
	private void settle() throws Exception {
		for (int round = 0; round < 5; round++) {
			long end = System.currentTimeMillis() + 1500;
			waitFor(() -> System.currentTimeMillis() > end);
			if (shadowOf(current).peekNextStartedActivity() == null) {
				return;
			}
			current = next(current);
		}
	}

	private static int id(String name) throws Exception {
		return R.id.class.getField(name).getInt(null);
	}

	private void show() {
		System.out.println("=== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finished)" : ""));
		print(current.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog " + dialog.getClass().getSimpleName() + "]");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + (id == null ? "" : id + ": ") + ((TextView) view).getText());
		} else if (id != null && !(view instanceof ViewGroup)) {
			System.out.println(indent + id + " (" + view.getClass().getSimpleName() + (view.isClickable() ? ", clickable" : "") + ")");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}

package com.evtania.autodealer.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher under Robolectric and prints what each screen shows. Not part
 * of the test run; see the README. -Dsteps takes steps separated by ';': type:ID=TEXT, click:ID,
 * item:ID=POSITION (a tap on a list or grid row), menu:ID, dialog:ID (a view of the open dialog),
 * ok (the open alert's button), back. As Android would, it keeps the open screens as a stack.
 */
public class AppRun extends AppDriver {

	/** An open screen and the intent that started it (null for the launcher). */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final IntentForResult start;

		Screen(ActivityController<? extends Activity> controller, IntentForResult start) {
			this.controller = controller;
			this.start = start;
		}
	}

	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private Activity current;

	@Test
	public void run() throws Exception {
		open(Robolectric.buildActivity(SplashScreen.class), null);
		show();
		waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
		settle();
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

	private void open(ActivityController<? extends Activity> controller, IntentForResult start) {
		stack.push(new Screen(controller.setup(), start));
		current = controller.get();
	}

	/**
	 * Lets background work finish, then does the host's part: opens the app's screen that was
	 * started, prints an intent that leaves the app, or closes a finished screen and shows the one
	 * below again with the result that the finished one set.
	 */
	private void settle() throws Exception {
		for (int round = 0; round < 10; round++) {
			long end = System.currentTimeMillis() + 1500;
			waitFor(() -> System.currentTimeMillis() > end);
			IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
			if (started != null && (started.intent.getComponent() == null
					|| !started.intent.getComponent().getPackageName().equals(current.getPackageName()))) {
				System.out.println("  [leaves the app] " + describe(started.intent));
			} else if (started != null) {
				stack.peek().controller.pause().stop();
				if (current.isFinishing()) {
					stack.pop().controller.destroy();
				}
				open(Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
						.asSubclass(Activity.class), started.intent), started);
			} else if (current.isFinishing() && stack.size() > 1) {
				Screen done = stack.pop();
				done.controller.pause().stop().destroy();
				current = stack.peek().controller.restart().get();
				if (done.start.requestCode >= 0) {
					ShadowActivity finished = shadowOf(done.controller.get());
					shadowOf(current).receiveResult(done.start.intent, finished.getResultCode(), finished.getResultIntent());
				}
				stack.peek().controller.resume();
			} else {
				return;
			}
		}
	}

	/** An intent's action, data and extras. */
	private static String describe(Intent intent) {
		StringBuilder line = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) {
			line.append(' ').append(intent.getDataString());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				line.append(' ').append(key).append('=')
						.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
			}
		}
		return line.toString();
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

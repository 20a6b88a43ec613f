/*
 * Interactive driver built on AppDriver: run opens the splash, waits for it to start the next
 * screen without any input, then applies each -Dsteps step and prints the resulting screen. After
 * every step, settle acts as the Android host over a stack of Screen entries, and current always
 * points at the activity on top of that stack. show prints the visible texts and the app's ids,
 * any open dialog, and the latest toast.
 */
package com.evtania.autodealer.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher under Robolectric and prints what each screen shows. Not part
 * of the test run; see the README. -Dsteps takes steps separated by ';': type:ID=TEXT, click:ID,
 * item:ID=POSITION (a tap on a list or grid row), tap:TEXT (a tap on the shown text), menu:ID,
 * dialog:ID (a view of the open dialog), date:YYYY-MM-DD[ HH:MM] (the open dialog's pickers), ok (the
 * open alert's button), back. As Android would, it keeps the open screens as a stack. With -Dphoto=FILE,
 * the camera and the photo library answer with that picture.
 */
public class AppRun extends AppDriver {

	/** An open screen and the intent that started it (null for the launcher). */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		/**
		 * Null for the launcher. The result path reads it only for a screen popped from above
		 * another, and the launcher is always at the bottom of the stack or already gone.
		 */
		final IntentForResult start;

		Screen(ActivityController<? extends Activity> controller, IntentForResult start) {
			this.controller = controller;
			this.start = start;
		}
	}

	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private Activity current;
	/**
	 * Read once per run; null turns off all camera and library answers in settle.
	 */
	private final String photo = System.getProperty("photo");

	@Test
	public void run() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's card is in
		if (photo != null) {
			PhotoLibrary.path = photo;
			// Registering under the media authority makes the library Uri that photoFor returns
			// resolve through PhotoLibrary.
			Robolectric.setupContentProvider(PhotoLibrary.class, "media");
		}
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
			// The row view comes from the adapter and the position doubles as the id, so a row
			// that is not laid out yet can still be clicked.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		} else if (verb.equals("tap")) {
			View text = withText(top(), arg);
			View view = null;
			if (text != null) {
				// Scrolling the text into view first puts its window position where a finger would
				// land. hit then finds what would take a tap at its centre, which may be a
				// clickable parent or a view drawn over the text.
				text.requestRectangleOnScreen(new Rect(0, 0, text.getWidth(), text.getHeight()), true); // scrolled to
				int[] at = new int[2];
				text.getLocationInWindow(at);
				view = hit(top(), at[0] + text.getWidth() / 2, at[1] + text.getHeight() / 2);
			}
			if (view == null) {
				throw new IllegalArgumentException("no shown view that reads " + arg + " takes a tap");
			}
			view.performClick();
		} else if (verb.equals("date")) {
			// More than 10 characters means an HH:MM part is present, since yyyy-MM-dd alone is
			// exactly 10 characters.
			boolean time = arg.length() > 10;
			Calendar when = Calendar.getInstance();
			when.setTime(new SimpleDateFormat(time ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(arg));
			setPickers(top(), when, time);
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
		// Runs at most 10 rounds, each after 1.5 seconds of idling. A chain such as a screen
		// starting another that finishes at once is followed through, yet a screen that keeps
		// starting others cannot loop forever.
		for (int round = 0; round < 10; round++) {
			long end = System.currentTimeMillis() + 1500;
			waitFor(() -> System.currentTimeMillis() > end);
			IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
			// Only a request made for a result (requestCode 0 or above) is answered, and only
			// while -Dphoto is set; a plain startActivity is recorded with a negative code.
			Intent answer = started == null || started.requestCode < 0 || photo == null ? null : photoFor(started.intent);
			if (answer != null) {
				System.out.println("  [" + started.intent.getAction() + " answered] " + photo);
				shadowOf(current).receiveResult(started.intent, Activity.RESULT_OK, answer);
			} else if (started != null && (started.intent.getComponent() == null
					|| !started.intent.getComponent().getPackageName().equals(current.getPackageName()))) {
				// An intent with no component, or one naming another package, is only printed:
				// nothing opens and current stays in front.
				System.out.println("  [leaves the app] " + describe(started.intent));
			} else if (started != null) {
				// The screen below is paused and stopped, as happens when Android covers it, and
				// destroyed only if it has called finish; otherwise it stays on the stack so it
				// can come back.
				stack.peek().controller.pause().stop();
				if (current.isFinishing()) {
					stack.pop().controller.destroy();
				}
				open(Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
						.asSubclass(Activity.class), started.intent), started);
			} else if (current.isFinishing() && stack.size() > 1) {
				// The finished screen is torn down and the one below restarted. Its result is
				// handed back only if it was started for one, and resume comes after receiveResult
				// because onActivityResult runs before onResume on a device.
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

	/** The camera's or the photo library's answer with -Dphoto's picture, or null for other intents. */
	private Intent photoFor(Intent intent) {
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
			// The camera answers with the decoded picture in the data extra, as a thumbnail
			// capture does.
			return new Intent().putExtra("data", BitmapFactory.decodeFile(photo));
		} else if (Intent.ACTION_PICK.equals(intent.getAction())
				&& MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())) {
			// The row id 1 does not matter, because PhotoLibrary answers every query with
			// -Dphoto's path.
			return new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		}
		return null;
	}

	/** The open dialog's view, or the screen's when no dialog shows. */
	private View top() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is showing, so a dismissed dialog does not catch
		// taps meant for the screen.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
	}

	/** The first shown view under view whose text is text, or null. */
	private static View withText(View view, String text) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view that a finger's tap at x, y in the window reaches: the topmost shown one there that handles clicks. */
	private static View hit(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
			return null;
		}
		// Children are tried from last to first because later children are drawn on top. When no
		// child takes the tap, the nearest ancestor under the point that has a click listener
		// takes it.
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View found = hit(((ViewGroup) view).getChildAt(i), x, y);
			if (found != null) {
				return found;
			}
		}
		return view.hasOnClickListeners() ? view : null;
	}

	/** Turns each DatePicker under view to when, and each TimePicker too when time is set. */
	private static void setPickers(View view, Calendar when, boolean time) {
		if (view instanceof DatePicker) {
			((DatePicker) view).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		} else if (view instanceof TimePicker && time) {
			((TimePicker) view).setHour(when.get(Calendar.HOUR_OF_DAY));
			((TimePicker) view).setMinute(when.get(Calendar.MINUTE));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			setPickers(((ViewGroup) view).getChildAt(i), when, time);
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
				// Array extras are written out element by element, since an array's own toString
				// shows only its type and hash.
				line.append(' ').append(key).append('=')
						.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
			}
		}
		return line.toString();
	}

	private static int id(String name) throws Exception {
		// Looks the name up as a field of R.id by reflection, so an unknown name throws
		// NoSuchFieldException and ends the run.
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
		// Only ids whose top byte is 0x7f, the app package's own resources, get their names looked
		// up; framework ids and generated ids print without a name.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		// A view with text prints that text. A view without text that has an app id and no
		// children prints its id and type, and notes whether it is clickable.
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
